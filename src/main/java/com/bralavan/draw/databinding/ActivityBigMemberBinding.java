/*
 * Holds typed references to the views of the activity_big_member layout, so callers can reach them
 * without doing their own id lookups. A caller either calls inflate, which builds the layout and
 * passes its root to bind, or calls bind directly on a view tree it already has. bind looks up
 * each of the 34 child views by id in a fixed order. It then either builds the object from all of
 * them or throws, naming the first id it could not find. Once built, the object keeps no other
 * state and only hands out the same views.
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

/**
 * The constructor is private, so instances come only from bind, which has already checked every
 * public field for null.
 */
public final class ActivityBigMemberBinding implements ViewBinding {
  /**
   * This is the layout's top view. It is returned by getRoot and cast in bind, so the layout must
   * have a RelativeLayout at its top.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView broadcastText;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView descText;

  @NonNull
  public final RelativeLayout kefuBox;

  @NonNull
  public final ImageView kefuBtn;

  @NonNull
  public final ImageView kefuWx;

  @NonNull
  public final ImageView leftArrow;

  /**
   * The member1 fields and the member2 fields form two parallel sets of the same seven kinds of
   * view (background, button, description, discount, name, original price and price). Each view is
   * found under its own id.
   */
  @NonNull
  public final ImageView member1Bg;

  @NonNull
  public final RelativeLayout member1Btn;

  @NonNull
  public final TextView member1Desc;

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
  public final TextView member2Desc;

  @NonNull
  public final TextView member2Discount;

  @NonNull
  public final TextView member2Name;

  @NonNull
  public final TextView member2OriginalPrice;

  @NonNull
  public final TextView member2Price;

  @NonNull
  public final ImageView payCode;

  @NonNull
  public final TextView payDesc;

  @NonNull
  public final TextView payName;

  @NonNull
  public final TextView payOrder;

  @NonNull
  public final TextView payOriginalPrice;

  @NonNull
  public final TextView payPrice;

  @NonNull
  public final LinearLayout skillList;

  @NonNull
  public final RelativeLayout skillsLogo;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView userId;

  @NonNull
  public final TextView vipText;

  /**
   * Because the field is typed as CardView, the view with id whiteBox must be a CardView or a
   * subclass of it; any other view type fails in bind.
   */
  @NonNull
  public final CardView whiteBox;

