/*
 * Gives typed access to the views of the pay_card layout, which has a FrameLayout root and eight
 * required child views. Either inflate overload builds the tree and hands it to bind. bind looks
 * up each id in field order, stops at the first one missing, and throws an exception naming it.
 * When all are found, the private constructor stores them with the root. The resulting binding is
 * fixed once built and returns the FrameLayout from getRoot.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

/**
 * Its fields are final and set only through bind, so each instance reflects one inflated card and
 * never changes.
 */
public final class PayCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The first id bind checks, so a tree with no views at all is reported as missing dailyPrice.
   */
  @NonNull
  public final TextView dailyPrice;

  @NonNull
  public final ImageView vipMemberBg;

  /**
   * A RelativeLayout found below the root, distinct from the FrameLayout that getRoot returns.
   */
  @NonNull
  public final RelativeLayout vipMemberCard;

  @NonNull
  public final TextView vipMemberDiscount;

  @NonNull
  public final TextView vipMemberName;

  @NonNull
  public final TextView vipMemberOriginPrice;

  @NonNull
  public final TextView vipMemberPrice;

  @NonNull
  public final TextView vipMemberTag;

  private PayCardBinding(@NonNull FrameLayout rootView, @NonNull TextView dailyPrice,
      @NonNull ImageView vipMemberBg, @NonNull RelativeLayout vipMemberCard,
      @NonNull TextView vipMemberDiscount, @NonNull TextView vipMemberName,
      @NonNull TextView vipMemberOriginPrice, @NonNull TextView vipMemberPrice,
      @NonNull TextView vipMemberTag) {
    this.rootView = rootView;
    this.dailyPrice = dailyPrice;
    this.vipMemberBg = vipMemberBg;
    this.vipMemberCard = vipMemberCard;
    this.vipMemberDiscount = vipMemberDiscount;
    this.vipMemberName = vipMemberName;
    this.vipMemberOriginPrice = vipMemberOriginPrice;
    this.vipMemberPrice = vipMemberPrice;
    this.vipMemberTag = vipMemberTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the card is left detached and without layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the card root rather than the parent; attaching, if
    // asked, is done just below.
    View root = inflater.inflate(R.layout.pay_card, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayCardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id.
    int id;
    // id is updated before each lookup, so on an early exit it holds exactly the id that was not
    // found.
    missingId: {
      id = R.id.dailyPrice;
      TextView dailyPrice = ViewBindings.findChildViewById(rootView, id);
      if (dailyPrice == null) {
        break missingId;
      }

      id = R.id.vipMemberBg;
      // A found view that is not an ImageView fails at this assignment's cast, before the null
      // check.
      ImageView vipMemberBg = ViewBindings.findChildViewById(rootView, id);
      if (vipMemberBg == null) {
        break missingId;
      }

      id = R.id.vipMemberCard;
      RelativeLayout vipMemberCard = ViewBindings.findChildViewById(rootView, id);
      if (vipMemberCard == null) {
        break missingId;
      }

      id = R.id.vipMemberDiscount;
      TextView vipMemberDiscount = ViewBindings.findChildViewById(rootView, id);
      if (vipMemberDiscount == null) {
        break missingId;
      }

      id = R.id.vipMemberName;
      TextView vipMemberName = ViewBindings.findChildViewById(rootView, id);
      if (vipMemberName == null) {
        break missingId;
      }

      id = R.id.vipMemberOriginPrice;
      TextView vipMemberOriginPrice = ViewBindings.findChildViewById(rootView, id);
      if (vipMemberOriginPrice == null) {
        break missingId;
      }

      id = R.id.vipMemberPrice;
      TextView vipMemberPrice = ViewBindings.findChildViewById(rootView, id);
      if (vipMemberPrice == null) {
        break missingId;
      }

      id = R.id.vipMemberTag;
      TextView vipMemberTag = ViewBindings.findChildViewById(rootView, id);
      if (vipMemberTag == null) {
        break missingId;
      }

      // Reached only when all eight lookups return views. The FrameLayout cast is the last check,
      // so a wrongly typed root is reported only after every child is found.
      return new PayCardBinding((FrameLayout) rootView, dailyPrice, vipMemberBg, vipMemberCard,
          vipMemberDiscount, vipMemberName, vipMemberOriginPrice, vipMemberPrice, vipMemberTag);
    }
    // Example: if only vipMemberTag is absent, the seven earlier lookups pass, id stays
    // R.id.vipMemberTag, and getResourceName turns it into the readable name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
