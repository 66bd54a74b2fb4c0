/*
 * Gives typed access to the views of the activity_qr_code layout, with the included title bar
 * wrapped in its own binding. inflate builds the tree and passes its root to bind. bind checks
 * each of the eight required ids in order before calling the private constructor, and if one is
 * absent it throws an exception naming that resource instead.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityQrCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSaveQrCode;

  /**
   * Typed as TextView, unlike btnSaveQrCode, so bind accepts any TextView under btn_scan.
   */
  @NonNull
  public final TextView btnScan;

  @NonNull
  public final CardView cardQrCode;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  /**
   * The view under iv_avatar must be a CircleImageView for the assignment in bind to succeed.
   */
  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final ImageView ivTopBg;

  @NonNull
  public final TextView tvUsername;

  private ActivityQrCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSaveQrCode, @NonNull TextView btnScan,
      @NonNull CardView cardQrCode, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull CircleImageView ivAvatar, @NonNull ImageView ivQrCode, @NonNull ImageView ivTopBg,
      @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.btnSaveQrCode = btnSaveQrCode;
    this.btnScan = btnScan;
    this.cardQrCode = cardQrCode;
    this.includeTitleBar = includeTitleBar;
    this.ivAvatar = ivAvatar;
    this.ivQrCode = ivQrCode;
    this.ivTopBg = ivTopBg;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives the layout root. When attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrCodeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_save_qr_code;
      AppCompatButton btnSaveQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveQrCode == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      TextView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.card_qr_code;
      CardView cardQrCode = ViewBindings.findChildViewById(rootView, id);
      if (cardQrCode == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The include's root is wrapped only after its null check, so the nested bind never receives
      // null. The field then holds this nested binding rather than the raw view.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.iv_avatar;
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.iv_top_bg;
      ImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast requires the passed root to be a
      // ConstraintLayout.
      return new ActivityQrCodeBinding((ConstraintLayout) rootView, btnSaveQrCode, btnScan,
          cardQrCode, binding_includeTitleBar, ivAvatar, ivQrCode, ivTopBg, tvUsername);
    }
    // Because id was set before the lookup that failed, the resolved name is that of the first
    // missing view, for example R.id.iv_qr_code when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
