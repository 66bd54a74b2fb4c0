/*
 * Gives typed access to the views of the activity_group_qr layout: inflate creates it and hands
 * the root to bind, which finds eight children by id, wraps the two included bars in their own
 * binding classes and calls the private constructor only after every lookup succeeded. The first
 * missing id aborts with a NullPointerException naming it, so a caller never gets a partly bound
 * object.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityGroupQrBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both accountTopBar and includeTitleBar are binding objects built from included layouts, not
   * plain Views.
   */
  @NonNull
  public final IncludeTopBarViewBinding accountTopBar;

  @NonNull
  public final AppCompatButton btnSaveQrCode;

  /**
   * An androidx CardView, found by id in bind like any other child.
   */
  @NonNull
  public final CardView cardQrCode;

  @NonNull
  public final ImageView gavGroupAvatar;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView tvExpiration;

  @NonNull
  public final TextView tvGroupName;

  /**
   * Only bind calls this, so every field it sets is non-null.
   */
  private ActivityGroupQrBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTopBarViewBinding accountTopBar,
      @NonNull AppCompatButton btnSaveQrCode, @NonNull CardView cardQrCode,
      @NonNull ImageView gavGroupAvatar, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull ImageView ivQrCode, @NonNull TextView tvExpiration, @NonNull TextView tvGroupName) {
    this.rootView = rootView;
    this.accountTopBar = accountTopBar;
    this.btnSaveQrCode = btnSaveQrCode;
    this.cardQrCode = cardQrCode;
    this.gavGroupAvatar = gavGroupAvatar;
    this.includeTitleBar = includeTitleBar;
    this.ivQrCode = ivQrCode;
    this.tvExpiration = tvExpiration;
    this.tvGroupName = tvGroupName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupQrBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout root that bind expects;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_group_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupQrBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.account_top_bar;
      // The included root is found as a plain View and then wrapped by its binding class right
      // after.
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        // Jumps to the throw, with id still holding R.id.account_top_bar.
        break missingId;
      }
      IncludeTopBarViewBinding binding_accountTopBar = IncludeTopBarViewBinding.bind(accountTopBar);

      id = R.id.btn_save_qr_code;
      // The generic lookup takes its type from this variable, so a view of another class under
      // this id throws ClassCastException here.
      AppCompatButton btnSaveQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveQrCode == null) {
        break missingId;
      }

      id = R.id.card_qr_code;
      CardView cardQrCode = ViewBindings.findChildViewById(rootView, id);
      if (cardQrCode == null) {
        break missingId;
      }

      id = R.id.gav_group_avatar;
      ImageView gavGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (gavGroupAvatar == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.tv_expiration;
      TextView tvExpiration = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiration == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new ActivityGroupQrBinding((ConstraintLayout) rootView, binding_accountTopBar,
          btnSaveQrCode, cardQrCode, gavGroupAvatar, binding_includeTitleBar, ivQrCode,
          tvExpiration, tvGroupName);
    }
    // Only reached through a break; if tv_expiration is missing, id holds R.id.tv_expiration and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
