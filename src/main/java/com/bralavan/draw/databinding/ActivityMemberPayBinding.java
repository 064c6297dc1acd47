/*
 * Binds the views of the activity_member_pay layout to typed final fields, so callers reach each
 * view without looking it up by id again. A caller gets an instance from inflate, which builds the
 * layout and passes its root to bind, or calls bind directly on a view tree that already exists.
 * bind looks up every required id in a fixed order and calls the private constructor only after
 * all of them are found. If any lookup fails, it throws a NullPointerException that names the
 * first missing id, so a returned instance never has a null field.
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

/**
 * Each public field points into the single view tree held by rootView; the fields are final, so a
 * binding keeps referring to the views it was built from for its whole life.
 */
public final class ActivityMemberPayBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with the RelativeLayout type
   * that bind casts it to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView aliPayBtn;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final TextView broadcastListText;

  /**
   * The member1, member2 and member3 fields form three parallel sets, each with the same six
   * views: an ImageView background, a RelativeLayout, and TextViews for discount, name, original
   * price and price.
   */
  @NonNull
  public final ImageView member1Bg;

  @NonNull
  public final RelativeLayout member1Btn;

  @NonNull
  public final TextView member1Discount;

  @NonNull
  public final TextView member1Name;

  @NonNull
  public final TextView member1OriginalPrice;

  @NonNull
  public final TextView member1Price;

  @NonNull
  public final ImageView member2Bg;

  @NonNull
  public final RelativeLayout member2Btn;

  @NonNull
  public final TextView member2Discount;

  @NonNull
  public final TextView member2Name;

  @NonNull
  public final TextView member2OriginalPrice;

  @NonNull
  public final TextView member2Price;

  @NonNull
  public final ImageView member3Bg;

  @NonNull
  public final RelativeLayout member3Btn;

  @NonNull
  public final TextView member3Discount;

  @NonNull
  public final TextView member3Name;

  @NonNull
  public final TextView member3OriginalPrice;

  @NonNull
  public final TextView member3Price;

  @NonNull
  public final TextView memberExplain;

  @NonNull
  public final ImageView memberShowInterest;

  @NonNull
  public final ImageView payCode;

  @NonNull
  public final TextView payDesc;

  @NonNull
  public final TextView payOrder;

  @NonNull
  public final TextView payTime;

  @NonNull
  public final TextView payTitle;

  @NonNull
  public final ImageView slogan;

  @NonNull
  public final RelativeLayout sloganBox;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView welfareBtn;

  @NonNull
  public final ImageView wxPayBtn;

  /**
   * Private, so bind is the only way to build an instance; it assigns without null checks because
   * bind has already rejected every null lookup.
   */
  private ActivityMemberPayBinding(@NonNull RelativeLayout rootView, @NonNull ImageView aliPayBtn,
      @NonNull LinearLayout backBtn, @NonNull TextView broadcastListText,
      @NonNull ImageView member1Bg, @NonNull RelativeLayout member1Btn,
      @NonNull TextView member1Discount, @NonNull TextView member1Name,
      @NonNull TextView member1OriginalPrice, @NonNull TextView member1Price,
      @NonNull ImageView member2Bg, @NonNull RelativeLayout member2Btn,
      @NonNull TextView member2Discount, @NonNull TextView member2Name,
      @NonNull TextView member2OriginalPrice, @NonNull TextView member2Price,
      @NonNull ImageView member3Bg, @NonNull RelativeLayout member3Btn,
      @NonNull TextView member3Discount, @NonNull TextView member3Name,
      @NonNull TextView member3OriginalPrice, @NonNull TextView member3Price,
      @NonNull TextView memberExplain, @NonNull ImageView memberShowInterest,
      @NonNull ImageView payCode, @NonNull TextView payDesc, @NonNull TextView payOrder,
      @NonNull TextView payTime, @NonNull TextView payTitle, @NonNull ImageView slogan,
      @NonNull RelativeLayout sloganBox, @NonNull TextView titleText, @NonNull ImageView welfareBtn,
      @NonNull ImageView wxPayBtn) {
    this.rootView = rootView;
    this.aliPayBtn = aliPayBtn;
    this.backBtn = backBtn;
    this.broadcastListText = broadcastListText;
    this.member1Bg = member1Bg;
    this.member1Btn = member1Btn;
    this.member1Discount = member1Discount;
    this.member1Name = member1Name;
    this.member1OriginalPrice = member1OriginalPrice;
    this.member1Price = member1Price;
    this.member2Bg = member2Bg;
    this.member2Btn = member2Btn;
    this.member2Discount = member2Discount;
    this.member2Name = member2Name;
    this.member2OriginalPrice = member2OriginalPrice;
    this.member2Price = member2Price;
    this.member3Bg = member3Bg;
    this.member3Btn = member3Btn;
    this.member3Discount = member3Discount;
    this.member3Name = member3Name;
    this.member3OriginalPrice = member3OriginalPrice;
    this.member3Price = member3Price;
    this.memberExplain = memberExplain;
    this.memberShowInterest = memberShowInterest;
    this.payCode = payCode;
    this.payDesc = payDesc;
    this.payOrder = payOrder;
    this.payTime = payTime;
    this.payTitle = payTitle;
    this.slogan = slogan;
    this.sloganBox = sloganBox;
    this.titleText = titleText;
    this.welfareBtn = welfareBtn;
    this.wxPayBtn = wxPayBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root on every call; adding this view to a container is the caller's job
    // when inflate was used without attaching.
    return rootView;
  }

  @NonNull
  public static ActivityMemberPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach flag, so the new tree is left detached and the caller must
    // add getRoot() to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false, even when the caller asked to attach.
    // With true, LayoutInflater returns the parent instead of the new root, and bind would then
    // search the wrong tree. The parent is still passed so the inflater can build layout
    // parameters for the root.
    View root = inflater.inflate(R.layout.activity_member_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so a layout that lacks a required id fails at inflation
    // time rather than later.
    return bind(root);
  }

  @NonNull
  public static ActivityMemberPayBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup returned null, which the error message then names.
    int id;
    // Control leaves this block by falling through only via break; every successful path returns
    // from inside it.
    missingId: {
      // The lookup order decides which id is reported when several are missing. For example, if
      // both aliPayBtn and wxPayBtn are absent, the exception names aliPayBtn, because it is
      // checked first and the rest are never tried.
      id = R.id.aliPayBtn;
      // Searches the views under rootView for this id and yields null when none is found. The
      // result is assigned straight to the declared widget type, so a view of another class with
      // the same id would fail with a cast error rather than a null.
      ImageView aliPayBtn = ViewBindings.findChildViewById(rootView, id);
      if (aliPayBtn == null) {
        break missingId;
      }

      id = R.id.backBtn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.broadcastListText;
      TextView broadcastListText = ViewBindings.findChildViewById(rootView, id);
      if (broadcastListText == null) {
        break missingId;
      }

      id = R.id.member1_bg;
      ImageView member1Bg = ViewBindings.findChildViewById(rootView, id);
      if (member1Bg == null) {
        break missingId;
      }

      id = R.id.member1_btn;
      RelativeLayout member1Btn = ViewBindings.findChildViewById(rootView, id);
      if (member1Btn == null) {
        break missingId;
      }

      id = R.id.member1_discount;
      TextView member1Discount = ViewBindings.findChildViewById(rootView, id);
      if (member1Discount == null) {
        break missingId;
      }

      id = R.id.member1_name;
      TextView member1Name = ViewBindings.findChildViewById(rootView, id);
      if (member1Name == null) {
        break missingId;
      }

      id = R.id.member1_original_price;
      TextView member1OriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (member1OriginalPrice == null) {
        break missingId;
      }

      id = R.id.member1_price;
      TextView member1Price = ViewBindings.findChildViewById(rootView, id);
      if (member1Price == null) {
        break missingId;
      }

      // The second set of member views is looked up with the same five checks as the first; a
      // missing view in any set aborts the whole bind.
      id = R.id.member2_bg;
      ImageView member2Bg = ViewBindings.findChildViewById(rootView, id);
      if (member2Bg == null) {
        break missingId;
      }

      id = R.id.member2_btn;
      RelativeLayout member2Btn = ViewBindings.findChildViewById(rootView, id);
      if (member2Btn == null) {
        break missingId;
      }

      id = R.id.member2_discount;
      TextView member2Discount = ViewBindings.findChildViewById(rootView, id);
      if (member2Discount == null) {
        break missingId;
      }

      id = R.id.member2_name;
      TextView member2Name = ViewBindings.findChildViewById(rootView, id);
      if (member2Name == null) {
        break missingId;
      }

      id = R.id.member2_original_price;
      TextView member2OriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (member2OriginalPrice == null) {
        break missingId;
      }

      id = R.id.member2_price;
      TextView member2Price = ViewBindings.findChildViewById(rootView, id);
      if (member2Price == null) {
        break missingId;
      }

      // The third set finishes the member lookups; the remaining checks cover the payment, slogan
      // and title views.
      id = R.id.member3_bg;
      ImageView member3Bg = ViewBindings.findChildViewById(rootView, id);
      if (member3Bg == null) {
        break missingId;
      }

      id = R.id.member3_btn;
      RelativeLayout member3Btn = ViewBindings.findChildViewById(rootView, id);
      if (member3Btn == null) {
        break missingId;
      }

      id = R.id.member3_discount;
      TextView member3Discount = ViewBindings.findChildViewById(rootView, id);
      if (member3Discount == null) {
        break missingId;
      }

      id = R.id.member3_name;
      TextView member3Name = ViewBindings.findChildViewById(rootView, id);
      if (member3Name == null) {
        break missingId;
      }

      id = R.id.member3_original_price;
      TextView member3OriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (member3OriginalPrice == null) {
        break missingId;
      }

      id = R.id.member3_price;
      TextView member3Price = ViewBindings.findChildViewById(rootView, id);
      if (member3Price == null) {
        break missingId;
      }

      id = R.id.member_explain;
      TextView memberExplain = ViewBindings.findChildViewById(rootView, id);
      if (memberExplain == null) {
        break missingId;
      }

      id = R.id.member_show_interest;
      ImageView memberShowInterest = ViewBindings.findChildViewById(rootView, id);
      if (memberShowInterest == null) {
        break missingId;
      }

      id = R.id.pay_code;
      ImageView payCode = ViewBindings.findChildViewById(rootView, id);
      if (payCode == null) {
        break missingId;
      }

      id = R.id.pay_desc;
      TextView payDesc = ViewBindings.findChildViewById(rootView, id);
      if (payDesc == null) {
        break missingId;
      }

      id = R.id.pay_order;
      TextView payOrder = ViewBindings.findChildViewById(rootView, id);
      if (payOrder == null) {
        break missingId;
      }

      id = R.id.pay_time;
      TextView payTime = ViewBindings.findChildViewById(rootView, id);
      if (payTime == null) {
        break missingId;
      }

      id = R.id.pay_title;
      TextView payTitle = ViewBindings.findChildViewById(rootView, id);
      if (payTitle == null) {
        break missingId;
      }

      id = R.id.slogan;
      ImageView slogan = ViewBindings.findChildViewById(rootView, id);
      if (slogan == null) {
        break missingId;
      }

      id = R.id.slogan_box;
      RelativeLayout sloganBox = ViewBindings.findChildViewById(rootView, id);
      if (sloganBox == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.welfare_btn;
      ImageView welfareBtn = ViewBindings.findChildViewById(rootView, id);
      if (welfareBtn == null) {
        break missingId;
      }

      id = R.id.wxPayBtn;
      ImageView wxPayBtn = ViewBindings.findChildViewById(rootView, id);
      if (wxPayBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; any other root type
      // throws ClassCastException here, even when every child was found.
      return new ActivityMemberPayBinding((RelativeLayout) rootView, aliPayBtn, backBtn,
          broadcastListText, member1Bg, member1Btn, member1Discount, member1Name,
          member1OriginalPrice, member1Price, member2Bg, member2Btn, member2Discount, member2Name,
          member2OriginalPrice, member2Price, member3Bg, member3Btn, member3Discount, member3Name,
          member3OriginalPrice, member3Price, memberExplain, memberShowInterest, payCode, payDesc,
          payOrder, payTime, payTitle, slogan, sloganBox, titleText, welfareBtn, wxPayBtn);
    }
    // Turns the numeric id into its resource name, in the form package:id/pay_code for the
    // pay_code lookup, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
