/*
 * Gives typed access to the square_painting_item layout: a RelativeLayout root with three required
 * children. Both inflate overloads end in bind, which looks up each id in field order. bind
 * throws, naming the first id it cannot find. Otherwise it passes the views and the root to the
 * private constructor, and getRoot then returns the root.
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

public final class SquarePaintingItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView flowerNumber;

  @NonNull
  public final RoundedImageView painting;

  /**
   * Required like the other fields: a layout without this view makes bind throw rather than
   * leaving the field null.
   */
  @NonNull
  public final ImageView vipIcon;

  private SquarePaintingItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView flowerNumber, @NonNull RoundedImageView painting,
      @NonNull ImageView vipIcon) {
    this.rootView = rootView;
    this.flowerNumber = flowerNumber;
    this.painting = painting;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SquarePaintingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SquarePaintingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the item root rather than the parent. The parent
    // only contributes layout params, and attaching is done below on request.
    View root = inflater.inflate(R.layout.square_painting_item, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SquarePaintingItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id.
    int id;
    // id is assigned before each lookup, so on an early exit it identifies the view that was not
    // found.
    missingId: {
      id = R.id.flower_number;
      TextView flowerNumber = ViewBindings.findChildViewById(rootView, id);
      if (flowerNumber == null) {
        break missingId;
      }

      id = R.id.painting;
      RoundedImageView painting = ViewBindings.findChildViewById(rootView, id);
      if (painting == null) {
        break missingId;
      }

      id = R.id.vip_icon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      // The RelativeLayout cast runs last, so a root of another class throws ClassCastException
      // only after all three children are found.
      return new SquarePaintingItemBinding((RelativeLayout) rootView, flowerNumber, painting,
          vipIcon);
    }
    // Example: if vip_icon is missing, the two earlier lookups pass and the message carries the
    // resource name of R.id.vip_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
