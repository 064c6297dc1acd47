/*
 * Gives typed access to the together_draw_square_list_item layout, whose root is a CardView. The
 * inflate overloads build the tree and pass it to bind. bind looks up the three required child ids
 * in field order and throws, naming the first one missing. Otherwise it builds the binding, whose
 * getRoot returns the CardView.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

public final class TogetherDrawSquareListItemBinding implements ViewBinding {
  /**
   * A CardView; bind casts the root to it, so a layout with a different root class cannot be
   * bound.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout heartBtn;

  /**
   * A RelativeLayout found below the card root. This binding only holds the reference and adds no
   * children to it.
   */
  @NonNull
  public final RelativeLayout imageList;

  @NonNull
  public final TextView loveStr;

  private TogetherDrawSquareListItemBinding(@NonNull CardView rootView,
      @NonNull LinearLayout heartBtn, @NonNull RelativeLayout imageList, @NonNull TextView loveStr) {
    this.rootView = rootView;
    this.heartBtn = heartBtn;
    this.imageList = imageList;
    this.loveStr = loveStr;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TogetherDrawSquareListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TogetherDrawSquareListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the card itself rather than the parent; the parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.together_draw_square_list_item, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TogetherDrawSquareListItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id.
    int id;
    // id is assigned before each lookup, so an early exit leaves it naming the view that was not
    // found.
    missingId: {
      id = R.id.heart_btn;
      LinearLayout heartBtn = ViewBindings.findChildViewById(rootView, id);
      if (heartBtn == null) {
        break missingId;
      }

      id = R.id.imageList;
      RelativeLayout imageList = ViewBindings.findChildViewById(rootView, id);
      if (imageList == null) {
        break missingId;
      }

      id = R.id.love_str;
      TextView loveStr = ViewBindings.findChildViewById(rootView, id);
      if (loveStr == null) {
        break missingId;
      }

      // The CardView cast runs after all three lookups pass, so a wrong root class is reported
      // only when every child exists.
      return new TogetherDrawSquareListItemBinding((CardView) rootView, heartBtn, imageList,
          loveStr);
    }
    // Example: if heart_btn is absent, bind stops at the first lookup, and the message carries the
    // resource name of R.id.heart_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
