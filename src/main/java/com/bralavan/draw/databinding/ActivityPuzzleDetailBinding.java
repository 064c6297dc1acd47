/*
 * Binds the views of the puzzle detail layout to typed final fields, so callers reach each child
 * without their own id lookups. A caller either inflates the layout through one of the two inflate
 * methods, both of which end in bind, or passes an existing root to bind directly. bind checks
 * thirteen child ids in a fixed order and throws on the first one missing, so any instance it
 * returns holds non-null views in all fields. The root itself must be a RelativeLayout, since bind
 * casts it both for getRoot and for the page field.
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

public final class ActivityPuzzleDetailBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; the page field refers to this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout againBtn;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final LinearLayout nextBtn;

  @NonNull
  public final RoundedImageView originImage;

  @NonNull
  public final TextView overNumberText;

  @NonNull
  public final RelativeLayout pBox;

  /**
   * Not looked up by id: bind assigns the cast root here, so this is the same view as getRoot().
   */
  @NonNull
  public final RelativeLayout page;

  @NonNull
  public final ImageView pathImage;

  @NonNull
  public final LinearLayout resultPopup;

  @NonNull
  public final ImageView showBtn;

  @NonNull
  public final ImageView starImage;

  @NonNull
  public final TextView useTimeText;

  @NonNull
  public final View whiteBg;

  @NonNull
  public final View whiteMask;

  /**
   * Private so that bind is the only caller, which means every field has passed its null check
   * before construction.
   */
  private ActivityPuzzleDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout againBtn, @NonNull ImageView backBtn, @NonNull LinearLayout nextBtn,
      @NonNull RoundedImageView originImage, @NonNull TextView overNumberText,
      @NonNull RelativeLayout pBox, @NonNull RelativeLayout page, @NonNull ImageView pathImage,
      @NonNull LinearLayout resultPopup, @NonNull ImageView showBtn, @NonNull ImageView starImage,
      @NonNull TextView useTimeText, @NonNull View whiteBg, @NonNull View whiteMask) {
    this.rootView = rootView;
    this.againBtn = againBtn;
    this.backBtn = backBtn;
    this.nextBtn = nextBtn;
    this.originImage = originImage;
    this.overNumberText = overNumberText;
    this.pBox = pBox;
    this.page = page;
    this.pathImage = pathImage;
    this.resultPopup = resultPopup;
    this.showBtn = showBtn;
    this.starImage = starImage;
    this.useTimeText = useTimeText;
    this.whiteBg = whiteBg;
    this.whiteMask = whiteMask;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container; this is the same
   * as inflate(inflater, null, false).
   */
  @NonNull
  public static ActivityPuzzleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, which lets the parent supply layout params, then
   * adds the root only when attachToParent is set. Passing true with a null parent fails at
   * addView with a NullPointerException.
   */
  @NonNull
  public static ActivityPuzzleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_puzzle_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in the order below, and the first absent one ends the labeled
   * block with id still holding its value. For example, if both show_btn and white_mask are
   * absent, only show_btn is reported, because its check runs first and white_mask is never
   * searched.
   */
  @NonNull
  public static ActivityPuzzleDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.again_btn;
      LinearLayout againBtn = ViewBindings.findChildViewById(rootView, id);
      if (againBtn == null) {
        break missingId;
      }

      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.next_btn;
      LinearLayout nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.origin_image;
      RoundedImageView originImage = ViewBindings.findChildViewById(rootView, id);
      if (originImage == null) {
        break missingId;
      }

      id = R.id.over_number_text;
      TextView overNumberText = ViewBindings.findChildViewById(rootView, id);
      if (overNumberText == null) {
        break missingId;
      }

      id = R.id.p_box;
      RelativeLayout pBox = ViewBindings.findChildViewById(rootView, id);
      if (pBox == null) {
        break missingId;
      }

      // The root stands in for page, so this needs no lookup or null check. A root that is not a
      // RelativeLayout throws ClassCastException here, before the remaining checks run.
      RelativeLayout page = (RelativeLayout) rootView;

      id = R.id.path_image;
      ImageView pathImage = ViewBindings.findChildViewById(rootView, id);
      if (pathImage == null) {
        break missingId;
      }

      id = R.id.result_popup;
      LinearLayout resultPopup = ViewBindings.findChildViewById(rootView, id);
      if (resultPopup == null) {
        break missingId;
      }

      id = R.id.show_btn;
      ImageView showBtn = ViewBindings.findChildViewById(rootView, id);
      if (showBtn == null) {
        break missingId;
      }

      id = R.id.starImage;
      ImageView starImage = ViewBindings.findChildViewById(rootView, id);
      if (starImage == null) {
        break missingId;
      }

      id = R.id.use_time_text;
      TextView useTimeText = ViewBindings.findChildViewById(rootView, id);
      if (useTimeText == null) {
        break missingId;
      }

      id = R.id.white_bg;
      View whiteBg = ViewBindings.findChildViewById(rootView, id);
      if (whiteBg == null) {
        break missingId;
      }

      id = R.id.white_mask;
      View whiteMask = ViewBindings.findChildViewById(rootView, id);
      if (whiteMask == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups returned non-null views.
      return new ActivityPuzzleDetailBinding((RelativeLayout) rootView, againBtn, backBtn, nextBtn,
          originImage, overNumberText, pBox, page, pathImage, resultPopup, showBtn, starImage,
          useTimeText, whiteBg, whiteMask);
    }
    // Reached only through a break, so id names the first missing view and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
