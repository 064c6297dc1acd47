/*
 * Holds typed references to the views of the activity_welfare layout so callers can reach them
 * without looking each one up. Either inflate overload builds the layout and hands its root to
 * bind. bind resolves each required child id in turn and builds the instance only when all of them
 * are found. At the first id it cannot find, it throws a NullPointerException naming that id's
 * resource. Every reference is final and set once in the private constructor.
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
import com.google.android.exoplayer2.ui.PlayerView;

public final class ActivityWelfareBinding implements ViewBinding {
  /**
   * The view bind received, returned by getRoot; bind casts it to RelativeLayout, so a root of any
   * other type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView bigImage;

  @NonNull
  public final ImageView code1;

  @NonNull
  public final TextView gainDesc;

  @NonNull
  public final TextView gainTitle;

  @NonNull
  public final ImageView littleImage1;

  @NonNull
  public final ImageView littleImage2;

  @NonNull
  public final ImageView littleImage3;

  @NonNull
  public final LinearLayout littleImageBox;

  /**
   * Refers to the same object as rootView rather than to a child found by id.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final TextView title;

  @NonNull
  public final PlayerView video;

  private ActivityWelfareBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull ImageView bigImage, @NonNull ImageView code1, @NonNull TextView gainDesc,
      @NonNull TextView gainTitle, @NonNull ImageView littleImage1, @NonNull ImageView littleImage2,
      @NonNull ImageView littleImage3, @NonNull LinearLayout littleImageBox,
      @NonNull RelativeLayout main, @NonNull TextView title, @NonNull PlayerView video) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bigImage = bigImage;
    this.code1 = code1;
    this.gainDesc = gainDesc;
    this.gainTitle = gainTitle;
    this.littleImage1 = littleImage1;
    this.littleImage2 = littleImage2;
    this.littleImage3 = littleImage3;
    this.littleImageBox = littleImageBox;
    this.main = main;
    this.title = title;
    this.video = video;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelfareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached: a given parent only supplies layout params, and attaching is
    // done by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_welfare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelfareBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the id just tried,
    // so the code after it knows which view was missing; reaching the return means every lookup
    // succeeded.
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.big_image;
      ImageView bigImage = ViewBindings.findChildViewById(rootView, id);
      if (bigImage == null) {
        break missingId;
      }

      id = R.id.code1;
      ImageView code1 = ViewBindings.findChildViewById(rootView, id);
      if (code1 == null) {
        break missingId;
      }

      id = R.id.gain_desc;
      TextView gainDesc = ViewBindings.findChildViewById(rootView, id);
      if (gainDesc == null) {
        break missingId;
      }

      id = R.id.gain_title;
      TextView gainTitle = ViewBindings.findChildViewById(rootView, id);
      if (gainTitle == null) {
        break missingId;
      }

      id = R.id.little_image1;
      ImageView littleImage1 = ViewBindings.findChildViewById(rootView, id);
      if (littleImage1 == null) {
        break missingId;
      }

      id = R.id.little_image2;
      ImageView littleImage2 = ViewBindings.findChildViewById(rootView, id);
      if (littleImage2 == null) {
        break missingId;
      }

      id = R.id.little_image3;
      ImageView littleImage3 = ViewBindings.findChildViewById(rootView, id);
      if (littleImage3 == null) {
        break missingId;
      }

      id = R.id.little_image_box;
      LinearLayout littleImageBox = ViewBindings.findChildViewById(rootView, id);
      if (littleImageBox == null) {
        break missingId;
      }

      // No lookup and no id update here: the root itself is this view, so a cast stands in for a
      // search.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.video;
      PlayerView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      return new ActivityWelfareBinding((RelativeLayout) rootView, backBtn, bigImage, code1,
          gainDesc, gainTitle, littleImage1, littleImage2, littleImage3, littleImageBox, main, title,
          video);
    }
    // For example, if little_image2 is absent, id still holds R.id.little_image2, and its full
    // resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
