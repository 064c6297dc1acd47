/*
 * Holds typed references to the views of the activity_user_info layout so callers can reach them
 * without their own ID lookups. Both inflate overloads end in bind. bind looks up every required
 * ID under the root in a fixed order, stops at the first one that is absent and throws, and
 * otherwise hands all found views to the private constructor. The constructor stores them in final
 * public fields, and getRoot returns the root RelativeLayout. Nothing is reassigned after
 * construction, so one instance stays tied to one inflated view tree.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

/**
 * Instances come only from bind, since the constructor is private; implementing ViewBinding lets
 * code that accepts any binding reach the root through getRoot.
 */
public final class ActivityUserInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed RelativeLayout because bind casts the root to
   * that class, so a layout whose root is another ViewGroup type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field holds the view bind found under its paired R.id, here agree_continue_btn;
   * all are final and non-null, because bind throws instead of building the binding when any of
   * them is absent.
   */
  @NonNull
  public final TextView agreeContinueBtn;

  @NonNull
  public final CheckBox agreePrivacy;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final RelativeLayout avatarList;

  @NonNull
  public final ScrollView avatarListBox;

  @NonNull
  public final RelativeLayout avatarPopup;

  @NonNull
  public final TextView avatarText;

  @NonNull
  public final ImageView backBtn;

  /**
   * backBtn, backBtn2 and backBtn3 are bound from three separate IDs, so each is its own ImageView
   * and not an alias of the others.
   */
  @NonNull
  public final ImageView backBtn2;

  @NonNull
  public final ImageView backBtn3;

  @NonNull
  public final LinearLayout backLoginBtn;

  @NonNull
  public final ImageView backLoginBtnIcon;

  @NonNull
  public final TextView cancelBtn1;

  @NonNull
  public final TextView cancelBtn2;

  @NonNull
  public final ImageView closeAvatarList;

  @NonNull
  public final ImageView closeContinueBtn;

  @NonNull
  public final EditText code;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final TextView editBtn;

  @NonNull
  public final LinearLayout editName;

  @NonNull
  public final RelativeLayout editNameBox;

  @NonNull
  public final RelativeLayout editNamePopup;

  @NonNull
  public final LinearLayout feedbackBtn;

  @NonNull
  public final RelativeLayout feedbackPopup;

  @NonNull
  public final TextView feedbackSureBtn;

  @NonNull
  public final EditText feedbackText;

  @NonNull
  public final RelativeLayout feedbackTextBox;

  @NonNull
  public final LinearLayout jumpPrivacy;

  @NonNull
  public final ImageView loginBackBtn;

  @NonNull
  public final RelativeLayout loginBox;

  @NonNull
  public final TextView loginBtn;

  @NonNull
  public final LinearLayout loginLBox;

  @NonNull
  public final RelativeLayout loginPopup;

  @NonNull
  public final ImageView logoffBtn;

  @NonNull
  public final LinearLayout logoffBtnBox;

  @NonNull
  public final RelativeLayout logoffPopup;

  @NonNull
  public final LinearLayout logoutBtn;

  @NonNull
  public final RelativeLayout logoutPopup;

  @NonNull
  public final TextView name;

  @NonNull
  public final EditText nameEdit;

  /**
   * Declared as android.widget.Switch, so the view under openPersonalizedAd must be that class or
   * a subclass, otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final Switch openPersonalizedAd;

  @NonNull
  public final EditText phone;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final TextView privacyText2;

  @NonNull
  public final TextView recordNumber;

  @NonNull
  public final TextView sendCode;

  @NonNull
  public final LinearLayout sendcodeBox;

  @NonNull
  public final TextView sureBtn1;

  @NonNull
  public final TextView sureBtn2;

  @NonNull
  public final RelativeLayout surePPopup;

  @NonNull
  public final LinearLayout switchBtn;

  @NonNull
  public final TextView userIdText;

  /**
   * Only bind calls this, passing the root and 52 views by position; many parameters share a type
   * such as TextView or RelativeLayout, so a swapped pair in the call still compiles but stores
   * the wrong view, and the call in bind must keep the same order as this list.
   */
  private ActivityUserInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView agreeContinueBtn, @NonNull CheckBox agreePrivacy,
      @NonNull ImageView avatar, @NonNull RelativeLayout avatarList,
      @NonNull ScrollView avatarListBox, @NonNull RelativeLayout avatarPopup,
      @NonNull TextView avatarText, @NonNull ImageView backBtn, @NonNull ImageView backBtn2,
      @NonNull ImageView backBtn3, @NonNull LinearLayout backLoginBtn,
      @NonNull ImageView backLoginBtnIcon, @NonNull TextView cancelBtn1,
      @NonNull TextView cancelBtn2, @NonNull ImageView closeAvatarList,
      @NonNull ImageView closeContinueBtn, @NonNull EditText code, @NonNull TextView countdown,
      @NonNull TextView editBtn, @NonNull LinearLayout editName,
      @NonNull RelativeLayout editNameBox, @NonNull RelativeLayout editNamePopup,
      @NonNull LinearLayout feedbackBtn, @NonNull RelativeLayout feedbackPopup,
      @NonNull TextView feedbackSureBtn, @NonNull EditText feedbackText,
      @NonNull RelativeLayout feedbackTextBox, @NonNull LinearLayout jumpPrivacy,
      @NonNull ImageView loginBackBtn, @NonNull RelativeLayout loginBox,
      @NonNull TextView loginBtn, @NonNull LinearLayout loginLBox,
      @NonNull RelativeLayout loginPopup, @NonNull ImageView logoffBtn,
      @NonNull LinearLayout logoffBtnBox, @NonNull RelativeLayout logoffPopup,
      @NonNull LinearLayout logoutBtn, @NonNull RelativeLayout logoutPopup, @NonNull TextView name,
      @NonNull EditText nameEdit, @NonNull Switch openPersonalizedAd, @NonNull EditText phone,
      @NonNull TextView privacyText, @NonNull TextView privacyText2, @NonNull TextView recordNumber,
      @NonNull TextView sendCode, @NonNull LinearLayout sendcodeBox, @NonNull TextView sureBtn1,
      @NonNull TextView sureBtn2, @NonNull RelativeLayout surePPopup, @NonNull LinearLayout switchBtn,
      @NonNull TextView userIdText) {
    // Each argument is stored once in its final field, and nothing in the class replaces a view
    // afterwards.
    this.rootView = rootView;
    this.agreeContinueBtn = agreeContinueBtn;
    this.agreePrivacy = agreePrivacy;
    this.avatar = avatar;
    this.avatarList = avatarList;
    this.avatarListBox = avatarListBox;
    this.avatarPopup = avatarPopup;
    this.avatarText = avatarText;
    this.backBtn = backBtn;
    this.backBtn2 = backBtn2;
    this.backBtn3 = backBtn3;
    this.backLoginBtn = backLoginBtn;
    this.backLoginBtnIcon = backLoginBtnIcon;
    this.cancelBtn1 = cancelBtn1;
    this.cancelBtn2 = cancelBtn2;
    this.closeAvatarList = closeAvatarList;
    this.closeContinueBtn = closeContinueBtn;
    this.code = code;
    this.countdown = countdown;
    this.editBtn = editBtn;
    this.editName = editName;
    this.editNameBox = editNameBox;
    this.editNamePopup = editNamePopup;
    this.feedbackBtn = feedbackBtn;
    this.feedbackPopup = feedbackPopup;
    this.feedbackSureBtn = feedbackSureBtn;
    this.feedbackText = feedbackText;
    this.feedbackTextBox = feedbackTextBox;
    this.jumpPrivacy = jumpPrivacy;
    this.loginBackBtn = loginBackBtn;
    this.loginBox = loginBox;
    this.loginBtn = loginBtn;
    this.loginLBox = loginLBox;
    this.loginPopup = loginPopup;
    this.logoffBtn = logoffBtn;
    this.logoffBtnBox = logoffBtnBox;
    this.logoffPopup = logoffPopup;
    this.logoutBtn = logoutBtn;
    this.logoutPopup = logoutPopup;
    this.name = name;
    this.nameEdit = nameEdit;
    this.openPersonalizedAd = openPersonalizedAd;
    this.phone = phone;
    this.privacyText = privacyText;
    this.privacyText2 = privacyText2;
    this.recordNumber = recordNumber;
    this.sendCode = sendCode;
    this.sendcodeBox = sendcodeBox;
    this.sureBtn1 = sureBtn1;
    this.sureBtn2 = sureBtn2;
    this.surePPopup = surePPopup;
    this.switchBtn = switchBtn;
    this.userIdText = userIdText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view that was inflated or passed to bind, narrowed to RelativeLayout;
    // callers that need the whole screen use this instead of any field.
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so LayoutInflater has no parent to build layout
    // parameters from and the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true LayoutInflater returns the parent
    // instead of the inflated root, and bind would then search and cast the wrong view; parent is
    // still passed so the root's layout parameters are built for it.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      // Adds the root only after inflation; if attachToParent is true while parent is null, this
      // call throws a NullPointerException before bind runs.
      parent.addView(root);
    }
    // All lookups and null checks happen in bind, so inflate and bind fail the same way on a
    // layout that lacks an ID.
    return bind(root);
  }

  /**
   * Accepts a view already inflated from this layout and searches its descendants for each ID; it
   * never returns a partial binding, since either every view is found and wrapped or an exception
   * leaves the method.
   */
  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id declared above is reassigned before every lookup, so when a break leaves this labeled
    // block it still holds the ID that was not found; the code after the block relies on that to
    // name it.
    missingId: {
      // Lookups run in field order and stop at the first null: if agree_continue_btn is present
      // but agree_privacy is not, the break comes at agree_privacy and no later ID is checked.
      id = R.id.agree_continue_btn;
      // findChildViewById returns null when no descendant has the ID, which is the only case the
      // following check handles; a found view of another class fails on this assignment instead.
      TextView agreeContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (agreeContinueBtn == null) {
        break missingId;
      }

      id = R.id.agree_privacy;
      CheckBox agreePrivacy = ViewBindings.findChildViewById(rootView, id);
      if (agreePrivacy == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_list;
      RelativeLayout avatarList = ViewBindings.findChildViewById(rootView, id);
      if (avatarList == null) {
        break missingId;
      }

      id = R.id.avatar_list_box;
      ScrollView avatarListBox = ViewBindings.findChildViewById(rootView, id);
      if (avatarListBox == null) {
        break missingId;
      }

      id = R.id.avatar_popup;
      RelativeLayout avatarPopup = ViewBindings.findChildViewById(rootView, id);
      if (avatarPopup == null) {
        break missingId;
      }

      id = R.id.avatar_text;
      TextView avatarText = ViewBindings.findChildViewById(rootView, id);
      if (avatarText == null) {
        break missingId;
      }

      // Layout IDs mix camelCase and underscores, and each local takes the camelCase form, so
      // backBtn keeps its name while back_login_btn below becomes backLoginBtn.
      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.backBtn2;
      ImageView backBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (backBtn2 == null) {
        break missingId;
      }

      id = R.id.backBtn3;
      ImageView backBtn3 = ViewBindings.findChildViewById(rootView, id);
      if (backBtn3 == null) {
        break missingId;
      }

      id = R.id.back_login_btn;
      LinearLayout backLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (backLoginBtn == null) {
        break missingId;
      }

      id = R.id.back_login_btn_icon;
      ImageView backLoginBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (backLoginBtnIcon == null) {
        break missingId;
      }

      id = R.id.cancel_btn1;
      TextView cancelBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn1 == null) {
        break missingId;
      }

      id = R.id.cancel_btn2;
      TextView cancelBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn2 == null) {
        break missingId;
      }

      id = R.id.close_avatar_list;
      ImageView closeAvatarList = ViewBindings.findChildViewById(rootView, id);
      if (closeAvatarList == null) {
        break missingId;
      }

      id = R.id.close_continue_btn;
      ImageView closeContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeContinueBtn == null) {
        break missingId;
      }

      // code is an EditText, as are feedbackText, nameEdit and phone further down; a view of
      // another class under any of these IDs fails its assignment.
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

      id = R.id.edit_btn;
      TextView editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.edit_name;
      LinearLayout editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.edit_name_box;
      RelativeLayout editNameBox = ViewBindings.findChildViewById(rootView, id);
      if (editNameBox == null) {
        break missingId;
      }

      id = R.id.edit_name_popup;
      RelativeLayout editNamePopup = ViewBindings.findChildViewById(rootView, id);
      if (editNamePopup == null) {
        break missingId;
      }

      id = R.id.feedback_btn;
      LinearLayout feedbackBtn = ViewBindings.findChildViewById(rootView, id);
      if (feedbackBtn == null) {
        break missingId;
      }

      id = R.id.feedback_popup;
      RelativeLayout feedbackPopup = ViewBindings.findChildViewById(rootView, id);
      if (feedbackPopup == null) {
        break missingId;
      }

      id = R.id.feedback_sure_btn;
      TextView feedbackSureBtn = ViewBindings.findChildViewById(rootView, id);
      if (feedbackSureBtn == null) {
        break missingId;
      }

      id = R.id.feedback_text;
      EditText feedbackText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.feedback_text_box;
      RelativeLayout feedbackTextBox = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTextBox == null) {
        break missingId;
      }

      id = R.id.jumpPrivacy;
      LinearLayout jumpPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (jumpPrivacy == null) {
        break missingId;
      }

      // login_backBtn becomes loginBackBtn, a separate view from the plain backBtn looked up
      // earlier even though both are ImageViews.
      id = R.id.login_backBtn;
      ImageView loginBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBackBtn == null) {
        break missingId;
      }

      id = R.id.login_box;
      RelativeLayout loginBox = ViewBindings.findChildViewById(rootView, id);
      if (loginBox == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      TextView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_l_box;
      LinearLayout loginLBox = ViewBindings.findChildViewById(rootView, id);
      if (loginLBox == null) {
        break missingId;
      }

      id = R.id.login_popup;
      RelativeLayout loginPopup = ViewBindings.findChildViewById(rootView, id);
      if (loginPopup == null) {
        break missingId;
      }

      id = R.id.logoff_btn;
      ImageView logoffBtn = ViewBindings.findChildViewById(rootView, id);
      if (logoffBtn == null) {
        break missingId;
      }

      id = R.id.logoff_btn_box;
      LinearLayout logoffBtnBox = ViewBindings.findChildViewById(rootView, id);
      if (logoffBtnBox == null) {
        break missingId;
      }

      id = R.id.logoff_popup;
      RelativeLayout logoffPopup = ViewBindings.findChildViewById(rootView, id);
      if (logoffPopup == null) {
        break missingId;
      }

      id = R.id.logout_btn;
      LinearLayout logoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (logoutBtn == null) {
        break missingId;
      }

      id = R.id.logout_popup;
      RelativeLayout logoutPopup = ViewBindings.findChildViewById(rootView, id);
      if (logoutPopup == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_edit;
      EditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.openPersonalizedAd;
      Switch openPersonalizedAd = ViewBindings.findChildViewById(rootView, id);
      if (openPersonalizedAd == null) {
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

      id = R.id.privacy_text2;
      TextView privacyText2 = ViewBindings.findChildViewById(rootView, id);
      if (privacyText2 == null) {
        break missingId;
      }

      id = R.id.record_number;
      TextView recordNumber = ViewBindings.findChildViewById(rootView, id);
      if (recordNumber == null) {
        break missingId;
      }

      id = R.id.sendCode;
      TextView sendCode = ViewBindings.findChildViewById(rootView, id);
      if (sendCode == null) {
        break missingId;
      }

      id = R.id.sendcode_box;
      LinearLayout sendcodeBox = ViewBindings.findChildViewById(rootView, id);
      if (sendcodeBox == null) {
        break missingId;
      }

      id = R.id.sure_btn1;
      TextView sureBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (sureBtn1 == null) {
        break missingId;
      }

      id = R.id.sure_btn2;
      TextView sureBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (sureBtn2 == null) {
        break missingId;
      }

      id = R.id.sure_p_popup;
      RelativeLayout surePPopup = ViewBindings.findChildViewById(rootView, id);
      if (surePPopup == null) {
        break missingId;
      }

      id = R.id.switch_btn;
      LinearLayout switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 52 views were found.
      id = R.id.user_id_text;
      TextView userIdText = ViewBindings.findChildViewById(rootView, id);
      if (userIdText == null) {
        break missingId;
      }

      // The cast of rootView to RelativeLayout happens only here, after every lookup has
      // succeeded, so a missing ID is reported before a wrong root type would be.
      return new ActivityUserInfoBinding((RelativeLayout) rootView, agreeContinueBtn, agreePrivacy,
          avatar, avatarList, avatarListBox, avatarPopup, avatarText, backBtn, backBtn2, backBtn3,
          backLoginBtn, backLoginBtnIcon, cancelBtn1, cancelBtn2, closeAvatarList, closeContinueBtn,
          code, countdown, editBtn, editName, editNameBox, editNamePopup, feedbackBtn,
          feedbackPopup, feedbackSureBtn, feedbackText, feedbackTextBox, jumpPrivacy, loginBackBtn,
          loginBox, loginBtn, loginLBox, loginPopup, logoffBtn, logoffBtnBox, logoffPopup,
          logoutBtn, logoutPopup, name, nameEdit, openPersonalizedAd, phone, privacyText,
          privacyText2, recordNumber, sendCode, sendcodeBox, sureBtn1, sureBtn2, surePPopup,
          switchBtn, userIdText);
    }
    // Reached only through a break; Resources.getResourceName turns the failing integer ID into a
    // readable string of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException instead of returning null, so the caller never holds a
    // binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
