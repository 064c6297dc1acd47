/*
 * Gives typed access to the views of the activity_together_draw_square layout, so callers can
 * reach each one without repeated lookups. Both inflate overloads build the view tree from that
 * layout and pass its root to bind. bind looks up each required child by id in a fixed order and
 * stops at the first absent one, throwing an error that names its id. If every lookup succeeds,
 * bind passes the 29 child views and the root to the private constructor. An instance holds only
 * final references, set once, and getRoot returns the root that bind cast to RelativeLayout.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.bralavan.draw.R;

/**
 * Implementing ViewBinding lets code that accepts any binding get this one's root view through
 * getRoot.
 */
public final class ActivityTogetherDrawSquareBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed RelativeLayout because bind casts
   * the root it is given, so a root of any other class fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view field is final and non-null, because bind creates an instance only after
   * every lookup returned a view.
   */
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final ImageView btnReCreation;

  @NonNull
  public final ImageView btnShareImage;

  @NonNull
  public final ImageView closeDetailPopup;

  @NonNull
  public final LinearLayout detailLoveBtn;

  @NonNull
  public final TextView detailLoveStr;

  @NonNull
  public final RelativeLayout detailPopup;

  @NonNull
  public final LinearLayout emptyBox;

  @NonNull
  public final ImageView jDrawBtn;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout loadingBox;

  /**
   * The list, popup and rank containers below are held as plain RelativeLayout or LinearLayout
   * references, and bind checks nothing beyond their class.
   */
  @NonNull
  public final RelativeLayout myRankList;

  @NonNull
  public final ViewPager2 pagerView;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final RelativeLayout rankBox;

  @NonNull
  public final TextView tab1;

  @NonNull
  public final TextView tab2;

  @NonNull
  public final TextView tab3;

  @NonNull
  public final TextView tab4;

  /**
   * Typed as plain View, so a view of any class carrying the tab_line id satisfies the lookup.
   */
  @NonNull
  public final View tabLine;

  @NonNull
  public final RelativeLayout tabs;

  @NonNull
  public final TextView themeText;

  @NonNull
  public final TextView tipTextView;

  @NonNull
  public final TextView todayRank;

  @NonNull
  public final RelativeLayout top100List;

  @NonNull
  public final TextView totalRank;

  @NonNull
  public final ImageView uAvatar;

  @NonNull
  public final TextView uName;

  /**
   * Only bind calls this constructor, so all references come from the same view tree that was
   * passed to bind.
   */
  private ActivityTogetherDrawSquareBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backBtn, @NonNull ImageView btnDownload, @NonNull ImageView btnReCreation,
      @NonNull ImageView btnShareImage, @NonNull ImageView closeDetailPopup,
      @NonNull LinearLayout detailLoveBtn, @NonNull TextView detailLoveStr,
      @NonNull RelativeLayout detailPopup, @NonNull LinearLayout emptyBox,
      @NonNull ImageView jDrawBtn, @NonNull RecyclerView list, @NonNull LinearLayout loadingBox,
      @NonNull RelativeLayout myRankList, @NonNull ViewPager2 pagerView,
      @NonNull ProgressBar progressBar1, @NonNull RelativeLayout rankBox, @NonNull TextView tab1,
      @NonNull TextView tab2, @NonNull TextView tab3, @NonNull TextView tab4,
      @NonNull View tabLine, @NonNull RelativeLayout tabs, @NonNull TextView themeText,
      @NonNull TextView tipTextView, @NonNull TextView todayRank,
      @NonNull RelativeLayout top100List, @NonNull TextView totalRank, @NonNull ImageView uAvatar,
      @NonNull TextView uName) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.btnDownload = btnDownload;
    this.btnReCreation = btnReCreation;
    this.btnShareImage = btnShareImage;
    this.closeDetailPopup = closeDetailPopup;
    this.detailLoveBtn = detailLoveBtn;
    this.detailLoveStr = detailLoveStr;
    this.detailPopup = detailPopup;
    this.emptyBox = emptyBox;
    this.jDrawBtn = jDrawBtn;
    this.list = list;
    this.loadingBox = loadingBox;
    this.myRankList = myRankList;
    this.pagerView = pagerView;
    this.progressBar1 = progressBar1;
    this.rankBox = rankBox;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tab3 = tab3;
    this.tab4 = tab4;
    this.tabLine = tabLine;
    this.tabs = tabs;
    this.themeText = themeText;
    this.tipTextView = tipTextView;
    this.todayRank = todayRank;
    this.top100List = top100List;
    this.totalRank = totalRank;
    this.uAvatar = uAvatar;
    this.uName = uName;
  }

  /**
   * The return type is narrowed from ViewBinding's View to RelativeLayout, so callers can use
   * RelativeLayout methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has nothing to build layout params from, so the root's layout_
   * attributes are not applied. This suits passing the root to setContentView.
   */
  @NonNull
  public static ActivityTogetherDrawSquareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTogetherDrawSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attach false and then adds the view by hand. With attach true,
    // LayoutInflater returns the parent instead of the inflated root, and bind would search the
    // wrong tree. A non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_together_draw_square, parent, false);
    // Passing attachToParent as true requires a non-null parent; with a null parent, addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a root that was inflated elsewhere, such as the content view of an activity, as
   * long as it contains every required id.
   */
  @NonNull
  public static ActivityTogetherDrawSquareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before the lookup, so a break out of this block leaves id
    // naming the view that was not found. For example, if backBtn is found but no child has
    // btn_download, id holds R.id.btn_download when the break runs, and the exception message
    // names that id.
    missingId: {
      id = R.id.backBtn;
      // findChildViewById searches below rootView and returns null if nothing has the id.
      // Assigning the result to a typed local casts it, so a view of the wrong class with a
      // matching id throws ClassCastException rather than causing a break.
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btn_download;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_re_creation;
      ImageView btnReCreation = ViewBindings.findChildViewById(rootView, id);
      if (btnReCreation == null) {
        break missingId;
      }

      id = R.id.btn_share_image;
      ImageView btnShareImage = ViewBindings.findChildViewById(rootView, id);
      if (btnShareImage == null) {
        break missingId;
      }

      id = R.id.close_detail_popup;
      ImageView closeDetailPopup = ViewBindings.findChildViewById(rootView, id);
      if (closeDetailPopup == null) {
        break missingId;
      }

      id = R.id.detail_love_btn;
      LinearLayout detailLoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailLoveBtn == null) {
        break missingId;
      }

      id = R.id.detail_love_str;
      TextView detailLoveStr = ViewBindings.findChildViewById(rootView, id);
      if (detailLoveStr == null) {
        break missingId;
      }

      id = R.id.detail_popup;
      RelativeLayout detailPopup = ViewBindings.findChildViewById(rootView, id);
      if (detailPopup == null) {
        break missingId;
      }

      id = R.id.empty_box;
      LinearLayout emptyBox = ViewBindings.findChildViewById(rootView, id);
      if (emptyBox == null) {
        break missingId;
      }

      id = R.id.j_draw_btn;
      ImageView jDrawBtn = ViewBindings.findChildViewById(rootView, id);
      if (jDrawBtn == null) {
        break missingId;
      }

      id = R.id.list;
      // The RecyclerView and the ViewPager2 below are only located here; their adapters are not
      // set by this class.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_box;
      LinearLayout loadingBox = ViewBindings.findChildViewById(rootView, id);
      if (loadingBox == null) {
        break missingId;
      }

      id = R.id.my_rank_list;
      RelativeLayout myRankList = ViewBindings.findChildViewById(rootView, id);
      if (myRankList == null) {
        break missingId;
      }

      id = R.id.pagerView;
      ViewPager2 pagerView = ViewBindings.findChildViewById(rootView, id);
      if (pagerView == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.rank_box;
      RelativeLayout rankBox = ViewBindings.findChildViewById(rootView, id);
      if (rankBox == null) {
        break missingId;
      }

      id = R.id.tab1;
      TextView tab1 = ViewBindings.findChildViewById(rootView, id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab2;
      TextView tab2 = ViewBindings.findChildViewById(rootView, id);
      if (tab2 == null) {
        break missingId;
      }

      id = R.id.tab3;
      TextView tab3 = ViewBindings.findChildViewById(rootView, id);
      if (tab3 == null) {
        break missingId;
      }

      id = R.id.tab4;
      TextView tab4 = ViewBindings.findChildViewById(rootView, id);
      if (tab4 == null) {
        break missingId;
      }

      id = R.id.tab_line;
      View tabLine = ViewBindings.findChildViewById(rootView, id);
      if (tabLine == null) {
        break missingId;
      }

      id = R.id.tabs;
      RelativeLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.theme_text;
      TextView themeText = ViewBindings.findChildViewById(rootView, id);
      if (themeText == null) {
        break missingId;
      }

      id = R.id.tipTextView;
      TextView tipTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipTextView == null) {
        break missingId;
      }

      id = R.id.today_rank;
      TextView todayRank = ViewBindings.findChildViewById(rootView, id);
      if (todayRank == null) {
        break missingId;
      }

      id = R.id.top100_list;
      RelativeLayout top100List = ViewBindings.findChildViewById(rootView, id);
      if (top100List == null) {
        break missingId;
      }

      id = R.id.total_rank;
      TextView totalRank = ViewBindings.findChildViewById(rootView, id);
      if (totalRank == null) {
        break missingId;
      }

      id = R.id.u_avatar;
      ImageView uAvatar = ViewBindings.findChildViewById(rootView, id);
      if (uAvatar == null) {
        break missingId;
      }

      id = R.id.u_name;
      TextView uName = ViewBindings.findChildViewById(rootView, id);
      if (uName == null) {
        break missingId;
      }

      // This return is reached only if all 29 lookups were non-null. The root itself is cast here,
      // so it is never type-checked earlier.
      return new ActivityTogetherDrawSquareBinding((RelativeLayout) rootView, backBtn, btnDownload,
          btnReCreation, btnShareImage, closeDetailPopup, detailLoveBtn, detailLoveStr,
          detailPopup, emptyBox, jDrawBtn, list, loadingBox, myRankList, pagerView, progressBar1,
          rankBox, tab1, tab2, tab3, tab4, tabLine, tabs, themeText, tipTextView, todayRank,
          top100List, totalRank, uAvatar, uName);
    }
    // getResourceName turns the integer id into readable form, such as
    // com.bralavan.draw:id/btn_download, so the message identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull contract, and it fails at bind time
    // rather than at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
