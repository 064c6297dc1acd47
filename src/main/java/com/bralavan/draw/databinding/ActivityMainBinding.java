/*
 * Binds the view tree of the activity_main layout resource to one object whose final fields give
 * typed access to each child view with an ID listed here. Callers either call inflate, which
 * inflates the layout and can attach it to a parent, or hand an already-inflated root to bind.
 * Both routes end in bind, which looks up every ID in a fixed order and passes the results to the
 * private constructor. If any lookup comes back empty, bind throws NullPointerException naming
 * that ID's resource, so a returned binding never holds a null view. The binding only keeps
 * references and adds no listeners or state of its own.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Instances come only from the static inflate and bind methods because the constructor is private.
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing this
 * concrete layout.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Held privately and handed out only by getRoot; its RelativeLayout type comes from the cast
   * bind applies to the view it is given.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final and set once in the constructor, so it cannot be pointed at another
   * view later, though the view it refers to stays fully mutable; bind only reaches the
   * constructor after checking that every one of these views is non-null.
   */
  @NonNull
  public final TextView agreeBtn;

  @NonNull
  public final TextView agreeContinueBtn;

  /**
   * Declared as CheckBox, so the view under R.id.agree_privacy must be a CheckBox or a subclass;
   * otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CheckBox agreePrivacy;

  @NonNull
  public final LinearLayout aiDrawBox;

  @NonNull
  public final ImageView aiDrawBtn;

  @NonNull
  public final RelativeLayout aiDrawList;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView backBtn2;

  @NonNull
  public final ImageView backBtn3;

  @NonNull
  public final LinearLayout backLoginBtn;

  @NonNull
  public final ImageView backLoginBtnIcon;

  @NonNull
  public final ImageView bannerAvatar;

  @NonNull
  public final RelativeLayout bannerBox;

  @NonNull
  public final TextView bannerDesc;

  @NonNull
  public final ImageView bannerIcon;

  /**
   * Typed with the RoundedImageView class from the makeramen library, so the layout must declare
   * that class or a subclass at R.id.banner_image; a plain ImageView there would make bind throw
   * ClassCastException.
   */
  @NonNull
  public final RoundedImageView bannerImage;

  @NonNull
  public final TextView bannerName;

  @NonNull
  public final TextView bannerStr;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final LinearLayout btnVideo;

  @NonNull
  public final LinearLayout certificateBtn;

  @NonNull
  public final ImageView clearPhone;

  @NonNull
  public final ImageView closeContinueBtn;

  @NonNull
  public final ImageView closeFreeMemberBtn;

  @NonNull
  public final LinearLayout closePush;

  @NonNull
  public final EditText code;

  @NonNull
  public final RelativeLayout codePopup;

  @NonNull
  public final ImageView coloringBtn;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final ImageView drawSquareBtn;

  @NonNull
  public final TextView editBtn;

  @NonNull
  public final RelativeLayout editNameBox;

  @NonNull
  public final RelativeLayout editNamePopup;

  @NonNull
  public final RelativeLayout feedbackPopup;

  @NonNull
  public final TextView feedbackSureBtn;

  @NonNull
  public final EditText feedbackText;

  @NonNull
  public final RelativeLayout feedbackTextBox;

  @NonNull
  public final TextView freeMemberExpire;

  @NonNull
  public final LinearLayout freeMemberPopup;

  @NonNull
  public final LinearLayout goBuyVip;

  @NonNull
  public final ImageView gukaBtn;

  @NonNull
  public final ImageView hideCode;

  @NonNull
  public final ImageView hideVideoPopup;

  @NonNull
  public final RelativeLayout loginBox;

  @NonNull
  public final TextView loginBtn;

  @NonNull
  public final LinearLayout loginLBox;

  @NonNull
  public final RelativeLayout loginPopup;

  @NonNull
  public final ImageView lookPictureBtn;

  @NonNull
  public final TextView memberExpire;

  @NonNull
  public final ImageView memberIcon;

  @NonNull
  public final TextView memberTitle;

  @NonNull
  public final TextView moreAiDrawBtn;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final EditText phone;

  @NonNull
  public final ImageView planetBtn;

  @NonNull
  public final LinearLayout privacyPopup;

  @NonNull
  public final TextView privacyPopupText;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final TextView privacyText2;

  @NonNull
  public final ImageView puzzleBtn;

  @NonNull
  public final ImageView qqCode;

  @NonNull
  public final TextView rejectBtn;

  @NonNull
  public final LinearLayout reportBtn;

  @NonNull
  public final TextView sendCode;

  @NonNull
  public final LinearLayout sendcodeBox;

  @NonNull
  public final LinearLayout showCode;

  @NonNull
  public final ImageView startDrawBtn;

  @NonNull
  public final RelativeLayout surePPopup;

  @NonNull
  public final LinearLayout systemAccountButton;

  @NonNull
  public final ImageView systemAccountIcon;

  @NonNull
  public final TextView systemAccountText;

  @NonNull
  public final LinearLayout systemLoginBox;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final TextView userName;

  @NonNull
  public final LinearLayout userNameBox;

  /**
   * PlayerView comes from the ExoPlayer UI library; this binding only holds the view and never
   * attaches a player to it.
   */
  @NonNull
  public final PlayerView video;

  @NonNull
  public final RelativeLayout videoPopup;

  @NonNull
  public final ImageView wechatCode;

  @NonNull
  public final LinearLayout wxLoginBtn;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null. It takes
   * the root followed by one view per public field, in the same order as the fields, and does
   * nothing but store them.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull TextView agreeBtn,
      @NonNull TextView agreeContinueBtn, @NonNull CheckBox agreePrivacy,
      @NonNull LinearLayout aiDrawBox, @NonNull ImageView aiDrawBtn,
      @NonNull RelativeLayout aiDrawList, @NonNull ImageView backBtn, @NonNull ImageView backBtn2,
      @NonNull ImageView backBtn3, @NonNull LinearLayout backLoginBtn,
      @NonNull ImageView backLoginBtnIcon, @NonNull ImageView bannerAvatar,
      @NonNull RelativeLayout bannerBox, @NonNull TextView bannerDesc,
      @NonNull ImageView bannerIcon, @NonNull RoundedImageView bannerImage,
      @NonNull TextView bannerName, @NonNull TextView bannerStr, @NonNull ImageView btnShare,
      @NonNull LinearLayout btnVideo, @NonNull LinearLayout certificateBtn,
      @NonNull ImageView clearPhone, @NonNull ImageView closeContinueBtn,
      @NonNull ImageView closeFreeMemberBtn, @NonNull LinearLayout closePush,
      @NonNull EditText code, @NonNull RelativeLayout codePopup, @NonNull ImageView coloringBtn,
      @NonNull TextView countdown, @NonNull ImageView drawSquareBtn, @NonNull TextView editBtn,
      @NonNull RelativeLayout editNameBox, @NonNull RelativeLayout editNamePopup,
      @NonNull RelativeLayout feedbackPopup, @NonNull TextView feedbackSureBtn,
      @NonNull EditText feedbackText, @NonNull RelativeLayout feedbackTextBox,
      @NonNull TextView freeMemberExpire, @NonNull LinearLayout freeMemberPopup,
      @NonNull LinearLayout goBuyVip, @NonNull ImageView gukaBtn, @NonNull ImageView hideCode,
      @NonNull ImageView hideVideoPopup, @NonNull RelativeLayout loginBox,
      @NonNull TextView loginBtn, @NonNull LinearLayout loginLBox,
      @NonNull RelativeLayout loginPopup, @NonNull ImageView lookPictureBtn,
      @NonNull TextView memberExpire, @NonNull ImageView memberIcon,
      @NonNull TextView memberTitle, @NonNull TextView moreAiDrawBtn, @NonNull EditText nameEdit,
      @NonNull EditText phone, @NonNull ImageView planetBtn, @NonNull LinearLayout privacyPopup,
      @NonNull TextView privacyPopupText, @NonNull TextView privacyText,
      @NonNull TextView privacyText2, @NonNull ImageView puzzleBtn, @NonNull ImageView qqCode,
      @NonNull TextView rejectBtn, @NonNull LinearLayout reportBtn, @NonNull TextView sendCode,
      @NonNull LinearLayout sendcodeBox, @NonNull LinearLayout showCode,
      @NonNull ImageView startDrawBtn, @NonNull RelativeLayout surePPopup,
      @NonNull LinearLayout systemAccountButton, @NonNull ImageView systemAccountIcon,
      @NonNull TextView systemAccountText, @NonNull LinearLayout systemLoginBox,
      @NonNull ImageView userIcon, @NonNull TextView userName,
      @NonNull LinearLayout userNameBox, @NonNull PlayerView video,
      @NonNull RelativeLayout videoPopup, @NonNull ImageView wechatCode,
      @NonNull LinearLayout wxLoginBtn) {
    // The root is stored as the exact view bind received, cast to RelativeLayout, so getRoot
    // returns the same object the caller inflated or passed in.
    this.rootView = rootView;
    this.agreeBtn = agreeBtn;
    this.agreeContinueBtn = agreeContinueBtn;
    this.agreePrivacy = agreePrivacy;
    this.aiDrawBox = aiDrawBox;
    this.aiDrawBtn = aiDrawBtn;
    this.aiDrawList = aiDrawList;
    this.backBtn = backBtn;
    this.backBtn2 = backBtn2;
    this.backBtn3 = backBtn3;
    this.backLoginBtn = backLoginBtn;
    this.backLoginBtnIcon = backLoginBtnIcon;
    this.bannerAvatar = bannerAvatar;
    this.bannerBox = bannerBox;
    this.bannerDesc = bannerDesc;
    this.bannerIcon = bannerIcon;
    this.bannerImage = bannerImage;
    this.bannerName = bannerName;
    this.bannerStr = bannerStr;
    this.btnShare = btnShare;
    this.btnVideo = btnVideo;
    this.certificateBtn = certificateBtn;
    this.clearPhone = clearPhone;
    this.closeContinueBtn = closeContinueBtn;
    this.closeFreeMemberBtn = closeFreeMemberBtn;
    this.closePush = closePush;
    this.code = code;
    this.codePopup = codePopup;
    this.coloringBtn = coloringBtn;
    this.countdown = countdown;
    this.drawSquareBtn = drawSquareBtn;
    this.editBtn = editBtn;
    this.editNameBox = editNameBox;
    this.editNamePopup = editNamePopup;
    this.feedbackPopup = feedbackPopup;
    this.feedbackSureBtn = feedbackSureBtn;
    this.feedbackText = feedbackText;
    this.feedbackTextBox = feedbackTextBox;
    this.freeMemberExpire = freeMemberExpire;
    this.freeMemberPopup = freeMemberPopup;
    this.goBuyVip = goBuyVip;
    this.gukaBtn = gukaBtn;
    this.hideCode = hideCode;
    this.hideVideoPopup = hideVideoPopup;
    this.loginBox = loginBox;
    this.loginBtn = loginBtn;
    this.loginLBox = loginLBox;
    this.loginPopup = loginPopup;
    this.lookPictureBtn = lookPictureBtn;
    this.memberExpire = memberExpire;
    this.memberIcon = memberIcon;
    this.memberTitle = memberTitle;
    this.moreAiDrawBtn = moreAiDrawBtn;
    this.nameEdit = nameEdit;
    this.phone = phone;
    this.planetBtn = planetBtn;
    this.privacyPopup = privacyPopup;
    this.privacyPopupText = privacyPopupText;
    this.privacyText = privacyText;
    this.privacyText2 = privacyText2;
    this.puzzleBtn = puzzleBtn;
    this.qqCode = qqCode;
    this.rejectBtn = rejectBtn;
    this.reportBtn = reportBtn;
    this.sendCode = sendCode;
    this.sendcodeBox = sendcodeBox;
    this.showCode = showCode;
    this.startDrawBtn = startDrawBtn;
    this.surePPopup = surePPopup;
    this.systemAccountButton = systemAccountButton;
    this.systemAccountIcon = systemAccountIcon;
    this.systemAccountText = systemAccountText;
    this.systemLoginBox = systemLoginBox;
    this.userIcon = userIcon;
    this.userName = userName;
    this.userNameBox = userNameBox;
    this.video = video;
    this.videoPopup = videoPopup;
    this.wechatCode = wechatCode;
    this.wxLoginBtn = wxLoginBtn;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to RelativeLayout, which Java allows as a
   * covariant override, so callers get the concrete layout type without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the stored root with no lookup, so repeated calls are cheap and always yield the
    // same object for the life of the binding.
    return rootView;
  }

  /**
   * Convenience form for a root with no parent, such as a view later passed to an activity's
   * setContentView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build LayoutParams from, so the root's own
    // layout_ attributes are not applied until whatever adds it later supplies params.
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, is used for LayoutParams even if attachToParent is false. Passing
   * attachToParent as true requires a non-null parent, since the addView call below runs on parent
   * directly and a null parent throws NullPointerException there.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here even when the caller asked to attach, because with true
    // LayoutInflater returns the parent instead of the inflated root, and bind must receive the
    // layout's own root to find its children and cast it to RelativeLayout.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching by hand after inflation gives the same tree as inflating with attachToRoot true
    // while keeping root pointing at the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and attaching both finish before bind runs, so when attachToParent was true the
    // views are already in the parent even if bind then throws for a missing ID.
    return bind(root);
  }

  /**
   * Works on any view whose subtree matches activity_main, whether inflated here or elsewhere.
   * Lookups run top to bottom and stop at the first ID that finds nothing, so later IDs are never
   * searched once one is missing.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Reassigned right before each lookup, so when a break leaves the labeled block it still holds
    // the ID that failed; keep each assignment directly ahead of its own lookup or the error
    // message will name the wrong resource.
    int id;
    // The labeled block lets any failed lookup jump with break straight to the error code after
    // the block, skipping the constructor; the successful path leaves only through the return
    // inside it.
    missingId: {
      // Example: if agree_btn is found but agree_continue_btn is not, id equals
      // R.id.agree_continue_btn when the second break runs, and the exception message names that
      // resource.
      id = R.id.agree_btn;
      // ViewBindings.findChildViewById searches beneath rootView and returns null when no view
      // carries the ID. The generic result is cast to the local's declared type at this
      // assignment, so a view of the wrong class fails here with ClassCastException rather than
      // taking the missing-ID path.
      TextView agreeBtn = ViewBindings.findChildViewById(rootView, id);
      // A null result leaves the block at once; the locals found so far are scoped to the labeled
      // block and are simply dropped.
      if (agreeBtn == null) {
        break missingId;
      }

      id = R.id.agree_continue_btn;
      TextView agreeContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (agreeContinueBtn == null) {
        break missingId;
      }

      id = R.id.agree_privacy;
      CheckBox agreePrivacy = ViewBindings.findChildViewById(rootView, id);
      if (agreePrivacy == null) {
        break missingId;
      }

      id = R.id.aiDrawBox;
      LinearLayout aiDrawBox = ViewBindings.findChildViewById(rootView, id);
      if (aiDrawBox == null) {
        break missingId;
      }

      id = R.id.aiDrawBtn;
      ImageView aiDrawBtn = ViewBindings.findChildViewById(rootView, id);
      if (aiDrawBtn == null) {
        break missingId;
      }

      id = R.id.aiDrawList;
      RelativeLayout aiDrawList = ViewBindings.findChildViewById(rootView, id);
      if (aiDrawList == null) {
        break missingId;
      }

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

      // From here on the pattern does not change: assign id, look up, break on null. Only the ID
      // and the declared type differ, and each declared type must match the view class the layout
      // uses for that ID.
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

      id = R.id.banner_avatar;
      ImageView bannerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (bannerAvatar == null) {
        break missingId;
      }

      id = R.id.banner_box;
      RelativeLayout bannerBox = ViewBindings.findChildViewById(rootView, id);
      if (bannerBox == null) {
        break missingId;
      }

      id = R.id.banner_desc;
      TextView bannerDesc = ViewBindings.findChildViewById(rootView, id);
      if (bannerDesc == null) {
        break missingId;
      }

      id = R.id.banner_icon;
      ImageView bannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (bannerIcon == null) {
        break missingId;
      }

      id = R.id.banner_image;
      RoundedImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.banner_name;
      TextView bannerName = ViewBindings.findChildViewById(rootView, id);
      if (bannerName == null) {
        break missingId;
      }

      id = R.id.banner_str;
      TextView bannerStr = ViewBindings.findChildViewById(rootView, id);
      if (bannerStr == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_video;
      LinearLayout btnVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnVideo == null) {
        break missingId;
      }

      id = R.id.certificate_btn;
      LinearLayout certificateBtn = ViewBindings.findChildViewById(rootView, id);
      if (certificateBtn == null) {
        break missingId;
      }

      id = R.id.clear_phone;
      ImageView clearPhone = ViewBindings.findChildViewById(rootView, id);
      if (clearPhone == null) {
        break missingId;
      }

      id = R.id.close_continue_btn;
      ImageView closeContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeContinueBtn == null) {
        break missingId;
      }

      id = R.id.close_free_member_btn;
      ImageView closeFreeMemberBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeFreeMemberBtn == null) {
        break missingId;
      }

      id = R.id.close_push;
      LinearLayout closePush = ViewBindings.findChildViewById(rootView, id);
      if (closePush == null) {
        break missingId;
      }

      id = R.id.code;
      EditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.code_popup;
      RelativeLayout codePopup = ViewBindings.findChildViewById(rootView, id);
      if (codePopup == null) {
        break missingId;
      }

      id = R.id.coloring_btn;
      ImageView coloringBtn = ViewBindings.findChildViewById(rootView, id);
      if (coloringBtn == null) {
        break missingId;
      }

      id = R.id.countdown;
      TextView countdown = ViewBindings.findChildViewById(rootView, id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.drawSquareBtn;
      ImageView drawSquareBtn = ViewBindings.findChildViewById(rootView, id);
      if (drawSquareBtn == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      TextView editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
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

      id = R.id.free_member_expire;
      TextView freeMemberExpire = ViewBindings.findChildViewById(rootView, id);
      if (freeMemberExpire == null) {
        break missingId;
      }

      id = R.id.free_member_popup;
      LinearLayout freeMemberPopup = ViewBindings.findChildViewById(rootView, id);
      if (freeMemberPopup == null) {
        break missingId;
      }

      id = R.id.goBuyVip;
      LinearLayout goBuyVip = ViewBindings.findChildViewById(rootView, id);
      if (goBuyVip == null) {
        break missingId;
      }

      id = R.id.guka_btn;
      ImageView gukaBtn = ViewBindings.findChildViewById(rootView, id);
      if (gukaBtn == null) {
        break missingId;
      }

      id = R.id.hide_code;
      ImageView hideCode = ViewBindings.findChildViewById(rootView, id);
      if (hideCode == null) {
        break missingId;
      }

      id = R.id.hide_video_popup;
      ImageView hideVideoPopup = ViewBindings.findChildViewById(rootView, id);
      if (hideVideoPopup == null) {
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

      id = R.id.lookPictureBtn;
      ImageView lookPictureBtn = ViewBindings.findChildViewById(rootView, id);
      if (lookPictureBtn == null) {
        break missingId;
      }

      id = R.id.member_expire;
      TextView memberExpire = ViewBindings.findChildViewById(rootView, id);
      if (memberExpire == null) {
        break missingId;
      }

      id = R.id.member_icon;
      ImageView memberIcon = ViewBindings.findChildViewById(rootView, id);
      if (memberIcon == null) {
        break missingId;
      }

      id = R.id.member_title;
      TextView memberTitle = ViewBindings.findChildViewById(rootView, id);
      if (memberTitle == null) {
        break missingId;
      }

      id = R.id.moreAiDrawBtn;
      TextView moreAiDrawBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreAiDrawBtn == null) {
        break missingId;
      }

      id = R.id.name_edit;
      EditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.phone;
      EditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.planetBtn;
      ImageView planetBtn = ViewBindings.findChildViewById(rootView, id);
      if (planetBtn == null) {
        break missingId;
      }

      id = R.id.privacy_popup;
      LinearLayout privacyPopup = ViewBindings.findChildViewById(rootView, id);
      if (privacyPopup == null) {
        break missingId;
      }

      id = R.id.privacy_popup_text;
      TextView privacyPopupText = ViewBindings.findChildViewById(rootView, id);
      if (privacyPopupText == null) {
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

      id = R.id.puzzleBtn;
      ImageView puzzleBtn = ViewBindings.findChildViewById(rootView, id);
      if (puzzleBtn == null) {
        break missingId;
      }

      id = R.id.qq_code;
      ImageView qqCode = ViewBindings.findChildViewById(rootView, id);
      if (qqCode == null) {
        break missingId;
      }

      id = R.id.reject_btn;
      TextView rejectBtn = ViewBindings.findChildViewById(rootView, id);
      if (rejectBtn == null) {
        break missingId;
      }

      id = R.id.report_btn;
      LinearLayout reportBtn = ViewBindings.findChildViewById(rootView, id);
      if (reportBtn == null) {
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

      id = R.id.show_code;
      LinearLayout showCode = ViewBindings.findChildViewById(rootView, id);
      if (showCode == null) {
        break missingId;
      }

      id = R.id.startDrawBtn;
      ImageView startDrawBtn = ViewBindings.findChildViewById(rootView, id);
      if (startDrawBtn == null) {
        break missingId;
      }

      id = R.id.sure_p_popup;
      RelativeLayout surePPopup = ViewBindings.findChildViewById(rootView, id);
      if (surePPopup == null) {
        break missingId;
      }

      id = R.id.system_account_button;
      LinearLayout systemAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (systemAccountButton == null) {
        break missingId;
      }

      id = R.id.system_account_icon;
      ImageView systemAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (systemAccountIcon == null) {
        break missingId;
      }

      id = R.id.system_account_text;
      TextView systemAccountText = ViewBindings.findChildViewById(rootView, id);
      if (systemAccountText == null) {
        break missingId;
      }

      id = R.id.system_login_box;
      LinearLayout systemLoginBox = ViewBindings.findChildViewById(rootView, id);
      if (systemLoginBox == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_name_box;
      LinearLayout userNameBox = ViewBindings.findChildViewById(rootView, id);
      if (userNameBox == null) {
        break missingId;
      }

      // The PlayerView lookup behaves like the rest; if the layout uses a different player view
      // class at this ID, the cast at this assignment throws ClassCastException instead of
      // reaching the missing-ID path.
      id = R.id.video;
      PlayerView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.video_popup;
      RelativeLayout videoPopup = ViewBindings.findChildViewById(rootView, id);
      if (videoPopup == null) {
        break missingId;
      }

      // Views late in the list are checked like the early ones, but since bind stops at the first
      // failure, an earlier missing ID hides any later missing ones and only one name is ever
      // reported per call.
      id = R.id.wechat_code;
      ImageView wechatCode = ViewBindings.findChildViewById(rootView, id);
      if (wechatCode == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every ID in this list was found.
      id = R.id.wx_login_btn;
      LinearLayout wxLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (wxLoginBtn == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after every child lookup succeeded, so a root of
      // another type that still contains all the IDs fails here with ClassCastException rather
      // than with the missing-view message.
      return new ActivityMainBinding((RelativeLayout) rootView, agreeBtn, agreeContinueBtn,
          agreePrivacy, aiDrawBox, aiDrawBtn, aiDrawList, backBtn, backBtn2, backBtn3, backLoginBtn,
          backLoginBtnIcon, bannerAvatar, bannerBox, bannerDesc, bannerIcon, bannerImage, bannerName,
          bannerStr, btnShare, btnVideo, certificateBtn, clearPhone, closeContinueBtn,
          closeFreeMemberBtn, closePush, code, codePopup, coloringBtn, countdown, drawSquareBtn,
          editBtn, editNameBox, editNamePopup, feedbackPopup, feedbackSureBtn, feedbackText,
          feedbackTextBox, freeMemberExpire, freeMemberPopup, goBuyVip, gukaBtn, hideCode,
          hideVideoPopup, loginBox, loginBtn, loginLBox, loginPopup, lookPictureBtn, memberExpire,
          memberIcon, memberTitle, moreAiDrawBtn, nameEdit, phone, planetBtn, privacyPopup,
          privacyPopupText, privacyText, privacyText2, puzzleBtn, qqCode, rejectBtn, reportBtn,
          sendCode, sendcodeBox, showCode, startDrawBtn, surePPopup, systemAccountButton,
          systemAccountIcon, systemAccountText, systemLoginBox, userIcon, userName, userNameBox,
          video, videoPopup, wechatCode, wxLoginBtn);
    }
    // getResourceName turns the numeric ID into the package:type/entry form, so the message shows
    // the resource name rather than a number; it throws Resources.NotFoundException if the ID is
    // not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException whose message is the fixed prefix
    // followed by the resource name from the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
