/*
 * Binds the six required child views of the puzzle list layout, among them a RecyclerView and a
 * ProgressBar, to typed final fields. Both inflate methods end in bind, which checks the ids in a
 * fixed order and throws on the first missing one, so a returned instance holds only non-null
 * fields. The root must be a RelativeLayout, because bind casts it for getRoot.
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

import com.bralavan.draw.R;

public final class ActivityPuzzleListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout loadingBox;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final LinearLayout tabs;

  @NonNull
  public final TextView tipTextView;

  /**
   * Only bind calls this, after all six lookups returned non-null views.
   */
  private ActivityPuzzleListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull RecyclerView list, @NonNull LinearLayout loadingBox,
      @NonNull ProgressBar progressBar1, @NonNull LinearLayout tabs,
      @NonNull TextView tipTextView) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.list = list;
    this.loadingBox = loadingBox;
    this.progressBar1 = progressBar1;
    this.tabs = tabs;
    this.tipTextView = tipTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPuzzleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent to get its layout params, but attaches only when attachToParent is
   * true. Passing true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static ActivityPuzzleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_puzzle_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id before searching, so a break leaves id on the first view not found.
   * For example, with tabs missing, backBtn, list, loading_box and progressBar1 pass, tipTextView
   * is never searched, and the message names tabs.
   */
  @NonNull
  public static ActivityPuzzleListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_box;
      LinearLayout loadingBox = ViewBindings.findChildViewById(rootView, id);
      if (loadingBox == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.tabs;
      LinearLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tipTextView;
      TextView tipTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout, even after every
      // child was found.
      return new ActivityPuzzleListBinding((RelativeLayout) rootView, backBtn, list, loadingBox,
          progressBar1, tabs, tipTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
