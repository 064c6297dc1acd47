/*
 * Gives typed access to the together_draw_square_detail_item layout: a RelativeLayout root holding
 * two images and one text view. inflate builds the tree and hands it to bind. bind checks the
 * three ids in order and throws, naming the first missing one. When all are present, the private
 * constructor stores them. Fields never change after construction.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

public final class TogetherDrawSquareDetailItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * image1 and image2 are separate required views; bind checks image1 first, so it is the one
   * reported if both are absent.
   */
  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final TextView orderText;

  private TogetherDrawSquareDetailItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView image1, @NonNull ImageView image2, @NonNull TextView orderText) {
    this.rootView = rootView;
    this.image1 = image1;
    this.image2 = image2;
    this.orderText = orderText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TogetherDrawSquareDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the item detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TogetherDrawSquareDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the item root that bind expects; attaching is
    // handled manually below.
    View root = inflater.inflate(R.layout.together_draw_square_detail_item, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TogetherDrawSquareDetailItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id.
    int id;
    // id changes before every lookup, so the throw after the block reports exactly the id that
    // failed.
    missingId: {
      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.order_text;
      TextView orderText = ViewBindings.findChildViewById(rootView, id);
      if (orderText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root cast comes last.
      return new TogetherDrawSquareDetailItemBinding((RelativeLayout) rootView, image1, image2,
          orderText);
    }
    // Example: with order_text missing, both image lookups pass, id holds R.id.order_text, and
    // getResourceName puts its readable name into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
