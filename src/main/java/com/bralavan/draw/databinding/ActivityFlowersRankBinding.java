/*
 * Binds the five required views of the activity_flowers_rank layout, under a RelativeLayout root,
 * to typed final fields. inflate builds the tree and calls bind, which looks up backBtn,
 * my_rank_list, today_tab, top100_list and total_tab in that order. It throws a
 * NullPointerException naming the first id that is absent, so a returned binding always has all
 * five fields set.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

public final class ActivityFlowersRankBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final RelativeLayout myRankList;

  @NonNull
  public final TextView todayTab;

  @NonNull
  public final RelativeLayout top100List;

  @NonNull
  public final TextView totalTab;

  /**
   * Private, so every instance comes from bind, after all five lookups have returned non-null
   * views.
   */
  private ActivityFlowersRankBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout backBtn, @NonNull RelativeLayout myRankList,
      @NonNull TextView todayTab, @NonNull RelativeLayout top100List,
      @NonNull TextView totalTab) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.myRankList = myRankList;
    this.todayTab = todayTab;
    this.top100List = top100List;
    this.totalTab = totalTab;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlowersRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlowersRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; any attachment is done by the
    // next step.
    View root = inflater.inflate(R.layout.activity_flowers_rank, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlowersRankBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the lookup in progress, so on a break it identifies the missing
    // view: if today_tab were absent, backBtn and my_rank_list would bind, and the message would
    // name the today_tab entry.
    missingId: {
      id = R.id.backBtn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.my_rank_list;
      RelativeLayout myRankList = ViewBindings.findChildViewById(rootView, id);
      if (myRankList == null) {
        break missingId;
      }

      id = R.id.today_tab;
      TextView todayTab = ViewBindings.findChildViewById(rootView, id);
      if (todayTab == null) {
        break missingId;
      }

      id = R.id.top100_list;
      RelativeLayout top100List = ViewBindings.findChildViewById(rootView, id);
      if (top100List == null) {
        break missingId;
      }

      id = R.id.total_tab;
      TextView totalTab = ViewBindings.findChildViewById(rootView, id);
      if (totalTab == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException even when all five children were found.
      return new ActivityFlowersRankBinding((RelativeLayout) rootView, backBtn, myRankList,
          todayTab, top100List, totalTab);
    }
    // getResourceName gives the package:type/entry form of the failing id, so the message names
    // the view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
