/*
 * Gives typed access to the views of the painting_item layout, whose root is a RelativeLayout. The
 * inflate overloads create the tree and pass it to bind. bind looks up the seven required ids in
 * field order, stops at the first one not found and throws with its resource name; otherwise it
 * builds the binding through the private constructor. Every public field comes from a lookup below
 * the root, and the root itself is reached only through getRoot.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Immutable holder: its fields are final and filled only by bind via the private constructor.
 */
public final class PaintingItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnJoin;

  @NonNull
  public final TextView competition;

  @NonNull
  public final TextView flowerNumber;

  @NonNull
  public final LinearLayout flowerNumberBox;

  @NonNull
  public final CardView hasJoin;

  @NonNull
  public final TextView order;

  /**
   * A RoundedImageView, so the view found under R.id.painting must be of that class or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundedImageView painting;

  private PaintingItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnJoin,
      @NonNull TextView competition, @NonNull TextView flowerNumber,
      @NonNull LinearLayout flowerNumberBox, @NonNull CardView hasJoin, @NonNull TextView order,
      @NonNull RoundedImageView painting) {
    this.rootView = rootView;
    this.btnJoin = btnJoin;
    this.competition = competition;
    this.flowerNumber = flowerNumber;
    this.flowerNumberBox = flowerNumberBox;
    this.hasJoin = hasJoin;
    this.order = order;
    this.painting = painting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaintingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaintingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the item root itself, which bind
    // needs; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.painting_item, parent, false);
    // Passing true for attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaintingItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id.
    int id;
    missingId: {
      // The resource id keeps the layout's underscore spelling while the field is camel case, so
      // search the layout for btn_join, not btnJoin.
      id = R.id.btn_join;
      ImageView btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.competition;
      TextView competition = ViewBindings.findChildViewById(rootView, id);
      if (competition == null) {
        break missingId;
      }

      id = R.id.flower_number;
      TextView flowerNumber = ViewBindings.findChildViewById(rootView, id);
      if (flowerNumber == null) {
        break missingId;
      }

      id = R.id.flower_number_box;
      LinearLayout flowerNumberBox = ViewBindings.findChildViewById(rootView, id);
      if (flowerNumberBox == null) {
        break missingId;
      }

      id = R.id.has_join;
      CardView hasJoin = ViewBindings.findChildViewById(rootView, id);
      if (hasJoin == null) {
        break missingId;
      }

      id = R.id.order;
      TextView order = ViewBindings.findChildViewById(rootView, id);
      if (order == null) {
        break missingId;
      }

      id = R.id.painting;
      RoundedImageView painting = ViewBindings.findChildViewById(rootView, id);
      if (painting == null) {
        break missingId;
      }

      // This cast runs only after all seven lookups pass, so a root that is not a RelativeLayout
      // throws ClassCastException here rather than the missing-view exception.
      return new PaintingItemBinding((RelativeLayout) rootView, btnJoin, competition, flowerNumber,
          flowerNumberBox, hasJoin, order, painting);
    }
    // Example: if order is absent, the five lookups before it pass, id is left as R.id.order, and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
