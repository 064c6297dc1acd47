/*
 * Gives typed access to the three required child views of the certificate_item layout, whose root
 * is a LinearLayout. The inflate overloads build the layout and pass its root to bind, which looks
 * up each child by id in order and throws a NullPointerException naming the first id it cannot
 * find.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

public final class CertificateItemBinding implements ViewBinding {
  /**
   * The root as handed to bind and cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView certificateBox;

  @NonNull
  public final TextView competitionNum;

  @NonNull
  public final ImageView painting;

  private CertificateItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView certificateBox, @NonNull TextView competitionNum,
      @NonNull ImageView painting) {
    this.rootView = rootView;
    this.certificateBox = certificateBox;
    this.competitionNum = competitionNum;
    this.painting = painting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CertificateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CertificateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps attaching under this method's control;
    // parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.certificate_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CertificateItemBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failing lookup's id; for instance, a missing painting view yields a
    // message with painting's resource name.
    missingId: {
      id = R.id.certificate_box;
      ImageView certificateBox = ViewBindings.findChildViewById(rootView, id);
      if (certificateBox == null) {
        break missingId;
      }

      id = R.id.competition_num;
      TextView competitionNum = ViewBindings.findChildViewById(rootView, id);
      if (competitionNum == null) {
        break missingId;
      }

      id = R.id.painting;
      ImageView painting = ViewBindings.findChildViewById(rootView, id);
      if (painting == null) {
        break missingId;
      }

      return new CertificateItemBinding((LinearLayout) rootView, certificateBox, competitionNum,
          painting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
