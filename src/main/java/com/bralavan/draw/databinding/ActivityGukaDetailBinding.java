/*
 * Connects the activity_guka_detail layout to typed fields. inflate builds the view tree from the
 * layout resource and passes it to bind. bind looks up eight required descendants by ID and passes
 * them, with the root, to the private constructor. If any lookup returns null, bind stops there
 * and throws a NullPointerException that names the missing resource. An instance that is returned
 * therefore has every field set, and getRoot returns the RelativeLayout that bind was given.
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

public final class ActivityGukaDetailBinding implements ViewBinding {
  /**
   * Top of the inflated tree, reached through getRoot. bind casts the view it receives to this
   * type, so the layout's outermost element must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final LinearLayout deleteBtn;

  @NonNull
  public final LinearLayout downloadBtn;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final LinearLayout likeBtn;

  @NonNull
  public final TextView likeNum;

  @NonNull
  public final TextView nickName;

  private ActivityGukaDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView avatar, @NonNull ImageView backBtn,
      @NonNull LinearLayout deleteBtn, @NonNull LinearLayout downloadBtn,
      @NonNull RoundedImageView image, @NonNull LinearLayout likeBtn, @NonNull TextView likeNum,
      @NonNull TextView nickName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.backBtn = backBtn;
    this.deleteBtn = deleteBtn;
    this.downloadBtn = downloadBtn;
    this.image = image;
    this.likeBtn = likeBtn;
    this.likeNum = likeNum;
    this.nickName = nickName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGukaDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container. The caller has
    // to attach it, for example with setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGukaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view itself. A non-null parent still
    // supplies layout params, and the attach happens at most once, below.
    View root = inflater.inflate(R.layout.activity_guka_detail, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true fails here with a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGukaDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves this block with id set to the last ID tried. For example, if avatar is found
    // but backBtn is not, id is R.id.backBtn and the message names that resource.
    missingId: {
      id = R.id.avatar;
      RoundedImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      LinearLayout deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.download_btn;
      LinearLayout downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.like_btn;
      LinearLayout likeBtn = ViewBindings.findChildViewById(rootView, id);
      if (likeBtn == null) {
        break missingId;
      }

      id = R.id.like_num;
      TextView likeNum = ViewBindings.findChildViewById(rootView, id);
      if (likeNum == null) {
        break missingId;
      }

      id = R.id.nickName;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      return new ActivityGukaDetailBinding((RelativeLayout) rootView, avatar, backBtn, deleteBtn,
          downloadBtn, image, likeBtn, likeNum, nickName);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
