/*
 * Binds the footer_skill_item layout, a RelativeLayout root with one icon image and one name text;
 * bind finds both children by id and returns the binding, or throws a NullPointerException naming
 * the first id it could not find.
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

public final class FooterSkillItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView skillIcon;

  @NonNull
  public final TextView skillName;

  private FooterSkillItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView skillIcon,
      @NonNull TextView skillName) {
    this.rootView = rootView;
    this.skillIcon = skillIcon;
    this.skillName = skillName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterSkillItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterSkillItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next step, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.footer_skill_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterSkillItemBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id holds the id of the lookup that failed; with skill_icon present but
    // skill_name absent it holds R.id.skill_name.
    missingId: {
      id = R.id.skill_icon;
      ImageView skillIcon = ViewBindings.findChildViewById(rootView, id);
      if (skillIcon == null) {
        break missingId;
      }

      id = R.id.skill_name;
      TextView skillName = ViewBindings.findChildViewById(rootView, id);
      if (skillName == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after both lookups succeed, so a wrong root type
      // surfaces as ClassCastException here.
      return new FooterSkillItemBinding((RelativeLayout) rootView, skillIcon, skillName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
