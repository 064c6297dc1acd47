/*
 * Wraps the coloring screen's layout and holds a typed, non-null reference to each named child
 * view, so callers reach them without repeated lookups. Control enters through either inflate
 * overload, which inflates the layout and hands its root to bind; bind can also be called directly
 * on a view that is already inflated. bind looks up every child by resource id in a fixed order
 * and builds the binding only after every lookup succeeds; otherwise it throws, naming the first
 * absent id. All fields are final, so a binding never changes after construction.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;
import com.bralavan.draw.draw.BrushWidthSeekBar;
import com.bralavan.draw.draw.ColourImageView;
import com.bralavan.draw.widget.TouchView;
import com.bralavan.draw.widget.WhiteboardView;

/**
 * ActivityColoringBinding
 * 根据layout\activity_coloring.xml中的控件生成的Binding类
 * 通过此类可以获取layout\activity_coloring.xml中所有可用控件对象
 */
public final class ActivityColoringBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot; bind casts the incoming view to RelativeLayout, so the
   * layout's root must be a RelativeLayout or bind fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final CardView boardCardview;

  @NonNull
  public final RelativeLayout brushBtn;

  @NonNull
  public final ImageView brushSelectBtn;

  /**
   * Typed to the app's own seek bar class; the lookup result is assigned to this type, so a view
   * of another class under brush_width_seek_bar throws ClassCastException in bind.
   */
  @NonNull
  public final BrushWidthSeekBar brushWidthSeekBar;

  @NonNull
  public final RelativeLayout clearBtn;

  @NonNull
  public final ImageView closeConfirmPopup;

  @NonNull
  public final RelativeLayout colorList;

  @NonNull
  public final ImageView colorSelectBtn;

  @NonNull
  public final RelativeLayout coloringBtn;

  @NonNull
  public final ColourImageView coloringImage;

  @NonNull
  public final RelativeLayout coloringList;

  @NonNull
  public final RelativeLayout confirmPopup;

  @NonNull
  public final ImageView downloadSdBtn;

  @NonNull
  public final ImageView drawListBtn;

  @NonNull
  public final ImageView drawNextBtn;

  @NonNull
  public final ImageView drawPreBtn;

  @NonNull
  public final RelativeLayout eraserBtn;

  @NonNull
  public final ImageView hideListBtn;

  @NonNull
  public final ImageView icBg1;

  @NonNull
  public final ImageView icBg2;

  @NonNull
  public final RelativeLayout listPopup;

  @NonNull
  public final ImageView nextBtn;

  @NonNull
  public final ImageView preBtn;

  @NonNull
  public final ImageView saveBtn;

  @NonNull
  public final ImageView sureClear;

  @NonNull
  public final TouchView touchView;

  @NonNull
  public final WhiteboardView whiteView;

  /**
   * Private so only bind creates instances, which means every field has already passed its null
   * check when it is stored.
   */
  private ActivityColoringBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout backBtn,
      @NonNull CardView boardCardview, @NonNull RelativeLayout brushBtn,
      @NonNull ImageView brushSelectBtn, @NonNull BrushWidthSeekBar brushWidthSeekBar,
      @NonNull RelativeLayout clearBtn, @NonNull ImageView closeConfirmPopup,
      @NonNull RelativeLayout colorList, @NonNull ImageView colorSelectBtn,
      @NonNull RelativeLayout coloringBtn, @NonNull ColourImageView coloringImage,
      @NonNull RelativeLayout coloringList, @NonNull RelativeLayout confirmPopup,
      @NonNull ImageView downloadSdBtn, @NonNull ImageView drawListBtn,
      @NonNull ImageView drawNextBtn, @NonNull ImageView drawPreBtn,
      @NonNull RelativeLayout eraserBtn, @NonNull ImageView hideListBtn, @NonNull ImageView icBg1,
      @NonNull ImageView icBg2, @NonNull RelativeLayout listPopup, @NonNull ImageView nextBtn,
      @NonNull ImageView preBtn, @NonNull ImageView saveBtn, @NonNull ImageView sureClear,
      @NonNull TouchView touchView, @NonNull WhiteboardView whiteView) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.boardCardview = boardCardview;
    this.brushBtn = brushBtn;
    this.brushSelectBtn = brushSelectBtn;
    this.brushWidthSeekBar = brushWidthSeekBar;
    this.clearBtn = clearBtn;
    this.closeConfirmPopup = closeConfirmPopup;
    this.colorList = colorList;
    this.colorSelectBtn = colorSelectBtn;
    this.coloringBtn = coloringBtn;
    this.coloringImage = coloringImage;
    this.coloringList = coloringList;
    this.confirmPopup = confirmPopup;
    this.downloadSdBtn = downloadSdBtn;
    this.drawListBtn = drawListBtn;
    this.drawNextBtn = drawNextBtn;
    this.drawPreBtn = drawPreBtn;
    this.eraserBtn = eraserBtn;
    this.hideListBtn = hideListBtn;
    this.icBg1 = icBg1;
    this.icBg2 = icBg2;
    this.listPopup = listPopup;
    this.nextBtn = nextBtn;
    this.preBtn = preBtn;
    this.saveBtn = saveBtn;
    this.sureClear = sureClear;
    this.touchView = touchView;
    this.whiteView = whiteView;
  }

  /**
   * Returns the same view that was passed to bind, the one an activity would give to
   * setContentView.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no parent layout params and
   * the caller must attach it.
   */
  @NonNull
  public static ActivityColoringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires parent to be non-null when attachToParent is true, since the view is then added to it
   * directly.
   */
  @NonNull
  public static ActivityColoringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, because with attachToRoot true the inflater returns the parent
    // rather than the layout's root, and bind would then search and cast the wrong view; a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_coloring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityColoringBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    // Each break jumps past the return to the error code below the block; the block itself can
    // only end by returning. Example: if backBtn is found but board_cardview is not, id holds
    // R.id.board_cardview at the break and the exception names that resource.
    missingId: {
      // Ids are checked in ascending order of their names, so when several views are missing only
      // the one whose name sorts first is reported.
      id = R.id.backBtn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.board_cardview;
      CardView boardCardview = ViewBindings.findChildViewById(rootView, id);
      if (boardCardview == null) {
        break missingId;
      }

      id = R.id.brush_btn;
      RelativeLayout brushBtn = ViewBindings.findChildViewById(rootView, id);
      if (brushBtn == null) {
        break missingId;
      }

      id = R.id.brush_select_btn;
      ImageView brushSelectBtn = ViewBindings.findChildViewById(rootView, id);
      if (brushSelectBtn == null) {
        break missingId;
      }

      // A wrong view class under this id fails with ClassCastException at this assignment instead
      // of producing a null result.
      id = R.id.brush_width_seek_bar;
      BrushWidthSeekBar brushWidthSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (brushWidthSeekBar == null) {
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

      id = R.id.color_select_btn;
      ImageView colorSelectBtn = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectBtn == null) {
        break missingId;
      }

      id = R.id.coloring_btn;
      RelativeLayout coloringBtn = ViewBindings.findChildViewById(rootView, id);
      if (coloringBtn == null) {
        break missingId;
      }

      // Same typed-assignment rule as above: the view must be the app's ColourImageView or a
      // subclass of it.
      id = R.id.coloring_image;
      ColourImageView coloringImage = ViewBindings.findChildViewById(rootView, id);
      if (coloringImage == null) {
        break missingId;
      }

      id = R.id.coloring_list;
      RelativeLayout coloringList = ViewBindings.findChildViewById(rootView, id);
      if (coloringList == null) {
        break missingId;
      }

      id = R.id.confirm_popup;
      RelativeLayout confirmPopup = ViewBindings.findChildViewById(rootView, id);
      if (confirmPopup == null) {
        break missingId;
      }

      id = R.id.download_sd_btn;
      ImageView downloadSdBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadSdBtn == null) {
        break missingId;
      }

      id = R.id.draw_list_btn;
      ImageView drawListBtn = ViewBindings.findChildViewById(rootView, id);
      if (drawListBtn == null) {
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

      id = R.id.hide_list_btn;
      ImageView hideListBtn = ViewBindings.findChildViewById(rootView, id);
      if (hideListBtn == null) {
        break missingId;
      }

      // The two background images are looked up separately; both must exist even if a layout
      // variant would only need one.
      id = R.id.ic_bg1;
      ImageView icBg1 = ViewBindings.findChildViewById(rootView, id);
      if (icBg1 == null) {
        break missingId;
      }

      id = R.id.ic_bg2;
      ImageView icBg2 = ViewBindings.findChildViewById(rootView, id);
      if (icBg2 == null) {
        break missingId;
      }

      id = R.id.list_popup;
      RelativeLayout listPopup = ViewBindings.findChildViewById(rootView, id);
      if (listPopup == null) {
        break missingId;
      }

      id = R.id.next_btn;
      ImageView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.pre_btn;
      ImageView preBtn = ViewBindings.findChildViewById(rootView, id);
      if (preBtn == null) {
        break missingId;
      }

      id = R.id.save_btn;
      ImageView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.sure_clear;
      ImageView sureClear = ViewBindings.findChildViewById(rootView, id);
      if (sureClear == null) {
        break missingId;
      }

      // The last two lookups are the app's own TouchView and WhiteboardView classes, so both also
      // depend on the class the layout declares for that id.
      id = R.id.touch_view;
      TouchView touchView = ViewBindings.findChildViewById(rootView, id);
      if (touchView == null) {
        break missingId;
      }

      // This is the final check; reaching the return below means every field will be non-null.
      id = R.id.white_view;
      WhiteboardView whiteView = ViewBindings.findChildViewById(rootView, id);
      if (whiteView == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed. Arguments must follow the constructor's
      // parameter order; many share ImageView or RelativeLayout, so swapping two of them still
      // compiles but stores each view in the other's field.
      return new ActivityColoringBinding((RelativeLayout) rootView, backBtn, boardCardview,
          brushBtn, brushSelectBtn, brushWidthSeekBar, clearBtn, closeConfirmPopup, colorList,
          colorSelectBtn, coloringBtn, coloringImage, coloringList, confirmPopup, downloadSdBtn,
          drawListBtn, drawNextBtn, drawPreBtn, eraserBtn, hideListBtn, icBg1, icBg2, listPopup,
          nextBtn, preBtn, saveBtn, sureClear, touchView, whiteView);
    }
    // Converts the numeric id into its readable resource name, in package:type/entry form, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no caller ever receives a partly filled binding and the
    // @NonNull return type holds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
