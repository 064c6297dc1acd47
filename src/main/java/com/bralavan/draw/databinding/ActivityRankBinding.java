/*
 * Binds the views of the rank layout, rooted in a LinearLayout, to typed final fields: three
 * numbered slots each with an avatar, a name and a score text, two ListViews, a title and two
 * LinearLayouts. Both inflate methods end in bind, which checks fourteen child ids in a fixed
 * order and throws on the first one absent, so any instance it returns holds only non-null views.
 * Callers reach the root through getRoot and the children through the public fields.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ActivityRankBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backBtn;

  /**
   * The rank1, rank2 and rank3 fields come in matching triples of avatar, name text and score
   * text, and each is looked up by its own id.
   */
  @NonNull
  public final RoundedImageView rank1Avatar;

  @NonNull
  public final TextView rank1Name;

  @NonNull
  public final TextView rank1ScoreText;

  @NonNull
  public final RoundedImageView rank2Avatar;

  @NonNull
  public final TextView rank2Name;

  @NonNull
  public final TextView rank2ScoreText;

  @NonNull
  public final RoundedImageView rank3Avatar;

  @NonNull
  public final TextView rank3Name;

  @NonNull
  public final TextView rank3ScoreText;

  /**
   * rightRank and top30 are both ListViews; this class only exposes them and sets no adapter on
   * them.
   */
  @NonNull
  public final ListView rightRank;

  @NonNull
  public final TextView title;

  @NonNull
  public final ListView top30;

  @NonNull
  public final LinearLayout top3List;

  /**
   * Private; bind is the only caller and passes views already checked for null.
   */
  private ActivityRankBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout backBtn,
      @NonNull RoundedImageView rank1Avatar, @NonNull TextView rank1Name,
      @NonNull TextView rank1ScoreText, @NonNull RoundedImageView rank2Avatar,
      @NonNull TextView rank2Name, @NonNull TextView rank2ScoreText,
      @NonNull RoundedImageView rank3Avatar, @NonNull TextView rank3Name,
      @NonNull TextView rank3ScoreText, @NonNull ListView rightRank, @NonNull TextView title,
      @NonNull ListView top30, @NonNull LinearLayout top3List) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.rank1Avatar = rank1Avatar;
    this.rank1Name = rank1Name;
    this.rank1ScoreText = rank1ScoreText;
    this.rank2Avatar = rank2Avatar;
    this.rank2Name = rank2Name;
    this.rank2ScoreText = rank2ScoreText;
    this.rank3Avatar = rank3Avatar;
    this.rank3Name = rank3Name;
    this.rank3ScoreText = rank3ScoreText;
    this.rightRank = rightRank;
    this.title = title;
    this.top30 = top30;
    this.top3List = top3List;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate with no parent and no attach, so the root receives no layout params from a
   * container.
   */
  @NonNull
  public static ActivityRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout params for the root while attaching is held off.
   * The root is added to parent afterwards only if attachToParent is true, which then requires a
   * non-null parent.
   */
  @NonNull
  public static ActivityRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before each lookup, so a break carries the first missing view out of the labeled
   * block. For example, if rank2_name is absent, the five earlier checks pass, the later views are
   * never searched, and the thrown message names rank2_name.
   */
  @NonNull
  public static ActivityRankBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backBtn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.rank1_avatar;
      RoundedImageView rank1Avatar = ViewBindings.findChildViewById(rootView, id);
      if (rank1Avatar == null) {
        break missingId;
      }

      id = R.id.rank1_name;
      TextView rank1Name = ViewBindings.findChildViewById(rootView, id);
      if (rank1Name == null) {
        break missingId;
      }

      id = R.id.rank1_score_text;
      TextView rank1ScoreText = ViewBindings.findChildViewById(rootView, id);
      if (rank1ScoreText == null) {
        break missingId;
      }

      id = R.id.rank2_avatar;
      RoundedImageView rank2Avatar = ViewBindings.findChildViewById(rootView, id);
      if (rank2Avatar == null) {
        break missingId;
      }

      id = R.id.rank2_name;
      TextView rank2Name = ViewBindings.findChildViewById(rootView, id);
      if (rank2Name == null) {
        break missingId;
      }

      id = R.id.rank2_score_text;
      TextView rank2ScoreText = ViewBindings.findChildViewById(rootView, id);
      if (rank2ScoreText == null) {
        break missingId;
      }

      id = R.id.rank3_avatar;
      RoundedImageView rank3Avatar = ViewBindings.findChildViewById(rootView, id);
      if (rank3Avatar == null) {
        break missingId;
      }

      id = R.id.rank3_name;
      TextView rank3Name = ViewBindings.findChildViewById(rootView, id);
      if (rank3Name == null) {
        break missingId;
      }

      id = R.id.rank3_score_text;
      TextView rank3ScoreText = ViewBindings.findChildViewById(rootView, id);
      if (rank3ScoreText == null) {
        break missingId;
      }

      id = R.id.rightRank;
      ListView rightRank = ViewBindings.findChildViewById(rootView, id);
      if (rightRank == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top30;
      ListView top30 = ViewBindings.findChildViewById(rootView, id);
      if (top30 == null) {
        break missingId;
      }

      id = R.id.top3_list;
      LinearLayout top3List = ViewBindings.findChildViewById(rootView, id);
      if (top3List == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout root is some
      // other type.
      return new ActivityRankBinding((LinearLayout) rootView, backBtn, rank1Avatar, rank1Name,
          rank1ScoreText, rank2Avatar, rank2Name, rank2ScoreText, rank3Avatar, rank3Name,
          rank3ScoreText, rightRank, title, top30, top3List);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
