/*
 * Binds the views of the activity_my_picture_album layout to typed final fields. inflate builds
 * the layout and passes its root to bind; bind can also be called on a tree that already exists.
 * bind looks up seven required ids in order and builds the instance only when every one is found.
 * Otherwise it throws a NullPointerException that names the first missing id.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

public final class ActivityMyPictureAlbumBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final RelativeLayout emptyBg;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final ImageView jumpDraw;

  @NonNull
  public final ImageView nextBtn;

  @NonNull
  public final RelativeLayout pictureAlbum;

  @NonNull
  public final ImageView preBtn;

  /**
   * Only bind calls this constructor, after checking every argument for null, so it stores them
   * without further checks.
   */
  private ActivityMyPictureAlbumBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout backBtn, @NonNull RelativeLayout emptyBg, @NonNull GridView gridView,
      @NonNull ImageView jumpDraw, @NonNull ImageView nextBtn,
      @NonNull RelativeLayout pictureAlbum, @NonNull ImageView preBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.emptyBg = emptyBg;
    this.gridView = gridView;
    this.jumpDraw = jumpDraw;
    this.nextBtn = nextBtn;
    this.pictureAlbum = pictureAlbum;
    this.preBtn = preBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyPictureAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyPictureAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false, so the inflater returns the new root rather than the parent. That
    // root is what bind must search, and the parent, when given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_my_picture_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyPictureAlbumBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so a break leaves it set to the view that was not found; emptyBg
    // missing, for example, reports empty_bg.
    missingId: {
      id = R.id.backBtn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.empty_bg;
      RelativeLayout emptyBg = ViewBindings.findChildViewById(rootView, id);
      if (emptyBg == null) {
        break missingId;
      }

      id = R.id.gridView;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.jumpDraw;
      ImageView jumpDraw = ViewBindings.findChildViewById(rootView, id);
      if (jumpDraw == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      ImageView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.picture_album;
      RelativeLayout pictureAlbum = ViewBindings.findChildViewById(rootView, id);
      if (pictureAlbum == null) {
        break missingId;
      }

      id = R.id.preBtn;
      ImageView preBtn = ViewBindings.findChildViewById(rootView, id);
      if (preBtn == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed; any other root type throws
      // ClassCastException.
      return new ActivityMyPictureAlbumBinding((RelativeLayout) rootView, backBtn, emptyBg,
          gridView, jumpDraw, nextBtn, pictureAlbum, preBtn);
    }
    // Converts the failing numeric id into its resource name so the exception message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
