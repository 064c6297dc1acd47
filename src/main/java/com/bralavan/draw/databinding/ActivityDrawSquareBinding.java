/*
 * Binds the nineteen required views of the activity_draw_square layout, with a RelativeLayout
 * root, to typed final fields. inflate builds the layout from R.layout.activity_draw_square,
 * attaches it to a parent if asked, and passes the root to bind. bind resolves each id in the
 * listed order and either returns a binding with every field set, or throws a NullPointerException
 * naming the first id it could not find. The fields are set once in the private constructor and
 * are not changed afterwards.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ActivityDrawSquareBinding implements ViewBinding {
  /**
   * Holds the view passed to bind after its cast to RelativeLayout; getRoot hands it back so the
   * whole tree can be attached or shown.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final TextView btnLastWeek;

  @NonNull
  public final TextView btnNew;

  @NonNull
  public final TextView btnToday;

  @NonNull
  public final ImageView closePopupBtn;

  @NonNull
  public final TextView detailAuthor;

  @NonNull
  public final TextView detailFlowerNumber;

  /**
   * Typed with the rounded image view class from the makeramen library, so the view carrying this
   * id must be that class or a subclass, not a plain ImageView.
   */
  @NonNull
  public final RoundedImageView detailPainting;

  @NonNull
  public final RelativeLayout detailPopup;

  @NonNull
  public final ImageView flowersRankBtn;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final LinearLayout likeBtn;

  /**
   * line1, line2 and line3 are typed as plain View, so any view class with those ids binds, and
   * only View methods are available without a cast.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final ImageView nextBtn;

  @NonNull
  public final LinearLayout pictureAlbum;

  @NonNull
  public final ImageView preBtn;

  @NonNull
  public final TextView timeRange;

  private ActivityDrawSquareBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout backBtn,
      @NonNull TextView btnLastWeek, @NonNull TextView btnNew, @NonNull TextView btnToday,
      @NonNull ImageView closePopupBtn, @NonNull TextView detailAuthor,
      @NonNull TextView detailFlowerNumber, @NonNull RoundedImageView detailPainting,
      @NonNull RelativeLayout detailPopup, @NonNull ImageView flowersRankBtn,
      @NonNull GridView gridView, @NonNull LinearLayout likeBtn, @NonNull View line1,
      @NonNull View line2, @NonNull View line3, @NonNull ImageView nextBtn,
      @NonNull LinearLayout pictureAlbum, @NonNull ImageView preBtn, @NonNull TextView timeRange) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.btnLastWeek = btnLastWeek;
    this.btnNew = btnNew;
    this.btnToday = btnToday;
    this.closePopupBtn = closePopupBtn;
    this.detailAuthor = detailAuthor;
    this.detailFlowerNumber = detailFlowerNumber;
    this.detailPainting = detailPainting;
    this.detailPopup = detailPopup;
    this.flowersRankBtn = flowersRankBtn;
    this.gridView = gridView;
    this.likeBtn = likeBtn;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.nextBtn = nextBtn;
    this.pictureAlbum = pictureAlbum;
    this.preBtn = preBtn;
    this.timeRange = timeRange;
  }

  /**
   * The covariant return lets callers use RelativeLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrawSquareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrawSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attachToRoot false lets the parent shape the root's layout
    // params, while inflate still returns the layout root instead of the parent.
    View root = inflater.inflate(R.layout.activity_draw_square, parent, false);
    // A true flag with a null parent fails here with NullPointerException; a false flag leaves the
    // root detached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrawSquareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is rewritten before each lookup, so a break leaves it holding the id that failed; for
    // example, if gridView is missing, the ten earlier lookups succeed, and the error names the
    // gridView entry.
    missingId: {
      id = R.id.backBtn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btn_last_week;
      TextView btnLastWeek = ViewBindings.findChildViewById(rootView, id);
      if (btnLastWeek == null) {
        break missingId;
      }

      id = R.id.btn_new;
      TextView btnNew = ViewBindings.findChildViewById(rootView, id);
      if (btnNew == null) {
        break missingId;
      }

      id = R.id.btn_today;
      TextView btnToday = ViewBindings.findChildViewById(rootView, id);
      if (btnToday == null) {
        break missingId;
      }

      id = R.id.close_popup_btn;
      ImageView closePopupBtn = ViewBindings.findChildViewById(rootView, id);
      if (closePopupBtn == null) {
        break missingId;
      }

      id = R.id.detail_author;
      TextView detailAuthor = ViewBindings.findChildViewById(rootView, id);
      if (detailAuthor == null) {
        break missingId;
      }

      id = R.id.detail_flower_number;
      TextView detailFlowerNumber = ViewBindings.findChildViewById(rootView, id);
      if (detailFlowerNumber == null) {
        break missingId;
      }

      id = R.id.detail_painting;
      // The result is cast to the declared type of the local, so a view with this id but an
      // unrelated class throws ClassCastException instead of being treated as missing.
      RoundedImageView detailPainting = ViewBindings.findChildViewById(rootView, id);
      if (detailPainting == null) {
        break missingId;
      }

      id = R.id.detail_popup;
      RelativeLayout detailPopup = ViewBindings.findChildViewById(rootView, id);
      if (detailPopup == null) {
        break missingId;
      }

      id = R.id.flowers_rank_btn;
      ImageView flowersRankBtn = ViewBindings.findChildViewById(rootView, id);
      if (flowersRankBtn == null) {
        break missingId;
      }

      id = R.id.gridView;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.like_btn;
      LinearLayout likeBtn = ViewBindings.findChildViewById(rootView, id);
      if (likeBtn == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      ImageView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.picture_album;
      LinearLayout pictureAlbum = ViewBindings.findChildViewById(rootView, id);
      if (pictureAlbum == null) {
        break missingId;
      }

      id = R.id.preBtn;
      ImageView preBtn = ViewBindings.findChildViewById(rootView, id);
      if (preBtn == null) {
        break missingId;
      }

      id = R.id.time_range;
      TextView timeRange = ViewBindings.findChildViewById(rootView, id);
      if (timeRange == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeeded; if the root is not a RelativeLayout,
      // the cast throws ClassCastException.
      return new ActivityDrawSquareBinding((RelativeLayout) rootView, backBtn, btnLastWeek, btnNew,
          btnToday, closePopupBtn, detailAuthor, detailFlowerNumber, detailPainting, detailPopup,
          flowersRankBtn, gridView, likeBtn, line1, line2, line3, nextBtn, pictureAlbum, preBtn,
          timeRange);
    }
    // Converts the failing numeric id into its resource name for a readable message; an id unknown
    // to the app's resources would throw Resources.NotFoundException here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
