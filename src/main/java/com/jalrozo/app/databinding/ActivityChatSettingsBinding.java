/*
 * Binds the views of the activity_chat_settings layout to typed fields, so callers do not need
 * their own ID lookups. Either inflate method inflates the layout and hands its root to bind. bind
 * looks up eleven required descendants by ID in a fixed order, wraps the two included bars in
 * their own binding classes, and builds the instance only after every lookup succeeds. The first
 * missing view ends binding with a NullPointerException, so a returned binding never holds a null
 * field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.jalrozo.app.R;

/**
 * Instances come only from bind, because the constructor is private; every field is final and
 * assigned once there.
 */
public final class ActivityChatSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clUserInfo;

  /**
   * Holds a binding object for the included title bar rather than the bar's root View.
   */
  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final ImageView ivArrow1;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final LinearLayout llReportUser;

  @NonNull
  public final LinearLayout llSettings;

  @NonNull
  public final SwitchButton sbMute;

  @NonNull
  public final SwitchButton sbPin;

  @NonNull
  public final TextView tvUserName;

  private ActivityChatSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clUserInfo, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull ImageView ivArrow1,
      @NonNull ImageView ivUserAvatar, @NonNull LinearLayout llActions,
      @NonNull LinearLayout llReportUser, @NonNull LinearLayout llSettings,
      @NonNull SwitchButton sbMute, @NonNull SwitchButton sbPin, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.clUserInfo = clUserInfo;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.ivArrow1 = ivArrow1;
    this.ivUserAvatar = ivUserAvatar;
    this.llActions = llActions;
    this.llReportUser = llReportUser;
    this.llSettings = llSettings;
    this.sbMute = sbMute;
    this.sbPin = sbPin;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates with attach false even when a parent is given: the parent still supplies layout
    // parameters, and attaching happens separately, so bind receives the inflated root instead of
    // the parent.
    View root_ = inflater.inflate(R.layout.activity_chat_settings, root, false);
    if (attachToRoot) {
      // When attachToRoot is true, the parent must be non-null, or this call throws a
      // NullPointerException.
      root.addView(root_);
    }
    return bind(root_);
  }

  @NonNull
  public static ActivityChatSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break out of this labeled block leaves it on the
    // view that was missing; the only normal way out of the block is the return at its end.
    missingId: {
      id = R.id.cl_user_info;
      // findChildViewById searches rootView's descendants, and its generic result is cast on
      // assignment, so a view of another class at this ID throws ClassCastException before the
      // null check.
      ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfo == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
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
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

      id = R.id.iv_arrow1;
      ImageView ivArrow1 = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow1 == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.ll_actions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.ll_report_user;
      LinearLayout llReportUser = ViewBindings.findChildViewById(rootView, id);
      if (llReportUser == null) {
        break missingId;
      }

      id = R.id.ll_settings;
      LinearLayout llSettings = ViewBindings.findChildViewById(rootView, id);
      if (llSettings == null) {
        break missingId;
      }

      // Example: if sb_mute is absent while all earlier views exist, id equals R.id.sb_mute at the
      // break, sb_pin and tv_user_name are never looked up, and only sb_mute is reported.
      id = R.id.sb_mute;
      SwitchButton sbMute = ViewBindings.findChildViewById(rootView, id);
      if (sbMute == null) {
        break missingId;
      }

      id = R.id.sb_pin;
      SwitchButton sbPin = ViewBindings.findChildViewById(rootView, id);
      if (sbPin == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityChatSettingsBinding((ConstraintLayout) rootView, clUserInfo,
          binding_includeTitleBar, binding_includeTopBarView, ivArrow1, ivUserAvatar, llActions,
          llReportUser, llSettings, sbMute, sbPin, tvUserName);
    }
    // Resolves the numeric ID to its resource name so the message says which view is absent, e.g.
    // "Missing required view with ID: com.jalrozo.app:id/sb_pin".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
