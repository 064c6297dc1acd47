/*
 * Binds the share layout, which has a ScrollView root, to five typed child fields. Both inflate
 * methods end in bind, which looks up the ids in a fixed order and throws a NullPointerException
 * naming the first one missing, so any instance it returns holds only non-null views.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

public final class ActivityShareBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout apksList;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final ImageView codeImg;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final ImageView shareimgBtn;

  /**
   * Private; only bind calls it, after every child passed its null check.
   */
  private ActivityShareBinding(@NonNull ScrollView rootView, @NonNull RelativeLayout apksList,
      @NonNull LinearLayout backBtn, @NonNull ImageView codeImg, @NonNull ImageView shareBtn,
      @NonNull ImageView shareimgBtn) {
    this.rootView = rootView;
    this.apksList = apksList;
    this.backBtn = backBtn;
    this.codeImg = codeImg;
    this.shareBtn = shareBtn;
    this.shareimgBtn = shareimgBtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params during inflation, but the root is added only when
   * attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A break leaves id on the first view not found. For example, when code_img and share_btn are
   * both missing, apks_list and back_btn pass and the message names only code_img.
   */
  @NonNull
  public static ActivityShareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.apks_list;
      RelativeLayout apksList = ViewBindings.findChildViewById(rootView, id);
      if (apksList == null) {
        break missingId;
      }

      id = R.id.back_btn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.code_img;
      ImageView codeImg = ViewBindings.findChildViewById(rootView, id);
      if (codeImg == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.shareimg_btn;
      ImageView shareimgBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareimgBtn == null) {
        break missingId;
      }

      // The ScrollView cast throws ClassCastException if the root is another view type.
      return new ActivityShareBinding((ScrollView) rootView, apksList, backBtn, codeImg, shareBtn,
          shareimgBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
