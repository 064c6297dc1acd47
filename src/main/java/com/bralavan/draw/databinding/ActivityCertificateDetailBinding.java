/*
 * Holds typed references to the five views of the activity_certificate_detail layout: backBtn and
 * picture_album as LinearLayouts, certificate_box and painting as ImageViews, and title as a
 * TextView. inflate builds the layout without attaching it during inflation, optionally adds it to
 * a parent, and then calls bind. bind looks up each id in order and either returns a binding whose
 * fields are all non-null or throws, naming the first id it could not find.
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

public final class ActivityCertificateDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * backBtn and picture_album use the same ids and LinearLayout types as in activity_certificate,
   * so the two layouts can share click handling written against LinearLayout.
   */
  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final ImageView certificateBox;

  @NonNull
  public final ImageView painting;

  @NonNull
  public final LinearLayout pictureAlbum;

  @NonNull
  public final TextView title;

  /**
   * Stores the views found by bind without checking them again.
   */
  private ActivityCertificateDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout backBtn, @NonNull ImageView certificateBox, @NonNull ImageView painting,
      @NonNull LinearLayout pictureAlbum, @NonNull TextView title) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.certificateBox = certificateBox;
    this.painting = painting;
    this.pictureAlbum = pictureAlbum;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCertificateDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCertificateDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is kept separate from parent so that bind always receives the layout's own top
    // view. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_certificate_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCertificateDetailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each lookup sets id first, so breaking out of this block reports exactly the view that was
    // not found.
    missingId: {
      id = R.id.backBtn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.certificate_box;
      // The declared local type acts as a cast. A view under certificate_box that is not an
      // ImageView throws ClassCastException instead of the missing-id error.
      ImageView certificateBox = ViewBindings.findChildViewById(rootView, id);
      if (certificateBox == null) {
        break missingId;
      }

      id = R.id.painting;
      ImageView painting = ViewBindings.findChildViewById(rootView, id);
      if (painting == null) {
        break missingId;
      }

      id = R.id.picture_album;
      LinearLayout pictureAlbum = ViewBindings.findChildViewById(rootView, id);
      if (pictureAlbum == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. rootView must be a RelativeLayout or the cast
      // throws.
      return new ActivityCertificateDetailBinding((RelativeLayout) rootView, backBtn, certificateBox,
          painting, pictureAlbum, title);
    }
    // The message uses the full resource name. For example, a layout without painting stops after
    // certificate_box and reports a name ending in id/painting.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
