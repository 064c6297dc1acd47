/*
 * Binds the footer_skills_layout layout, which has a LinearLayout root holding a RelativeLayout, a
 * RecyclerView and an icon and name pair. Its skill_icon and skill_name ids are the same ones
 * footer_skill_item uses, but here they are found in this layout's own tree. bind resolves the
 * children in order and throws a NullPointerException naming the first id it cannot find; the
 * inflate methods only build the tree and pass its root to bind.
 */
package com.bralavan.draw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralavan.draw.R;

public final class FooterSkillsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bigMember;

  /**
   * The root view itself under another name, not a separate child; bind assigns it by cast.
   */
  @NonNull
  public final LinearLayout blurView;

  @NonNull
  public final RecyclerView listSkills;

  @NonNull
  public final ImageView skillIcon;

  @NonNull
  public final TextView skillName;

  private FooterSkillsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bigMember, @NonNull LinearLayout blurView,
      @NonNull RecyclerView listSkills, @NonNull ImageView skillIcon, @NonNull TextView skillName) {
    this.rootView = rootView;
    this.bigMember = bigMember;
    this.blurView = blurView;
    this.listSkills = listSkills;
    this.skillIcon = skillIcon;
    this.skillName = skillName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterSkillsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterSkillsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only contributes layout params to the inflated root here; attaching is done below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.footer_skills_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterSkillsLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.big_member;
      RelativeLayout bigMember = ViewBindings.findChildViewById(rootView, id);
      if (bigMember == null) {
        break missingId;
      }

      // Since blurView is the root, id is left at big_member and no lookup can fail at this step.
      LinearLayout blurView = (LinearLayout) rootView;

      // The RecyclerView is only found here; no adapter or layout manager is set by this binding.
      id = R.id.list_skills;
      RecyclerView listSkills = ViewBindings.findChildViewById(rootView, id);
      if (listSkills == null) {
        break missingId;
      }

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

      return new FooterSkillsLayoutBinding((LinearLayout) rootView, bigMember, blurView, listSkills,
          skillIcon, skillName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
