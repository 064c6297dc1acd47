/*
 * Binds the views of the activity_draw layout to typed final fields, so callers reach each one
 * without looking it up again. Both inflate overloads build the view tree from
 * R.layout.activity_draw and pass its root to bind. bind looks up thirty-five required views by id
 * in a fixed order and builds the binding only if every lookup succeeds. The first id that finds
 * nothing is reported by name in a NullPointerException. The root must be a RelativeLayout,
 * because bind casts it to that type, and the private constructor sets each reference once.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;
import com.bralavan.draw.draw.BrushWidthSeekBar;
import com.bralavan.draw.widget.TouchView;
import com.bralavan.draw.widget.WhiteboardView;

public final class ActivityDrawBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object that was passed to bind, held under the
   * RelativeLayout type it was cast to.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field below is non-null once an instance exists, because bind calls the
   * constructor only after each lookup has found its view, so code holding a binding needs no null
   * checks on them.
   */
  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView bgImage2;

  @NonNull
  public final RelativeLayout bgList;

  @NonNull
  public final ScrollView bgListScroll;

  @NonNull
  public final RelativeLayout bgPopup;

  @NonNull
  public final RelativeLayout bgTabList;

  @NonNull
  public final RelativeLayout brushBtn;

  @NonNull
  public final RelativeLayout brushList;

  @NonNull
  public final LinearLayout brushSelectBox;

  @NonNull
  public final LinearLayout brushSelectBtn;

  @NonNull
  public final BrushWidthSeekBar brushWidthSeekBar;

  @NonNull
  public final LinearLayout btnShowBg;

  @NonNull
  public final LinearLayout btnShowSeal;

  @NonNull
  public final RelativeLayout clearBtn;

  @NonNull
  public final ImageView closeConfirmPopup;

  @NonNull
  public final RelativeLayout colorList;

  @NonNull
  public final LinearLayout colorSelectBox;

  @NonNull
  public final LinearLayout colorSelectBtn;

  @NonNull
  public final RelativeLayout confirmPopup;

  @NonNull
  public final ImageView drawNextBtn;

  @NonNull
  public final ImageView drawPreBtn;

  @NonNull
  public final RelativeLayout eraserBtn;

  @NonNull
  public final ImageView hideBgList;

  @NonNull
  public final ImageView hideSealList;

  @NonNull
  public final ImageView saveBtn;

  @NonNull
  public final RelativeLayout sealList;

  @NonNull
  public final ScrollView sealListScroll;

  @NonNull
  public final RelativeLayout sealPopup;

  @NonNull
  public final RelativeLayout sealTabList;

  @NonNull
  public final ImageView selectBrush;

  /**
   * Declared as a plain View, so only View methods can be called on it without a cast.
   */
  @NonNull
  public final View selectColor;

  @NonNull
  public final ImageView sureClear;

  @NonNull
  public final TouchView touchView;

  @NonNull
  public final WhiteboardView whiteView;

  /**
   * Private, so bind is the only way to get an instance; it stores its arguments without checking
   * them and relies on bind having already rejected nulls.
   */
  private ActivityDrawBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout backBtn,
      @NonNull ImageView bgImage, @NonNull ImageView bgImage2, @NonNull RelativeLayout bgList,
      @NonNull ScrollView bgListScroll, @NonNull RelativeLayout bgPopup,
      @NonNull RelativeLayout bgTabList, @NonNull RelativeLayout brushBtn,
      @NonNull RelativeLayout brushList, @NonNull LinearLayout brushSelectBox,
      @NonNull LinearLayout brushSelectBtn, @NonNull BrushWidthSeekBar brushWidthSeekBar,
      @NonNull LinearLayout btnShowBg, @NonNull LinearLayout btnShowSeal,
      @NonNull RelativeLayout clearBtn, @NonNull ImageView closeConfirmPopup,
      @NonNull RelativeLayout colorList, @NonNull LinearLayout colorSelectBox,
      @NonNull LinearLayout colorSelectBtn, @NonNull RelativeLayout confirmPopup,
      @NonNull ImageView drawNextBtn, @NonNull ImageView drawPreBtn,
      @NonNull RelativeLayout eraserBtn, @NonNull ImageView hideBgList,
      @NonNull ImageView hideSealList, @NonNull ImageView saveBtn, @NonNull RelativeLayout sealList,
      @NonNull ScrollView sealListScroll, @NonNull RelativeLayout sealPopup,
      @NonNull RelativeLayout sealTabList, @NonNull ImageView selectBrush, @NonNull View selectColor,
      @NonNull ImageView sureClear, @NonNull TouchView touchView, @NonNull WhiteboardView whiteView) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bgImage = bgImage;
    this.bgImage2 = bgImage2;
    this.bgList = bgList;
    this.bgListScroll = bgListScroll;
    this.bgPopup = bgPopup;
    this.bgTabList = bgTabList;
    this.brushBtn = brushBtn;
    this.brushList = brushList;
    this.brushSelectBox = brushSelectBox;
    this.brushSelectBtn = brushSelectBtn;
    this.brushWidthSeekBar = brushWidthSeekBar;
    this.btnShowBg = btnShowBg;
    this.btnShowSeal = btnShowSeal;
    this.clearBtn = clearBtn;
    this.closeConfirmPopup = closeConfirmPopup;
    this.colorList = colorList;
    this.colorSelectBox = colorSelectBox;
    this.colorSelectBtn = colorSelectBtn;
    this.confirmPopup = confirmPopup;
    this.drawNextBtn = drawNextBtn;
    this.drawPreBtn = drawPreBtn;
    this.eraserBtn = eraserBtn;
    this.hideBgList = hideBgList;
    this.hideSealList = hideSealList;
    this.saveBtn = saveBtn;
    this.sealList = sealList;
    this.sealListScroll = sealListScroll;
    this.sealPopup = sealPopup;
    this.sealTabList = sealTabList;
    this.selectBrush = selectBrush;
    this.selectColor = selectColor;
    this.sureClear = sureClear;
    this.touchView = touchView;
    this.whiteView = whiteView;
  }

  /**
   * Meets the ViewBinding contract with the narrower RelativeLayout return type, so callers can
   * use the root's layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrawBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment; the returned root is detached, and the caller
    // decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so inflate returns the layout's own root rather than the
    // parent; a non-null parent still supplies the layout params for that root.
    View root = inflater.inflate(R.layout.activity_draw, parent, false);
    // The root is added by hand so that bind always receives the layout root; passing true with a
    // null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is attached, so if a required view is missing, the exception is
    // thrown while the root is already a child of parent.
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a RelativeLayout that contains all thirty-five ids, not
   * only one built by inflate.
   */
  @NonNull
  public static ActivityDrawBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before the lookup, so after a break id still names the missing
    // view; control cannot fall off the end of the block, because its last statement returns.
    missingId: {
      id = R.id.backBtn;
      // The lookup's result is cast to the declared type of the local, so a view that has this id
      // but is of an unrelated class fails with ClassCastException here rather than yielding null.
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bg_image;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      // Lookups run in this order and stop at the first gap: if bg_image2 were absent, backBtn and
      // bg_image would be found, id would hold R.id.bg_image2 at the break, and the exception
      // would name that entry even if later views were also missing.
      id = R.id.bg_image2;
      ImageView bgImage2 = ViewBindings.findChildViewById(rootView, id);
      if (bgImage2 == null) {
        break missingId;
      }

      id = R.id.bg_list;
      RelativeLayout bgList = ViewBindings.findChildViewById(rootView, id);
      if (bgList == null) {
        break missingId;
      }

      id = R.id.bg_list_scroll;
      ScrollView bgListScroll = ViewBindings.findChildViewById(rootView, id);
      if (bgListScroll == null) {
        break missingId;
      }

      id = R.id.bg_popup;
      RelativeLayout bgPopup = ViewBindings.findChildViewById(rootView, id);
      if (bgPopup == null) {
        break missingId;
      }

      id = R.id.bg_tab_list;
      RelativeLayout bgTabList = ViewBindings.findChildViewById(rootView, id);
      if (bgTabList == null) {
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
      // A custom view class is matched the same way as the platform ones: the id must be present,
      // and the view must be of this class or a subclass.
      BrushWidthSeekBar brushWidthSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (brushWidthSeekBar == null) {
        break missingId;
      }

      id = R.id.btn_show_bg;
      LinearLayout btnShowBg = ViewBindings.findChildViewById(rootView, id);
      if (btnShowBg == null) {
        break missingId;
      }

      id = R.id.btn_show_seal;
      LinearLayout btnShowSeal = ViewBindings.findChildViewById(rootView, id);
      if (btnShowSeal == null) {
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

      id = R.id.hide_bg_list;
      ImageView hideBgList = ViewBindings.findChildViewById(rootView, id);
      if (hideBgList == null) {
        break missingId;
      }

      id = R.id.hide_seal_list;
      ImageView hideSealList = ViewBindings.findChildViewById(rootView, id);
      if (hideSealList == null) {
        break missingId;
      }

      id = R.id.save_btn;
      ImageView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.seal_list;
      RelativeLayout sealList = ViewBindings.findChildViewById(rootView, id);
      if (sealList == null) {
        break missingId;
      }

      id = R.id.seal_list_scroll;
      ScrollView sealListScroll = ViewBindings.findChildViewById(rootView, id);
      if (sealListScroll == null) {
        break missingId;
      }

      id = R.id.seal_popup;
      RelativeLayout sealPopup = ViewBindings.findChildViewById(rootView, id);
      if (sealPopup == null) {
        break missingId;
      }

      id = R.id.seal_tab_list;
      RelativeLayout sealTabList = ViewBindings.findChildViewById(rootView, id);
      if (sealTabList == null) {
        break missingId;
      }

      id = R.id.select_brush;
      ImageView selectBrush = ViewBindings.findChildViewById(rootView, id);
      if (selectBrush == null) {
        break missingId;
      }

      id = R.id.select_color;
      // Typed as View, so any view class carrying this id passes; only the null check can stop
      // binding at this step.
      View selectColor = ViewBindings.findChildViewById(rootView, id);
      if (selectColor == null) {
        break missingId;
      }

      id = R.id.sure_clear;
      ImageView sureClear = ViewBindings.findChildViewById(rootView, id);
      if (sureClear == null) {
        break missingId;
      }

      id = R.id.touch_view;
      TouchView touchView = ViewBindings.findChildViewById(rootView, id);
      if (touchView == null) {
        break missingId;
      }

      id = R.id.white_view;
      WhiteboardView whiteView = ViewBindings.findChildViewById(rootView, id);
      if (whiteView == null) {
        break missingId;
      }

      // Reached only when all thirty-five lookups succeeded; if the tree's root is not a
      // RelativeLayout, the cast throws ClassCastException, after every child lookup has already
      // run.
      return new ActivityDrawBinding((RelativeLayout) rootView, backBtn, bgImage, bgImage2, bgList,
          bgListScroll, bgPopup, bgTabList, brushBtn, brushList, brushSelectBox, brushSelectBtn,
          brushWidthSeekBar, btnShowBg, btnShowSeal, clearBtn, closeConfirmPopup, colorList,
          colorSelectBox, colorSelectBtn, confirmPopup, drawNextBtn, drawPreBtn, eraserBtn,
          hideBgList, hideSealList, saveBtn, sealList, sealListScroll, sealPopup, sealTabList,
          selectBrush, selectColor, sureClear, touchView, whiteView);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message; it
    // throws Resources.NotFoundException if the id does not belong to the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means a caller of bind never receives a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
