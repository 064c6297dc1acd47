/*
 * Binds the draw_puzzle_list_item layout: a RelativeLayout root with a RoundedImageView, two text
 * views and three star images. The inflate overloads build that tree and hand it to bind, which
 * looks up the six children one at a time and returns a binding only if every lookup succeeds. A
 * missing child stops the lookups and produces a NullPointerException naming its id, so callers
 * never get a binding with a null field.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class DrawPuzzleListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind casts the found view to RoundedImageView, so any other view type under this id in the
   * layout fails with ClassCastException.
   */
  @NonNull
  public final RoundedImageView img;

  @NonNull
  public final TextView notVip;

  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final TextView vip;

  private DrawPuzzleListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView img, @NonNull TextView notVip, @NonNull ImageView star1,
      @NonNull ImageView star2, @NonNull ImageView star3, @NonNull TextView vip) {
    this.rootView = rootView;
    this.img = img;
    this.notVip = notVip;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.vip = vip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawPuzzleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawPuzzleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps attaching in this method's hands;
    // with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.draw_puzzle_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawPuzzleListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img;
      RoundedImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.not_vip;
      TextView notVip = ViewBindings.findChildViewById(rootView, id);
      if (notVip == null) {
        break missingId;
      }

      // star1 to star3 are looked up in order, so if both star2 and star3 are missing the
      // exception names star2, the first one reached.
      id = R.id.star1;
      ImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.vip;
      TextView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      return new DrawPuzzleListItemBinding((RelativeLayout) rootView, img, notVip, star1, star2,
          star3, vip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
