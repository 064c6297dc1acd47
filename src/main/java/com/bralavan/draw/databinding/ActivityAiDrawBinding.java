/*
 * Binds the views of the AI drawing screen's layout to typed, final fields so that activity code
 * can use them without calling findViewById itself. Callers either inflate the layout through one
 * of the two inflate methods or hand an already inflated root to bind; both routes end in bind.
 * bind looks up every view by its resource id, stops at the first one it cannot find, and only
 * builds the holder when all lookups succeed. The resulting object holds no other state and never
 * changes its references after construction, so it can be kept for the life of the screen.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bralavan.draw.draw.BrushWidthSeekBar;
import com.bralavan.draw.widget.TouchView;
import com.bralavan.draw.widget.WhiteboardView;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Immutable holder for the layout's views: every public field is assigned once in the private
 * constructor and is non-null by construction, because bind only calls that constructor after each
 * lookup has returned a view. To add a view, the layout needs a matching id, and a field,
 * constructor parameter, assignment, lookup block in bind and constructor argument must all be
 * added in the same order.
 */
public final class ActivityAiDrawBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout, kept private and exposed only through getRoot; bind
   * casts the passed root to RelativeLayout, so the layout's outermost element must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView aiImage;

  @NonNull
  public final RelativeLayout aiImageBox;

  @NonNull
  public final ImageView aliPayBtn;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final TextView broadcastListText;

  @NonNull
  public final RelativeLayout brushBtn;

  @NonNull
  public final RelativeLayout brushList;

  @NonNull
  public final LinearLayout brushSelectBox;

  @NonNull
  public final LinearLayout brushSelectBtn;

  /**
   * Custom seek bar type from the app's draw package; bind assigns whatever view carries the brush
   * width id to this type, so the layout element with that id has to be this class or a subclass.
   */
  @NonNull
  public final BrushWidthSeekBar brushWidthSeekBar;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final ImageView btnTakephoto;

  @NonNull
  public final ImageView btnUpload2;

  @NonNull
  public final ImageView btnVideo;

  @NonNull
  public final ImageView changeDraw;

  @NonNull
  public final ImageView changeTheme;

  @NonNull
  public final LinearLayout chooseThemePopup;

  @NonNull
  public final ImageView chooseThemeSure;

  @NonNull
  public final RelativeLayout clearBtn;

  @NonNull
  public final ImageView closeConfirmPopup;

  @NonNull
  public final ImageView code;

  @NonNull
  public final LinearLayout codePopup;

  @NonNull
  public final RelativeLayout colorList;

  @NonNull
  public final LinearLayout colorSelectBox;

  @NonNull
  public final LinearLayout colorSelectBtn;

  @NonNull
  public final RelativeLayout confirmPopup;

  @NonNull
  public final TextView currentThemeText;

  @NonNull
  public final ImageView drawCasually;

  @NonNull
  public final ImageView drawNextBtn;

  @NonNull
  public final ImageView drawPreBtn;

  @NonNull
  public final RelativeLayout eraserBtn;

  @NonNull
  public final ImageView hidePayPopup;

  @NonNull
  public final ImageView hideVideoPopup;

  @NonNull
  public final TextView memberExplain;

  @NonNull
  public final RelativeLayout paintingList;

  @NonNull
  public final RelativeLayout payBox;

  @NonNull
  public final RelativeLayout payPopup;

  @NonNull
  public final ImageView publishCancelBtn;

  @NonNull
  public final LinearLayout publishPopup;

  @NonNull
  public final ImageView publishSureBtn;

  @NonNull
  public final TextView publishThemeText;

  @NonNull
  public final ImageView selectBrush;

  /**
   * Declared as a plain View rather than a widget subclass, so callers only get View methods here
   * and must cast themselves if the layout uses a more specific type.
   */
  @NonNull
  public final View selectColor;

  @NonNull
  public final ImageView startAiDraw;

  @NonNull
  public final ImageView sureClear;

  @NonNull
  public final ImageView sureTheme;

  @NonNull
  public final ImageView sureTheme2;

  @NonNull
  public final RelativeLayout themeList;

  @NonNull
  public final RelativeLayout themePopup;

  @NonNull
  public final EditText themeStr;

  @NonNull
  public final ImageView toastImage;

  @NonNull
  public final TextView tokenText;

  /**
   * Custom widget from the app's widget package; like every typed field, the layout element with
   * this id must be an instance of this class, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final TouchView touchView;

  /**
   * Player surface from the ExoPlayer UI library; the holder only stores the reference, and
   * attaching a player to it is left to the code that uses this binding.
   */
  @NonNull
  public final PlayerView video;

  @NonNull
  public final RelativeLayout videoPopup;

  @NonNull
  public final ImageView voiceBtn;

  /**
   * Custom widget from the app's widget package, bound the same way as the touch view, by id and
   * with an implicit cast to this type.
   */
  @NonNull
  public final WhiteboardView whiteView;

  @NonNull
  public final ImageView wxPayBtn;

  /**
   * Only reachable from bind, which guarantees that no argument is null; the parameter order must
   * match both the argument list in bind and the field list, since all view types are passed
   * positionally and several share a type, so a swap would compile but bind the wrong views.
   */
  private ActivityAiDrawBinding(@NonNull RelativeLayout rootView, @NonNull ImageView aiImage,
      @NonNull RelativeLayout aiImageBox, @NonNull ImageView aliPayBtn,
      @NonNull LinearLayout backBtn, @NonNull ImageView bgImage, @NonNull TextView broadcastListText,
      @NonNull RelativeLayout brushBtn, @NonNull RelativeLayout brushList,
      @NonNull LinearLayout brushSelectBox, @NonNull LinearLayout brushSelectBtn,
      @NonNull BrushWidthSeekBar brushWidthSeekBar, @NonNull ImageView btnDownload,
      @NonNull ImageView btnTakephoto, @NonNull ImageView btnUpload2, @NonNull ImageView btnVideo,
      @NonNull ImageView changeDraw, @NonNull ImageView changeTheme,
      @NonNull LinearLayout chooseThemePopup, @NonNull ImageView chooseThemeSure,
      @NonNull RelativeLayout clearBtn, @NonNull ImageView closeConfirmPopup, @NonNull ImageView code,
      @NonNull LinearLayout codePopup, @NonNull RelativeLayout colorList,
      @NonNull LinearLayout colorSelectBox, @NonNull LinearLayout colorSelectBtn,
      @NonNull RelativeLayout confirmPopup, @NonNull TextView currentThemeText,
      @NonNull ImageView drawCasually, @NonNull ImageView drawNextBtn,
      @NonNull ImageView drawPreBtn, @NonNull RelativeLayout eraserBtn,
      @NonNull ImageView hidePayPopup, @NonNull ImageView hideVideoPopup,
      @NonNull TextView memberExplain, @NonNull RelativeLayout paintingList,
      @NonNull RelativeLayout payBox, @NonNull RelativeLayout payPopup,
      @NonNull ImageView publishCancelBtn, @NonNull LinearLayout publishPopup,
      @NonNull ImageView publishSureBtn, @NonNull TextView publishThemeText,
      @NonNull ImageView selectBrush, @NonNull View selectColor, @NonNull ImageView startAiDraw,
      @NonNull ImageView sureClear, @NonNull ImageView sureTheme, @NonNull ImageView sureTheme2,
      @NonNull RelativeLayout themeList, @NonNull RelativeLayout themePopup,
      @NonNull EditText themeStr, @NonNull ImageView toastImage, @NonNull TextView tokenText,
      @NonNull TouchView touchView, @NonNull PlayerView video, @NonNull RelativeLayout videoPopup,
      @NonNull ImageView voiceBtn, @NonNull WhiteboardView whiteView,
      @NonNull ImageView wxPayBtn) {
    // Plain field assignments with no copying or checking; the views stay owned by the layout and
    // this object only keeps references to them.
    this.rootView = rootView;
    this.aiImage = aiImage;
    this.aiImageBox = aiImageBox;
    this.aliPayBtn = aliPayBtn;
    this.backBtn = backBtn;
    this.bgImage = bgImage;
    this.broadcastListText = broadcastListText;
    this.brushBtn = brushBtn;
    this.brushList = brushList;
    this.brushSelectBox = brushSelectBox;
    this.brushSelectBtn = brushSelectBtn;
    this.brushWidthSeekBar = brushWidthSeekBar;
    this.btnDownload = btnDownload;
    this.btnTakephoto = btnTakephoto;
    this.btnUpload2 = btnUpload2;
    this.btnVideo = btnVideo;
    this.changeDraw = changeDraw;
    this.changeTheme = changeTheme;
    this.chooseThemePopup = chooseThemePopup;
    this.chooseThemeSure = chooseThemeSure;
    this.clearBtn = clearBtn;
    this.closeConfirmPopup = closeConfirmPopup;
    this.code = code;
    this.codePopup = codePopup;
    this.colorList = colorList;
    this.colorSelectBox = colorSelectBox;
    this.colorSelectBtn = colorSelectBtn;
    this.confirmPopup = confirmPopup;
    this.currentThemeText = currentThemeText;
    this.drawCasually = drawCasually;
    this.drawNextBtn = drawNextBtn;
    this.drawPreBtn = drawPreBtn;
    this.eraserBtn = eraserBtn;
    this.hidePayPopup = hidePayPopup;
    this.hideVideoPopup = hideVideoPopup;
    this.memberExplain = memberExplain;
    this.paintingList = paintingList;
    this.payBox = payBox;
    this.payPopup = payPopup;
    this.publishCancelBtn = publishCancelBtn;
    this.publishPopup = publishPopup;
    this.publishSureBtn = publishSureBtn;
    this.publishThemeText = publishThemeText;
    this.selectBrush = selectBrush;
    this.selectColor = selectColor;
    this.startAiDraw = startAiDraw;
    this.sureClear = sureClear;
    this.sureTheme = sureTheme;
    this.sureTheme2 = sureTheme2;
    this.themeList = themeList;
    this.themePopup = themePopup;
    this.themeStr = themeStr;
    this.toastImage = toastImage;
    this.tokenText = tokenText;
    this.touchView = touchView;
    this.video = video;
    this.videoPopup = videoPopup;
    this.voiceBtn = voiceBtn;
    this.whiteView = whiteView;
    this.wxPayBtn = wxPayBtn;
  }

  /**
   * Returns the same view instance that bind received, which is what an activity passes to
   * setContentView to show this layout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: with a null parent the inflater cannot resolve the root
   * element's layout parameters against a container, and nothing is attached, so the caller is
   * responsible for placing the returned root.
   */
  @NonNull
  public static ActivityAiDrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step; if attachToParent is true, parent must be
   * non-null, otherwise the addView call below throws a NullPointerException.
   */
  @NonNull
  public static ActivityAiDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot fixed to false even when attaching is requested, so the inflater
    // returns the layout's own root instead of the parent; the parent is still passed so the
    // root's layout parameters are generated for that container.
    View root = inflater.inflate(R.layout.activity_ai_draw, parent, false);
    if (attachToParent) {
      // Attaching happens here by hand, after inflation, which keeps root pointing at the layout
      // itself so bind receives the right view.
      parent.addView(root);
    }
    // Every inflate path ends in bind, so the missing-view check and the RelativeLayout cast apply
    // to inflated layouts as well as to views bound directly.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a RelativeLayout that contains a view for every id listed
   * below; a missing id gives a NullPointerException naming the resource, a wrong root type gives
   * a ClassCastException at construction, and a view of the wrong class under an id fails at the
   * typed assignment of that lookup.
   */
  @NonNull
  public static ActivityAiDrawBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported after the block.
    int id;
    // Labeled block used instead of nested ifs: each step first stores the id it is about to look
    // up in id, so when a lookup returns null and breaks out, id still holds the missing one. For
    // example, if the ai_image view is found but ai_image_box is not, the block is left with id
    // set to R.id.ai_image_box and no later id is checked.
    missingId: {
      id = R.id.ai_image;
      // findChildViewById is generic, so the result is cast to the declared local type at this
      // assignment; this is where a layout element of an unexpected class would throw.
      ImageView aiImage = ViewBindings.findChildViewById(rootView, id);
      if (aiImage == null) {
        break missingId;
      }

      id = R.id.ai_image_box;
      RelativeLayout aiImageBox = ViewBindings.findChildViewById(rootView, id);
      if (aiImageBox == null) {
        break missingId;
      }

      id = R.id.aliPayBtn;
      ImageView aliPayBtn = ViewBindings.findChildViewById(rootView, id);
      if (aliPayBtn == null) {
        break missingId;
      }

      id = R.id.backBtn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bg_image;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.broadcastListText;
      TextView broadcastListText = ViewBindings.findChildViewById(rootView, id);
      if (broadcastListText == null) {
        break missingId;
      }

      id = R.id.brush_btn;
      RelativeLayout brushBtn = ViewBindings.findChildViewById(rootView, id);
      if (brushBtn == null) {
        break missingId;
      }

      id = R.id.brushList;
      RelativeLayout brushList = ViewBindings.findChildViewById(rootView, id);
      if (brushList == null) {
        break missingId;
      }

      id = R.id.brush_select_box;
      LinearLayout brushSelectBox = ViewBindings.findChildViewById(rootView, id);
      if (brushSelectBox == null) {
        break missingId;
      }

      id = R.id.brush_select_btn;
      LinearLayout brushSelectBtn = ViewBindings.findChildViewById(rootView, id);
      if (brushSelectBtn == null) {
        break missingId;
      }

      id = R.id.brush_width_seek_bar;
      BrushWidthSeekBar brushWidthSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (brushWidthSeekBar == null) {
        break missingId;
      }

      id = R.id.btn_download;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_takephoto;
      ImageView btnTakephoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakephoto == null) {
        break missingId;
      }

      id = R.id.btn_upload2;
      ImageView btnUpload2 = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload2 == null) {
        break missingId;
      }

      id = R.id.btn_video;
      ImageView btnVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnVideo == null) {
        break missingId;
      }

      id = R.id.change_draw;
      ImageView changeDraw = ViewBindings.findChildViewById(rootView, id);
      if (changeDraw == null) {
        break missingId;
      }

      id = R.id.change_theme;
      ImageView changeTheme = ViewBindings.findChildViewById(rootView, id);
      if (changeTheme == null) {
        break missingId;
      }

      id = R.id.choose_theme_popup;
      LinearLayout chooseThemePopup = ViewBindings.findChildViewById(rootView, id);
      if (chooseThemePopup == null) {
        break missingId;
      }

      id = R.id.choose_theme_sure;
      ImageView chooseThemeSure = ViewBindings.findChildViewById(rootView, id);
      if (chooseThemeSure == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      RelativeLayout clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.close_confirm_popup;
      ImageView closeConfirmPopup = ViewBindings.findChildViewById(rootView, id);
      if (closeConfirmPopup == null) {
        break missingId;
      }

      // The field and local are both named code, matching the id; it is an ImageView like the
      // other image buttons and is checked the same way.
      id = R.id.code;
      ImageView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.code_popup;
      LinearLayout codePopup = ViewBindings.findChildViewById(rootView, id);
      if (codePopup == null) {
        break missingId;
      }

      id = R.id.colorList;
      RelativeLayout colorList = ViewBindings.findChildViewById(rootView, id);
      if (colorList == null) {
        break missingId;
      }

      id = R.id.color_select_box;
      LinearLayout colorSelectBox = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectBox == null) {
        break missingId;
      }

      id = R.id.color_select_btn;
      LinearLayout colorSelectBtn = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectBtn == null) {
        break missingId;
      }

      id = R.id.confirm_popup;
      RelativeLayout confirmPopup = ViewBindings.findChildViewById(rootView, id);
      if (confirmPopup == null) {
        break missingId;
      }

      id = R.id.current_theme_text;
      TextView currentThemeText = ViewBindings.findChildViewById(rootView, id);
      if (currentThemeText == null) {
        break missingId;
      }

      id = R.id.draw_casually;
      ImageView drawCasually = ViewBindings.findChildViewById(rootView, id);
      if (drawCasually == null) {
        break missingId;
      }

      id = R.id.draw_next_btn;
      ImageView drawNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (drawNextBtn == null) {
        break missingId;
      }

      id = R.id.draw_pre_btn;
      ImageView drawPreBtn = ViewBindings.findChildViewById(rootView, id);
      if (drawPreBtn == null) {
        break missingId;
      }

      id = R.id.eraser_btn;
      RelativeLayout eraserBtn = ViewBindings.findChildViewById(rootView, id);
      if (eraserBtn == null) {
        break missingId;
      }

      id = R.id.hide_pay_popup;
      ImageView hidePayPopup = ViewBindings.findChildViewById(rootView, id);
      if (hidePayPopup == null) {
        break missingId;
      }

      id = R.id.hide_video_popup;
      ImageView hideVideoPopup = ViewBindings.findChildViewById(rootView, id);
      if (hideVideoPopup == null) {
        break missingId;
      }

      id = R.id.member_explain;
      TextView memberExplain = ViewBindings.findChildViewById(rootView, id);
      if (memberExplain == null) {
        break missingId;
      }

      id = R.id.paintingList;
      RelativeLayout paintingList = ViewBindings.findChildViewById(rootView, id);
      if (paintingList == null) {
        break missingId;
      }

      id = R.id.pay_box;
      RelativeLayout payBox = ViewBindings.findChildViewById(rootView, id);
      if (payBox == null) {
        break missingId;
      }

      id = R.id.pay_popup;
      RelativeLayout payPopup = ViewBindings.findChildViewById(rootView, id);
      if (payPopup == null) {
        break missingId;
      }

      id = R.id.publish_cancel_btn;
      ImageView publishCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (publishCancelBtn == null) {
        break missingId;
      }

      id = R.id.publish_popup;
      LinearLayout publishPopup = ViewBindings.findChildViewById(rootView, id);
      if (publishPopup == null) {
        break missingId;
      }

      id = R.id.publish_sure_btn;
      ImageView publishSureBtn = ViewBindings.findChildViewById(rootView, id);
      if (publishSureBtn == null) {
        break missingId;
      }

      id = R.id.publish_theme_text;
      TextView publishThemeText = ViewBindings.findChildViewById(rootView, id);
      if (publishThemeText == null) {
        break missingId;
      }

      id = R.id.select_brush;
      ImageView selectBrush = ViewBindings.findChildViewById(rootView, id);
      if (selectBrush == null) {
        break missingId;
      }

      id = R.id.select_color;
      // Looked up as a plain View, so any widget type placed under this id in the layout is
      // accepted without a cast failure.
      View selectColor = ViewBindings.findChildViewById(rootView, id);
      if (selectColor == null) {
        break missingId;
      }

      id = R.id.start_ai_draw;
      ImageView startAiDraw = ViewBindings.findChildViewById(rootView, id);
      if (startAiDraw == null) {
        break missingId;
      }

      id = R.id.sure_clear;
      ImageView sureClear = ViewBindings.findChildViewById(rootView, id);
      if (sureClear == null) {
        break missingId;
      }

      id = R.id.sure_theme;
      ImageView sureTheme = ViewBindings.findChildViewById(rootView, id);
      if (sureTheme == null) {
        break missingId;
      }

      // Second image under a separate id from sure_theme; each is required on its own, so the
      // layout must define both.
      id = R.id.sure_theme2;
      ImageView sureTheme2 = ViewBindings.findChildViewById(rootView, id);
      if (sureTheme2 == null) {
        break missingId;
      }

      id = R.id.theme_list;
      RelativeLayout themeList = ViewBindings.findChildViewById(rootView, id);
      if (themeList == null) {
        break missingId;
      }

      id = R.id.theme_popup;
      RelativeLayout themePopup = ViewBindings.findChildViewById(rootView, id);
      if (themePopup == null) {
        break missingId;
      }

      // The only editable text field in the set; the lookup requires it to be an EditText or
      // subclass.
      id = R.id.theme_str;
      EditText themeStr = ViewBindings.findChildViewById(rootView, id);
      if (themeStr == null) {
        break missingId;
      }

      id = R.id.toast_image;
      ImageView toastImage = ViewBindings.findChildViewById(rootView, id);
      if (toastImage == null) {
        break missingId;
      }

      id = R.id.token_text;
      TextView tokenText = ViewBindings.findChildViewById(rootView, id);
      if (tokenText == null) {
        break missingId;
      }

      id = R.id.touch_view;
      TouchView touchView = ViewBindings.findChildViewById(rootView, id);
      if (touchView == null) {
        break missingId;
      }

      // Resolved with the library PlayerView type, so the layout element under this id must be
      // that player view class for the implicit cast to succeed.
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

      id = R.id.voice_btn;
      ImageView voiceBtn = ViewBindings.findChildViewById(rootView, id);
      if (voiceBtn == null) {
        break missingId;
      }

      id = R.id.white_view;
      WhiteboardView whiteView = ViewBindings.findChildViewById(rootView, id);
      if (whiteView == null) {
        break missingId;
      }

      // Last lookup in the chain; reaching the return below means none of the earlier breaks
      // fired, so every local passed to the constructor is non-null.
      id = R.id.wxPayBtn;
      ImageView wxPayBtn = ViewBindings.findChildViewById(rootView, id);
      if (wxPayBtn == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast here is the check that the root is a
      // RelativeLayout, and the arguments follow the constructor's parameter order exactly.
      return new ActivityAiDrawBinding((RelativeLayout) rootView, aiImage, aiImageBox, aliPayBtn,
          backBtn, bgImage, broadcastListText, brushBtn, brushList, brushSelectBox, brushSelectBtn,
          brushWidthSeekBar, btnDownload, btnTakephoto, btnUpload2, btnVideo, changeDraw,
          changeTheme, chooseThemePopup, chooseThemeSure, clearBtn, closeConfirmPopup, code,
          codePopup, colorList, colorSelectBox, colorSelectBtn, confirmPopup, currentThemeText,
          drawCasually, drawNextBtn, drawPreBtn, eraserBtn, hidePayPopup, hideVideoPopup,
          memberExplain, paintingList, payBox, payPopup, publishCancelBtn, publishPopup,
          publishSureBtn, publishThemeText, selectBrush, selectColor, startAiDraw, sureClear,
          sureTheme, sureTheme2, themeList, themePopup, themeStr, toastImage, tokenText, touchView,
          video, videoPopup, voiceBtn, whiteView, wxPayBtn);
    }
    // Only runs after a break, so id is the first id whose view was not found; getResourceName
    // turns it into the full resource name in package:type/entry form, which makes the error point
    // at the layout entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException so callers see the same failure type as a null view
    // reference would cause, but with the missing id in the message; no partial binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
