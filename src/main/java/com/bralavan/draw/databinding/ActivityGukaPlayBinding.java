/*
 * Connects the activity_guka_play layout to eighteen typed fields. inflate creates the view tree
 * from the layout resource and passes the root to bind. bind resolves seventeen descendants by ID
 * in a fixed order, then takes the root itself as page. Each resolved view and the root are handed
 * to the private constructor. The first lookup that returns null stops bind, which throws a
 * NullPointerException naming that resource. As a result, a returned instance has every field set,
 * and page and getRoot both refer to the same RelativeLayout.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;
import com.bralavan.draw.guka.GukaDrawView;

public final class ActivityGukaPlayBinding implements ViewBinding {
  /**
   * Also stored as page, so getRoot() and page return the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final LinearLayout bgList;

  @NonNull
  public final RelativeLayout bgPopup;

  @NonNull
  public final ImageView changeBgBtn;

  @NonNull
  public final ImageView changeBtn;

  @NonNull
  public final ImageView closeBgPopupBtn;

  @NonNull
  public final ImageView closePopupBtn;

  /**
   * drawImage and rightArea are both GukaDrawView. Assigning a lookup result to this type throws a
   * ClassCastException in bind if the layout holds a different view class under that ID, and the
   * same holds for every typed lookup here.
   */
  @NonNull
  public final GukaDrawView drawImage;

  @NonNull
  public final CardView drawImageCard;

  @NonNull
  public final LinearLayout drawListBtn;

  @NonNull
  public final RelativeLayout drawPopup;

  /**
   * Typed as plain View, so any widget with the element_box ID satisfies the lookup.
   */
  @NonNull
  public final View elementBox;

  @NonNull
  public final ImageView finishBtn;

  @NonNull
  public final LinearLayout myDrawBtn;

  /**
   * Not a separate child but the root view itself, cast in bind rather than looked up.
   */
  @NonNull
  public final RelativeLayout page;

  @NonNull
  public final ImageView pointImage;

  @NonNull
  public final GukaDrawView rightArea;

  @NonNull
  public final ImageView saveBtn;

  private ActivityGukaPlayBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull LinearLayout bgList, @NonNull RelativeLayout bgPopup,
      @NonNull ImageView changeBgBtn, @NonNull ImageView changeBtn,
      @NonNull ImageView closeBgPopupBtn, @NonNull ImageView closePopupBtn,
      @NonNull GukaDrawView drawImage, @NonNull CardView drawImageCard,
      @NonNull LinearLayout drawListBtn, @NonNull RelativeLayout drawPopup,
      @NonNull View elementBox, @NonNull ImageView finishBtn, @NonNull LinearLayout myDrawBtn,
      @NonNull RelativeLayout page, @NonNull ImageView pointImage,
      @NonNull GukaDrawView rightArea, @NonNull ImageView saveBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bgList = bgList;
    this.bgPopup = bgPopup;
    this.changeBgBtn = changeBgBtn;
    this.changeBtn = changeBtn;
    this.closeBgPopupBtn = closeBgPopupBtn;
    this.closePopupBtn = closePopupBtn;
    this.drawImage = drawImage;
    this.drawImageCard = drawImageCard;
    this.drawListBtn = drawListBtn;
    this.drawPopup = drawPopup;
    this.elementBox = elementBox;
    this.finishBtn = finishBtn;
    this.myDrawBtn = myDrawBtn;
    this.page = page;
    this.pointImage = pointImage;
    this.rightArea = rightArea;
    this.saveBtn = saveBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGukaPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached. An activity normally passes getRoot() to
    // setContentView afterwards.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGukaPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The parent only supplies layout params
    // here, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_guka_play, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. A null parent then throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGukaPlayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup, id is set to the ID about to be searched, so after a break it identifies
    // the view that was missing. For example, a layout lacking close_popup_btn fails with id equal
    // to R.id.close_popup_btn, even though backBtn through close_bg_popup_btn were found.
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bg_list;
      LinearLayout bgList = ViewBindings.findChildViewById(rootView, id);
      if (bgList == null) {
        break missingId;
      }

      id = R.id.bg_popup;
      RelativeLayout bgPopup = ViewBindings.findChildViewById(rootView, id);
      if (bgPopup == null) {
        break missingId;
      }

      id = R.id.change_bg_btn;
      ImageView changeBgBtn = ViewBindings.findChildViewById(rootView, id);
      if (changeBgBtn == null) {
        break missingId;
      }

      id = R.id.change_btn;
      ImageView changeBtn = ViewBindings.findChildViewById(rootView, id);
      if (changeBtn == null) {
        break missingId;
      }

      id = R.id.close_bg_popup_btn;
      ImageView closeBgPopupBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBgPopupBtn == null) {
        break missingId;
      }

      id = R.id.close_popup_btn;
      ImageView closePopupBtn = ViewBindings.findChildViewById(rootView, id);
      if (closePopupBtn == null) {
        break missingId;
      }

      id = R.id.draw_image;
      GukaDrawView drawImage = ViewBindings.findChildViewById(rootView, id);
      if (drawImage == null) {
        break missingId;
      }

      id = R.id.draw_image_card;
      CardView drawImageCard = ViewBindings.findChildViewById(rootView, id);
      if (drawImageCard == null) {
        break missingId;
      }

      id = R.id.draw_list_btn;
      LinearLayout drawListBtn = ViewBindings.findChildViewById(rootView, id);
      if (drawListBtn == null) {
        break missingId;
      }

      id = R.id.draw_popup;
      RelativeLayout drawPopup = ViewBindings.findChildViewById(rootView, id);
      if (drawPopup == null) {
        break missingId;
      }

      id = R.id.element_box;
      View elementBox = ViewBindings.findChildViewById(rootView, id);
      if (elementBox == null) {
        break missingId;
      }

      id = R.id.finish_btn;
      ImageView finishBtn = ViewBindings.findChildViewById(rootView, id);
      if (finishBtn == null) {
        break missingId;
      }

      id = R.id.my_draw_btn;
      LinearLayout myDrawBtn = ViewBindings.findChildViewById(rootView, id);
      if (myDrawBtn == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root's own ID would not be found
      // there. The root is cast and reused instead, and because it is not looked up, this step can
      // never trigger the missing-view exception.
      RelativeLayout page = (RelativeLayout) rootView;

      id = R.id.point_image;
      ImageView pointImage = ViewBindings.findChildViewById(rootView, id);
      if (pointImage == null) {
        break missingId;
      }

      id = R.id.right_area;
      GukaDrawView rightArea = ViewBindings.findChildViewById(rootView, id);
      if (rightArea == null) {
        break missingId;
      }

      id = R.id.save_btn;
      ImageView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      // rootView is cast again for the root field. Both this cast and the earlier one for page
      // throw a ClassCastException if bind is given a view that is not a RelativeLayout.
      return new ActivityGukaPlayBinding((RelativeLayout) rootView, backBtn, bgList, bgPopup,
          changeBgBtn, changeBtn, closeBgPopupBtn, closePopupBtn, drawImage, drawImageCard,
          drawListBtn, drawPopup, elementBox, finishBtn, myDrawBtn, page, pointImage, rightArea,
          saveBtn);
    }
    // The message consists of the fixed text followed by the full resource name of the first ID
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
