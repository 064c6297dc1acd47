/*
 * Gives typed, non-null references to the views of the fragment_pay layout so callers skip their
 * own findViewById calls. Both inflate overloads build the view tree and pass it to bind, and bind
 * can also be given a tree inflated elsewhere. bind resolves each required id below the root in
 * field order and hands the results to the private constructor. The first absent id ends the
 * lookup and raises an exception naming that resource, so no returned binding holds a null view.
 * The root must be a ConstraintLayout, and that same object is exposed both by getRoot and as the
 * pay field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

/**
 * All fields are final and set once by the private constructor, and only bind calls that
 * constructor, so a binding never changes after it is built.
 */
public final class FragmentPayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final TextView currentPriceTip;

  @NonNull
  public final TextView currentVipIntro;

  @NonNull
  public final TextView currentVipName;

  @NonNull
  public final TextView currentVipOrderId;

  @NonNull
  public final TextView currentVipOriginPrice;

  @NonNull
  public final TextView currentVipPrice;

  @NonNull
  public final ImageView goBigVipImage;

  @NonNull
  public final TextView goBigVipTips;

  @NonNull
  public final TextView goBigVipTitle;

  @NonNull
  public final TextView marqueeText;

  /**
   * This binding sets no adapter or layout manager on the list; it only holds the reference.
   */
  @NonNull
  public final RecyclerView memberList;

  /**
   * Not found by id: bind stores the root view itself here, so this is the same ConstraintLayout
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout pay;

  @NonNull
  public final ImageView payBackground;

  @NonNull
  public final RelativeLayout payBar;

  @NonNull
  public final ImageView paySkillLogo;

  @NonNull
  public final ImageView paySkillLogoBar;

  @NonNull
  public final TextView payTitleText;

  @NonNull
  public final RelativeLayout payhistory;

  @NonNull
  public final ImageView vipPayCodeBg;

  @NonNull
  public final ImageView vipPayQrcode;

  /**
   * Stores its arguments without checking them, because bind has already stopped at any null
   * before it gets here.
   */
  private FragmentPayBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backArrow,
      @NonNull TextView currentPriceTip, @NonNull TextView currentVipIntro,
      @NonNull TextView currentVipName, @NonNull TextView currentVipOrderId,
      @NonNull TextView currentVipOriginPrice, @NonNull TextView currentVipPrice,
      @NonNull ImageView goBigVipImage, @NonNull TextView goBigVipTips,
      @NonNull TextView goBigVipTitle, @NonNull TextView marqueeText,
      @NonNull RecyclerView memberList, @NonNull ConstraintLayout pay,
      @NonNull ImageView payBackground, @NonNull RelativeLayout payBar,
      @NonNull ImageView paySkillLogo, @NonNull ImageView paySkillLogoBar,
      @NonNull TextView payTitleText, @NonNull RelativeLayout payhistory,
      @NonNull ImageView vipPayCodeBg, @NonNull ImageView vipPayQrcode) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.currentPriceTip = currentPriceTip;
    this.currentVipIntro = currentVipIntro;
    this.currentVipName = currentVipName;
    this.currentVipOrderId = currentVipOrderId;
    this.currentVipOriginPrice = currentVipOriginPrice;
    this.currentVipPrice = currentVipPrice;
    this.goBigVipImage = goBigVipImage;
    this.goBigVipTips = goBigVipTips;
    this.goBigVipTitle = goBigVipTitle;
    this.marqueeText = marqueeText;
    this.memberList = memberList;
    this.pay = pay;
    this.payBackground = payBackground;
    this.payBar = payBar;
    this.paySkillLogo = paySkillLogo;
    this.paySkillLogoBar = paySkillLogoBar;
    this.payTitleText = payTitleText;
    this.payhistory = payhistory;
    this.vipPayCodeBg = vipPayCodeBg;
    this.vipPayQrcode = vipPayQrcode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params. If it were
    // true, inflate would return the parent rather than the layout root, and bind would search the
    // wrong view.
    View root = inflater.inflate(R.layout.fragment_pay, parent, false);
    // Passing true for attachToParent requires a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing, the exception comes after the root has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPayBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id.
    int id;
    // id is set before each lookup, so when the block is left early it still holds the id that
    // failed. Leaving the block skips the return and falls through to the throw.
    missingId: {
      id = R.id.backArrow;
      // findChildViewById returns null when no view below rootView has this id. A view of another
      // class fails here, at the assignment's cast.
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.currentPriceTip;
      TextView currentPriceTip = ViewBindings.findChildViewById(rootView, id);
      if (currentPriceTip == null) {
        break missingId;
      }

      id = R.id.currentVipIntro;
      TextView currentVipIntro = ViewBindings.findChildViewById(rootView, id);
      if (currentVipIntro == null) {
        break missingId;
      }

      id = R.id.currentVipName;
      TextView currentVipName = ViewBindings.findChildViewById(rootView, id);
      if (currentVipName == null) {
        break missingId;
      }

      id = R.id.currentVipOrderId;
      TextView currentVipOrderId = ViewBindings.findChildViewById(rootView, id);
      if (currentVipOrderId == null) {
        break missingId;
      }

      id = R.id.currentVipOriginPrice;
      TextView currentVipOriginPrice = ViewBindings.findChildViewById(rootView, id);
      if (currentVipOriginPrice == null) {
        break missingId;
      }

      id = R.id.currentVipPrice;
      TextView currentVipPrice = ViewBindings.findChildViewById(rootView, id);
      if (currentVipPrice == null) {
        break missingId;
      }

      id = R.id.goBigVipImage;
      ImageView goBigVipImage = ViewBindings.findChildViewById(rootView, id);
      if (goBigVipImage == null) {
        break missingId;
      }

      id = R.id.goBigVipTips;
      TextView goBigVipTips = ViewBindings.findChildViewById(rootView, id);
      if (goBigVipTips == null) {
        break missingId;
      }

      id = R.id.goBigVipTitle;
      TextView goBigVipTitle = ViewBindings.findChildViewById(rootView, id);
      if (goBigVipTitle == null) {
        break missingId;
      }

      id = R.id.marqueeText;
      TextView marqueeText = ViewBindings.findChildViewById(rootView, id);
      if (marqueeText == null) {
        break missingId;
      }

      id = R.id.memberList;
      RecyclerView memberList = ViewBindings.findChildViewById(rootView, id);
      if (memberList == null) {
        break missingId;
      }

      // The root is cast and reused instead of being looked up, so pay can never be the missing
      // view. A non-ConstraintLayout root throws ClassCastException here, but only after the
      // twelve lookups above have passed.
      ConstraintLayout pay = (ConstraintLayout) rootView;

      id = R.id.payBackground;
      ImageView payBackground = ViewBindings.findChildViewById(rootView, id);
      if (payBackground == null) {
        break missingId;
      }

      // Example: if the layout lacks payBar, the thirteen lookups before it succeed, the block
      // exits with id equal to R.id.payBar, and the message names that resource.
      id = R.id.payBar;
      RelativeLayout payBar = ViewBindings.findChildViewById(rootView, id);
      if (payBar == null) {
        break missingId;
      }

      id = R.id.paySkillLogo;
      ImageView paySkillLogo = ViewBindings.findChildViewById(rootView, id);
      if (paySkillLogo == null) {
        break missingId;
      }

      id = R.id.paySkillLogoBar;
      ImageView paySkillLogoBar = ViewBindings.findChildViewById(rootView, id);
      if (paySkillLogoBar == null) {
        break missingId;
      }

      id = R.id.payTitleText;
      TextView payTitleText = ViewBindings.findChildViewById(rootView, id);
      if (payTitleText == null) {
        break missingId;
      }

      id = R.id.payhistory;
      RelativeLayout payhistory = ViewBindings.findChildViewById(rootView, id);
      if (payhistory == null) {
        break missingId;
      }

      id = R.id.vipPayCodeBg;
      ImageView vipPayCodeBg = ViewBindings.findChildViewById(rootView, id);
      if (vipPayCodeBg == null) {
        break missingId;
      }

      id = R.id.vipPayQrcode;
      ImageView vipPayQrcode = ViewBindings.findChildViewById(rootView, id);
      if (vipPayQrcode == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed; rootView and pay are passed as the same
      // object.
      return new FragmentPayBinding((ConstraintLayout) rootView, backArrow, currentPriceTip,
          currentVipIntro, currentVipName, currentVipOrderId, currentVipOriginPrice,
          currentVipPrice, goBigVipImage, goBigVipTips, goBigVipTitle, marqueeText, memberList, pay,
          payBackground, payBar, paySkillLogo, paySkillLogoBar, payTitleText, payhistory,
          vipPayCodeBg, vipPayQrcode);
    }
    // getResourceName turns the numeric id into its package:type/entry name, which makes the
    // message readable, for example one ending in id/payBar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise that bind makes to its
    // callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
