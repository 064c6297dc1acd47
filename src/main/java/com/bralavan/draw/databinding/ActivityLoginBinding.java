/*
 * Connects the activity_login layout to typed fields. inflate turns the layout resource into a
 * view tree and passes its root to bind. bind looks up nine descendants by ID, in a fixed order,
 * and builds the instance only once every one is found. The first missing ID causes a
 * NullPointerException that names its resource. The root is a LinearLayout, and getRoot returns it
 * unchanged.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The cast in bind requires this layout's outermost element to be a LinearLayout. A different
   * root type throws a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox agreePrivacy;

  /**
   * The same R.id.backBtn identifier appears in other layouts as an ImageView. Here it must be a
   * TextView, because the type is checked per layout when bind assigns the lookup result.
   */
  @NonNull
  public final TextView backBtn;

  @NonNull
  public final ImageView clearPhone;

  @NonNull
  public final EditText code;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final TextView loginBtn;

  @NonNull
  public final EditText phone;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final TextView sendCode;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull CheckBox agreePrivacy,
      @NonNull TextView backBtn, @NonNull ImageView clearPhone, @NonNull EditText code,
      @NonNull TextView countdown, @NonNull TextView loginBtn, @NonNull EditText phone,
      @NonNull TextView privacyText, @NonNull TextView sendCode) {
    this.rootView = rootView;
    this.agreePrivacy = agreePrivacy;
    this.backBtn = backBtn;
    this.clearPhone = clearPhone;
    this.code = code;
    this.countdown = countdown;
    this.loginBtn = loginBtn;
    this.phone = phone;
    this.privacyText = privacyText;
    this.sendCode = sendCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the caller must place getRoot() into a window or
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false. The parent, if given, provides layout params only, and
    // the single attach happens below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // This runs only for attachToParent set to true, and then needs a non-null parent; with a
      // null parent it throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every break jumps straight past the return to the throw, with id naming the view that was
    // not found. For example, if agree_privacy, backBtn and clear_phone resolve but code does not,
    // the error names R.id.code, and countdown through sendCode are never searched.
    missingId: {
      id = R.id.agree_privacy;
      CheckBox agreePrivacy = ViewBindings.findChildViewById(rootView, id);
      if (agreePrivacy == null) {
        break missingId;
      }

      id = R.id.backBtn;
      TextView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.clear_phone;
      ImageView clearPhone = ViewBindings.findChildViewById(rootView, id);
      if (clearPhone == null) {
        break missingId;
      }

      id = R.id.code;
      EditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.countdown;
      TextView countdown = ViewBindings.findChildViewById(rootView, id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      TextView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.phone;
      EditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.privacy_text;
      TextView privacyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.sendCode;
      TextView sendCode = ViewBindings.findChildViewById(rootView, id);
      if (sendCode == null) {
        break missingId;
      }

      // This is the only path that returns, so an instance with a null field never escapes bind.
      return new ActivityLoginBinding((LinearLayout) rootView, agreePrivacy, backBtn, clearPhone,
          code, countdown, loginBtn, phone, privacyText, sendCode);
    }
    // getResourceName supplies the readable package:type/name of the missing ID, which is appended
    // to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
