/*
 * Holds typed references to the four views of the activity_certificate layout: backBtn, empty_box
 * and picture_album as LinearLayouts, and gridView as a GridView, all under a RelativeLayout root.
 * inflate builds the layout and hands its root to bind, and bind can also be called on an existing
 * tree. bind finds each view by id in declaration order and throws on the first one missing, so a
 * successful result has no null fields.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

public final class ActivityCertificateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * backBtn is a LinearLayout in this layout but an ImageView in activity_big_member. The same
   * R.id.backBtn must match whichever type each binding declares for it.
   */
  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final LinearLayout emptyBox;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final LinearLayout pictureAlbum;

  private ActivityCertificateBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout backBtn, @NonNull LinearLayout emptyBox, @NonNull GridView gridView,
      @NonNull LinearLayout pictureAlbum) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.emptyBox = emptyBox;
    this.gridView = gridView;
    this.pictureAlbum = pictureAlbum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCertificateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the layout's own top view. The optional
    // attach is done by hand, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_certificate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCertificateBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A null lookup breaks to the throw below, and id still holds the failed lookup's resource.
    missingId: {
      id = R.id.backBtn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.empty_box;
      LinearLayout emptyBox = ViewBindings.findChildViewById(rootView, id);
      if (emptyBox == null) {
        break missingId;
      }

      id = R.id.gridView;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.picture_album;
      LinearLayout pictureAlbum = ViewBindings.findChildViewById(rootView, id);
      if (pictureAlbum == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the layout's top view is a RelativeLayout.
      return new ActivityCertificateBinding((RelativeLayout) rootView, backBtn, emptyBox, gridView,
          pictureAlbum);
    }
    // For example, if empty_box is missing, backBtn has already been found, id holds
    // R.id.empty_box, and gridView and picture_album are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
