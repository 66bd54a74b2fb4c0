/*
 * Gives typed, non-null references to the views of R.layout.activity_friend_card: a
 * ConstraintLayout root, a CardConstraintLayout, a circular avatar image, text views, image views,
 * an AppCompatButton and two included bars. inflate inflates the layout without attaching it
 * during inflation and then calls bind; bind can also be called on a tree inflated elsewhere. bind
 * resolves each child by id in a fixed order and throws on the first one it cannot find, so a
 * returned instance has every field set.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import ex.ss.lib.components.view.CardConstraintLayout;

/**
 * Instances do not change after creation: all fields are final and set once by the private
 * constructor, which bind alone calls.
 */
public final class ActivityFriendCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as CardConstraintLayout, so the view under card_user_info must be that class or a
   * subclass; a plain ConstraintLayout there fails the cast in bind with ClassCastException.
   */
  @NonNull
  public final CardConstraintLayout cardUserInfo;

  /**
   * Nested binding built by IncludeTitleBarBinding.bind from the view found under
   * include_title_bar.
   */
  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final AppCompatButton ivAddButton;

  @NonNull
  public final ImageView ivCopyCode;

  @NonNull
  public final ImageView ivEditRemark;

  @NonNull
  public final ImageView ivPayLevelBg;

  /**
   * CircleImageView from the de.hdodenhof library; bind casts to it, so a plain ImageView under
   * iv_user_avatar fails with ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final CircleImageView ivUserAvatar;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserRegion;

  @NonNull
  public final TextView tvUserRemark;

  /**
   * Private so that every instance comes from bind with all views already checked for null.
   */
  private ActivityFriendCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardConstraintLayout cardUserInfo, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull AppCompatButton ivAddButton,
      @NonNull ImageView ivCopyCode, @NonNull ImageView ivEditRemark,
      @NonNull ImageView ivPayLevelBg, @NonNull CircleImageView ivUserAvatar,
      @NonNull TextView tvUserId, @NonNull TextView tvUserName, @NonNull TextView tvUserRegion,
      @NonNull TextView tvUserRemark) {
    this.rootView = rootView;
    this.cardUserInfo = cardUserInfo;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.ivAddButton = ivAddButton;
    this.ivCopyCode = ivCopyCode;
    this.ivEditRemark = ivEditRemark;
    this.ivPayLevelBg = ivPayLevelBg;
    this.ivUserAvatar = ivUserAvatar;
    this.tvUserId = tvUserId;
    this.tvUserName = tvUserName;
    this.tvUserRegion = tvUserRegion;
    this.tvUserRemark = tvUserRemark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFriendCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFriendCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root; the parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_friend_card, parent, false);
    // With attachToParent true the parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind runs, so it stays in the parent even if bind then throws.
    return bind(root);
  }

  @NonNull
  public static ActivityFriendCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks to the throw after this block; a complete pass returns from inside
    // it.
    missingId: {
      id = R.id.card_user_info;
      // Lookups go in this fixed order and stop at the first null, so when several views are
      // missing only the first in this sequence is named.
      CardConstraintLayout cardUserInfo = (CardConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardUserInfo == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Found as a plain View first so that a missing include is reported under include_title_bar;
      // the nested bind then wraps it.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

      id = R.id.iv_add_button;
      AppCompatButton ivAddButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (ivAddButton == null) {
        break missingId;
      }

      id = R.id.iv_copy_code;
      ImageView ivCopyCode = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCopyCode == null) {
        break missingId;
      }

      id = R.id.iv_edit_remark;
      ImageView ivEditRemark = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEditRemark == null) {
        break missingId;
      }

      id = R.id.iv_pay_level_bg;
      ImageView ivPayLevelBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPayLevelBg == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      CircleImageView ivUserAvatar = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_user_region;
      TextView tvUserRegion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUserRegion == null) {
        break missingId;
      }

      id = R.id.tv_user_remark;
      TextView tvUserRemark = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUserRemark == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, once all children are found.
      return new ActivityFriendCardBinding((ConstraintLayout) rootView, cardUserInfo,
          binding_includeTitleBar, binding_includeTopBarView, ivAddButton, ivCopyCode, ivEditRemark,
          ivPayLevelBg, ivUserAvatar, tvUserId, tvUserName, tvUserRegion, tvUserRemark);
    }
    // Resolves the last id tried into its full name; for a missing tv_user_region the message ends
    // with a name of the form package:id/tv_user_region.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
