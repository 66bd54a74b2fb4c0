/*
 * Binds the activity_scan_result layout to typed fields: nine views and two nested bindings for
 * included layouts. inflate builds the tree from R.layout.activity_scan_result and calls bind.
 * bind checks each ID in field order, wraps the two included roots in their own binding objects,
 * and builds the instance only when nothing is missing. The first missing ID ends the lookups with
 * a NullPointerException carrying that ID's resource name.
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

public final class ActivityScanResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAddFriend;

  @NonNull
  public final CardConstraintLayout cardUserInfo;

  /**
   * Both include fields are binding objects, not views; code reaches the included children through
   * them rather than through this class.
   */
  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final ImageView ivCopyCode;

  @NonNull
  public final ImageView ivPayLevelBg;

  @NonNull
  public final CircleImageView ivUserAvatar;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final TextView tvUserMobile;

  @NonNull
  public final TextView tvUserRegion;

  @NonNull
  public final TextView tvUserSign;

  /**
   * Arguments follow the field order, with the two nested bindings in place of the raw included
   * views.
   */
  private ActivityScanResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAddFriend, @NonNull CardConstraintLayout cardUserInfo,
      @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull ImageView ivCopyCode,
      @NonNull ImageView ivPayLevelBg, @NonNull CircleImageView ivUserAvatar,
      @NonNull TextView tvUserId, @NonNull TextView tvUserMobile, @NonNull TextView tvUserRegion,
      @NonNull TextView tvUserSign) {
    this.rootView = rootView;
    this.btnAddFriend = btnAddFriend;
    this.cardUserInfo = cardUserInfo;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.ivCopyCode = ivCopyCode;
    this.ivPayLevelBg = ivPayLevelBg;
    this.ivUserAvatar = ivUserAvatar;
    this.tvUserId = tvUserId;
    this.tvUserMobile = tvUserMobile;
    this.tvUserRegion = tvUserRegion;
    this.tvUserSign = tvUserSign;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the new root, not the parent, comes back and is passed to bind;
    // attaching, if asked for, is done by addView below.
    View root = inflater.inflate(R.layout.activity_scan_result, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanResultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_add_friend;
      AppCompatButton btnAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFriend == null) {
        break missingId;
      }

      id = R.id.card_user_info;
      CardConstraintLayout cardUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardUserInfo == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      // The included root is found like any other view, and only then handed to its own binding's
      // bind.
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      // Each include is bound right after its presence check, so the top bar binding is built only
      // after the title bar binding succeeded.
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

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

      id = R.id.iv_user_avatar;
      // The result is cast to CircleImageView on assignment, so a plain ImageView at this ID
      // throws ClassCastException rather than breaking out of the block.
      CircleImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tv_user_mobile;
      TextView tvUserMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvUserMobile == null) {
        break missingId;
      }

      id = R.id.tv_user_region;
      TextView tvUserRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvUserRegion == null) {
        break missingId;
      }

      id = R.id.tv_user_sign;
      TextView tvUserSign = ViewBindings.findChildViewById(rootView, id);
      if (tvUserSign == null) {
        break missingId;
      }

      // Reached only after all eleven checks pass; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityScanResultBinding((ConstraintLayout) rootView, btnAddFriend, cardUserInfo,
          binding_includeTitleBar, binding_includeTopBarView, ivCopyCode, ivPayLevelBg, ivUserAvatar,
          tvUserId, tvUserMobile, tvUserRegion, tvUserSign);
    }
    // id holds the first ID that failed; for example a missing tv_user_mobile leaves id at
    // R.id.tv_user_mobile, and the later region and sign lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
