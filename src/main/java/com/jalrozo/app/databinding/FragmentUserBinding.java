/*
 * Binds the fragment_user layout, a ConstraintLayout root plus nine child views kept as final
 * fields. The inflate overloads build the tree from R.layout.fragment_user and hand its root to
 * bind. A caller that already has an inflated root can call bind directly. Either way, an instance
 * is built only when every looked-up view is present. Otherwise bind throws before the constructor
 * runs.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

import ex.ss.lib.base.view.ImmersiveStatusBarHolder;

public final class FragmentUserBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. It is private, so callers reach it only through that
   * accessor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconNext;

  @NonNull
  public final ImmersiveStatusBarHolder immStatusBar;

  @NonNull
  public final ImageView ivCopyCode;

  @NonNull
  public final ImageView ivPayLevelBg;

  @NonNull
  public final RecyclerView rvMenu;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final TextView userId;

  @NonNull
  public final LinearLayout userInfoLinearLayout;

  @NonNull
  public final TextView userName;

  /**
   * Private so that instances come only from bind, which passes views it has already checked for
   * null.
   */
  private FragmentUserBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconNext,
      @NonNull ImmersiveStatusBarHolder immStatusBar, @NonNull ImageView ivCopyCode,
      @NonNull ImageView ivPayLevelBg, @NonNull RecyclerView rvMenu, @NonNull ImageView userAvatar,
      @NonNull TextView userId, @NonNull LinearLayout userInfoLinearLayout,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.iconNext = iconNext;
    this.immStatusBar = immStatusBar;
    this.ivCopyCode = ivCopyCode;
    this.ivPayLevelBg = ivPayLevelBg;
    this.rvMenu = rvMenu;
    this.userAvatar = userAvatar;
    this.userId = userId;
    this.userInfoLinearLayout = userInfoLinearLayout;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not matched to any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attaching stays false. The inflater can then build layout params
    // for the root that suit the parent's type, and it still returns this layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.fragment_user, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps straight out of the labeled block with id still holding the id that
    // was not found. Lookups run in field order, so if both icon_next and rv_menu are missing,
    // icon_next is the one reported.
    missingId: {
      id = R.id.icon_next;
      ImageView iconNext = ViewBindings.findChildViewById(rootView, id);
      if (iconNext == null) {
        break missingId;
      }

      id = R.id.imm_status_bar;
      ImmersiveStatusBarHolder immStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (immStatusBar == null) {
        break missingId;
      }

      id = R.id.iv_copy_code;
      ImageView ivCopyCode = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyCode == null) {
        break missingId;
      }

      id = R.id.iv_pay_level_bg;
      ImageView ivPayLevelBg = ViewBindings.findChildViewById(rootView, id);
      if (ivPayLevelBg == null) {
        break missingId;
      }

      id = R.id.rv_menu;
      RecyclerView rvMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvMenu == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_id;
      TextView userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.user_info_linearLayout;
      LinearLayout userInfoLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLinearLayout == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentUserBinding((ConstraintLayout) rootView, iconNext, immStatusBar,
          ivCopyCode, ivPayLevelBg, rvMenu, userAvatar, userId, userInfoLinearLayout, userName);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message identifies the view by the name used in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