  /**
   * Only stores the views it is given. It does no lookup or null check of its own and relies on
   * bind to have found every one.
   */
  private ActivityBigMemberBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull TextView broadcastText, @NonNull ImageView closeBtn, @NonNull TextView descText,
      @NonNull RelativeLayout kefuBox, @NonNull ImageView kefuBtn, @NonNull ImageView kefuWx,
      @NonNull ImageView leftArrow, @NonNull ImageView member1Bg,
      @NonNull RelativeLayout member1Btn, @NonNull TextView member1Desc,
      @NonNull TextView member1Discount, @NonNull TextView member1Name,
      @NonNull TextView member1OriginalPrice, @NonNull TextView member1Price,
      @NonNull ImageView member2Bg, @NonNull RelativeLayout member2Btn,
      @NonNull TextView member2Desc, @NonNull TextView member2Discount,
      @NonNull TextView member2Name, @NonNull TextView member2OriginalPrice,
      @NonNull TextView member2Price, @NonNull ImageView payCode, @NonNull TextView payDesc,
      @NonNull TextView payName, @NonNull TextView payOrder, @NonNull TextView payOriginalPrice,
      @NonNull TextView payPrice, @NonNull LinearLayout skillList,
      @NonNull RelativeLayout skillsLogo, @NonNull TextView title, @NonNull TextView userId,
      @NonNull TextView vipText, @NonNull CardView whiteBox) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.broadcastText = broadcastText;
    this.closeBtn = closeBtn;
    this.descText = descText;
    this.kefuBox = kefuBox;
    this.kefuBtn = kefuBtn;
    this.kefuWx = kefuWx;
    this.leftArrow = leftArrow;
    this.member1Bg = member1Bg;
    this.member1Btn = member1Btn;
    this.member1Desc = member1Desc;
    this.member1Discount = member1Discount;
    this.member1Name = member1Name;
    this.member1OriginalPrice = member1OriginalPrice;
    this.member1Price = member1Price;
    this.member2Bg = member2Bg;
    this.member2Btn = member2Btn;
    this.member2Desc = member2Desc;
    this.member2Discount = member2Discount;
    this.member2Name = member2Name;
    this.member2OriginalPrice = member2OriginalPrice;
    this.member2Price = member2Price;
    this.payCode = payCode;
    this.payDesc = payDesc;
    this.payName = payName;
    this.payOrder = payOrder;
    this.payOriginalPrice = payOriginalPrice;
    this.payPrice = payPrice;
    this.skillList = skillList;
    this.skillsLogo = skillsLogo;
    this.title = title;
    this.userId = userId;
    this.vipText = vipText;
    this.whiteBox = whiteBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object bind received as rootView, after its cast to RelativeLayout.
    return rootView;
  }

  @NonNull
  public static ActivityBigMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a parent and is attached
    // nowhere, so the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBigMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout's own root and
    // never parent. When parent is non-null it is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_big_member, parent, false);
    // Attaching afterwards gives the same tree as attaching during inflation. parent must be
    // non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing, the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityBigMemberBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // This is a labeled block: any null lookup jumps past the return to the throw below, with id
    // still holding the lookup that failed.
    missingId: {
      // id is set before each lookup, so a break always reports the view being looked up at that
      // point rather than an earlier one.
      id = R.id.backBtn;
      // The result is cast to the declared local type on assignment. A view of another type under
      // this id therefore throws ClassCastException here instead of being reported as missing.
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.broadcastText;
      TextView broadcastText = ViewBindings.findChildViewById(rootView, id);
      if (broadcastText == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      // The resource name is snake_case while the field is camelCase (desc_text becomes descText).
      // Ids such as kefuBox and leftArrow keep the same spelling in both.
      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.kefuBox;
      RelativeLayout kefuBox = ViewBindings.findChildViewById(rootView, id);
      if (kefuBox == null) {
        break missingId;
      }

      id = R.id.kefu_btn;
      ImageView kefuBtn = ViewBindings.findChildViewById(rootView, id);
      if (kefuBtn == null) {
        break missingId;
      }

      id = R.id.kefuWx;
      ImageView kefuWx = ViewBindings.findChildViewById(rootView, id);
      if (kefuWx == null) {
        break missingId;
      }

      id = R.id.leftArrow;
      ImageView leftArrow = ViewBindings.findChildViewById(rootView, id);
      if (leftArrow == null) {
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

      id = R.id.member1_desc;
      TextView member1Desc = ViewBindings.findChildViewById(rootView, id);
      if (member1Desc == null) {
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

      id = R.id.member2_desc;
      TextView member2Desc = ViewBindings.findChildViewById(rootView, id);
      if (member2Desc == null) {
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

      id = R.id.pay_name;
      TextView payName = ViewBindings.findChildViewById(rootView, id);
      if (payName == null) {
        break missingId;
      }

      id = R.id.pay_order;
      TextView payOrder = ViewBindings.findChildViewById(rootView, id);
      if (payOrder == null) {
        break missingId;
      }

      id = R.id.pay_original_price;
      TextView payOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (payOriginalPrice == null) {
        break missingId;
      }

      id = R.id.pay_price;
      TextView payPrice = ViewBindings.findChildViewById(rootView, id);
      if (payPrice == null) {
        break missingId;
      }

      id = R.id.skill_list;
      LinearLayout skillList = ViewBindings.findChildViewById(rootView, id);
      if (skillList == null) {
        break missingId;
      }

      id = R.id.skills_logo;
      RelativeLayout skillsLogo = ViewBindings.findChildViewById(rootView, id);
      if (skillsLogo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_id;
      TextView userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.vip_text;
      TextView vipText = ViewBindings.findChildViewById(rootView, id);
      if (vipText == null) {
        break missingId;
      }

      id = R.id.whiteBox;
      CardView whiteBox = ViewBindings.findChildViewById(rootView, id);
      if (whiteBox == null) {
        break missingId;
      }

      // Reached only when all 34 lookups returned a view. The rootView cast throws
      // ClassCastException if the layout's top view is not a RelativeLayout.
      return new ActivityBigMemberBinding((RelativeLayout) rootView, backBtn, broadcastText,
          closeBtn, descText, kefuBox, kefuBtn, kefuWx, leftArrow, member1Bg, member1Btn,
          member1Desc, member1Discount, member1Name, member1OriginalPrice, member1Price, member2Bg,
          member2Btn, member2Desc, member2Discount, member2Name, member2OriginalPrice, member2Price,
          payCode, payDesc, payName, payOrder, payOriginalPrice, payPrice, skillList, skillsLogo,
          title, userId, vipText, whiteBox);
    }
    // getResourceName returns the full package:type/entry form. For example, a layout with every
    // view except member2_price ends up here with id set to R.id.member2_price, and the message
    // ends in id/member2_price.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is named, because later lookups never run; several missing views
    // therefore show up one per failed bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
