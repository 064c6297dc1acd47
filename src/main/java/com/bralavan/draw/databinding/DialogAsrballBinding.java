/*
 * Binds the dialog_asrball layout, a RelativeLayout root holding a box, a text view, an image view
 * and a SpinKitView spinner. inflate builds the view tree and bind resolves the required children
 * by id, returning the binding only when every lookup succeeds and otherwise throwing a
 * NullPointerException that names the missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;
import com.github.ybq.android.spinkit.SpinKitView;

public final class DialogAsrballBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout asrBox;

  /**
   * The same object as the root view, exposed under a second name.
   */
  @NonNull
  public final RelativeLayout asrDialog;

  @NonNull
  public final TextView asrText;

  @NonNull
  public final ImageView micBtn;

  @NonNull
  public final SpinKitView spinKit;

  private DialogAsrballBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout asrBox,
      @NonNull RelativeLayout asrDialog, @NonNull TextView asrText, @NonNull ImageView micBtn,
      @NonNull SpinKitView spinKit) {
    this.rootView = rootView;
    this.asrBox = asrBox;
    this.asrDialog = asrDialog;
    this.asrText = asrText;
    this.micBtn = micBtn;
    this.spinKit = spinKit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAsrballBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAsrballBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_asrball, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAsrballBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.asr_box;
      RelativeLayout asrBox = ViewBindings.findChildViewById(rootView, id);
      if (asrBox == null) {
        break missingId;
      }

      // asrDialog is taken from the root by cast instead of by lookup, so id is not updated and
      // this step cannot trigger the missing-view exception; a root that is not a RelativeLayout
      // throws ClassCastException.
      RelativeLayout asrDialog = (RelativeLayout) rootView;

      id = R.id.asr_text;
      TextView asrText = ViewBindings.findChildViewById(rootView, id);
      if (asrText == null) {
        break missingId;
      }

      id = R.id.mic_btn;
      ImageView micBtn = ViewBindings.findChildViewById(rootView, id);
      if (micBtn == null) {
        break missingId;
      }

      // spin_kit is checked last, so its id is what the exception reports when only the spinner is
      // absent.
      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      return new DialogAsrballBinding((RelativeLayout) rootView, asrBox, asrDialog, asrText, micBtn,
          spinKit);
    }
    // getResourceName turns the numeric id into its full resource name, such as the asr_text entry
    // when that text view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
