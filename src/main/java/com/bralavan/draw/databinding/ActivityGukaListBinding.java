/*
 * Connects the activity_guka_list layout to typed fields. inflate turns the layout resource into a
 * view tree and hands it to bind. bind looks up eight descendants by ID in a fixed order and
 * builds the instance only when all of them are present. A missing view raises a
 * NullPointerException that names the first ID not found. getRoot then returns the same
 * RelativeLayout that bind was given.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

public final class ActivityGukaListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView btnAllList;

  @NonNull
  public final TextView btnMyGuka;

  @NonNull
  public final ImageView goDrawBtn;

  /**
   * line1 and line2 are typed as plain View, so these two lookups accept a widget of any kind.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final RelativeLayout listBox;

  @NonNull
  public final ScrollView listScroll;

  private ActivityGukaListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull TextView btnAllList, @NonNull TextView btnMyGuka, @NonNull ImageView goDrawBtn,
      @NonNull View line1, @NonNull View line2, @NonNull RelativeLayout listBox,
      @NonNull ScrollView listScroll) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.btnAllList = btnAllList;
    this.btnMyGuka = btnMyGuka;
    this.goDrawBtn = goDrawBtn;
    this.line1 = line1;
    this.line2 = line2;
    this.listBox = listBox;
    this.listScroll = listScroll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGukaListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root is not attached and has no parent-derived layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGukaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach the view. This keeps the addView below as the only
    // attach, and it runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_guka_list, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent; otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGukaListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, and id always holds the ID currently being sought. If
    // btn_all_list and btn_my_guka are both absent, only btn_all_list is reported, because the
    // first break ends the search.
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btn_all_list;
      TextView btnAllList = ViewBindings.findChildViewById(rootView, id);
      if (btnAllList == null) {
        break missingId;
      }

      id = R.id.btn_my_guka;
      TextView btnMyGuka = ViewBindings.findChildViewById(rootView, id);
      if (btnMyGuka == null) {
        break missingId;
      }

      id = R.id.goDrawBtn;
      ImageView goDrawBtn = ViewBindings.findChildViewById(rootView, id);
      if (goDrawBtn == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.list_box;
      RelativeLayout listBox = ViewBindings.findChildViewById(rootView, id);
      if (listBox == null) {
        break missingId;
      }

      id = R.id.list_scroll;
      ScrollView listScroll = ViewBindings.findChildViewById(rootView, id);
      if (listScroll == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws a ClassCastException if the view passed to bind
      // is of another type, even after all lookups succeed.
      return new ActivityGukaListBinding((RelativeLayout) rootView, backBtn, btnAllList, btnMyGuka,
          goDrawBtn, line1, line2, listBox, listScroll);
    }
    // The thrown message is the fixed prefix followed by the full resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
