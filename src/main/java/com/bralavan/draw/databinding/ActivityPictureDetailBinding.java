/*
 * Binds the views of the activity_picture_detail layout, including a RoundedImageView from the
 * roundedimageview library, to typed final fields. inflate builds the layout and passes its root
 * to bind, and bind can also wrap a tree that already exists. bind checks ten required ids in a
 * fixed order and calls the private constructor only when every view is found. On the first
 * missing id it throws a NullPointerException with that id's resource name, so an instance never
 * holds a null field.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ActivityPictureDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final ImageView closeConfirmPopup;

  @NonNull
  public final RelativeLayout confirmPopup;

  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final TextView drawTime;

  @NonNull
  public final TextView flowerNumber;

  @NonNull
  public final ImageView joinMatch;

  /**
   * Declared with the library's own class, so the layout must put a RoundedImageView under this
   * id; a plain ImageView with the same id fails the assignment in bind.
   */
  @NonNull
  public final RoundedImageView painting;

  @NonNull
  public final TextView saveBtn;

  @NonNull
  public final ImageView sureDelete;

  /**
   * Reached only from bind, whose null checks guarantee every argument is present.
   */
  private ActivityPictureDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout backBtn, @NonNull ImageView closeConfirmPopup,
      @NonNull RelativeLayout confirmPopup, @NonNull ImageView deleteBtn,
      @NonNull TextView drawTime, @NonNull TextView flowerNumber, @NonNull ImageView joinMatch,
      @NonNull RoundedImageView painting, @NonNull TextView saveBtn,
      @NonNull ImageView sureDelete) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.closeConfirmPopup = closeConfirmPopup;
    this.confirmPopup = confirmPopup;
    this.deleteBtn = deleteBtn;
    this.drawTime = drawTime;
    this.flowerNumber = flowerNumber;
    this.joinMatch = joinMatch;
    this.painting = painting;
    this.saveBtn = saveBtn;
    this.sureDelete = sureDelete;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPictureDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPictureDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false so that the inflater returns the new root instead of the parent,
    // and bind searches the right tree.
    View root = inflater.inflate(R.layout.activity_picture_detail, parent, false);
    if (attachToParent) {
      // The root is attached only after inflation, and only when the caller asked for it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPictureDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup below breaks out on null, leaving id set to the failing view; a layout without
    // confirm_popup, for example, stops at the third check and names confirm_popup.
    missingId: {
      id = R.id.backBtn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.close_confirm_popup;
      ImageView closeConfirmPopup = ViewBindings.findChildViewById(rootView, id);
      if (closeConfirmPopup == null) {
        break missingId;
      }

      id = R.id.confirm_popup;
      RelativeLayout confirmPopup = ViewBindings.findChildViewById(rootView, id);
      if (confirmPopup == null) {
        break missingId;
      }

      id = R.id.deleteBtn;
      ImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.draw_time;
      TextView drawTime = ViewBindings.findChildViewById(rootView, id);
      if (drawTime == null) {
        break missingId;
      }

      id = R.id.flower_number;
      TextView flowerNumber = ViewBindings.findChildViewById(rootView, id);
      if (flowerNumber == null) {
        break missingId;
      }

      id = R.id.joinMatch;
      ImageView joinMatch = ViewBindings.findChildViewById(rootView, id);
      if (joinMatch == null) {
        break missingId;
      }

      id = R.id.painting;
      // The generic lookup result is narrowed here to RoundedImageView, so the type check happens
      // at this assignment.
      RoundedImageView painting = ViewBindings.findChildViewById(rootView, id);
      if (painting == null) {
        break missingId;
      }

      id = R.id.save_btn;
      TextView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.sure_delete;
      ImageView sureDelete = ViewBindings.findChildViewById(rootView, id);
      if (sureDelete == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; any other root throws
      // ClassCastException after all the lookups have passed.
      return new ActivityPictureDetailBinding((RelativeLayout) rootView, backBtn, closeConfirmPopup,
          confirmPopup, deleteBtn, drawTime, flowerNumber, joinMatch, painting, saveBtn,
          sureDelete);
    }
    // Resolves the id left by the break to its resource name, so the message names the view rather
    // than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
