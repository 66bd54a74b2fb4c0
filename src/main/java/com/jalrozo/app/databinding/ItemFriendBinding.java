/*
 * Wraps one item_friend row so its avatar, online indicator, name and divider are held as fields;
 * inflate creates the row and bind resolves the four children, throwing if any is absent.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Binding for item_friend, one friend row with avatar, online dot, name and divider.
 */
public final class ItemFriendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * Typed as plain View, so bind accepts any view type under v_online_status; only the ID is
   * checked.
   */
  @NonNull
  public final View vOnlineStatus;

  @NonNull
  public final TextView tvName;

  /**
   * Also a plain View; like vOnlineStatus it has no type check beyond being a view.
   */
  @NonNull
  public final View divider;

  private ItemFriendBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAvatar,
      @NonNull View vOnlineStatus,
      @NonNull TextView tvName,
      @NonNull View divider) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.vOnlineStatus = vOnlineStatus;
    this.tvName = tvName;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the returned row is detached and its root layout_*
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search covers only views below rootView, so the same IDs used in other layouts do not
      // interfere.
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.v_online_status;
      View vOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (vOnlineStatus == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // All four found: the root is cast to ConstraintLayout and passed on with them.
      return new ItemFriendBinding((ConstraintLayout) rootView, ivAvatar, vOnlineStatus, tvName, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
