/*
 * Exposes the views of one item_friend_request row: avatar, username, message, a button row with
 * ignore and accept, a status text and a divider. inflate builds the row from its layout and hands
 * the root to bind, which looks up all eight children in a fixed order and constructs the object
 * only when each is found; otherwise it throws, naming the first missing ID.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Binding for item_friend_request, one friend request row with its accept and ignore buttons.
 */
public final class ItemFriendRequestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvMessage;

  /**
   * A LinearLayout in its own right; btnIgnore and btnAccept are bound separately, whatever their
   * place in the tree.
   */
  @NonNull
  public final LinearLayout layoutButtons;

  /**
   * Typed Button, so a Button or any subclass of it under btn_ignore passes.
   */
  @NonNull
  public final Button btnIgnore;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final View divider;

  /**
   * Only bind reaches this, with all eight views found; it stores them as given.
   */
  private ItemFriendRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAvatar,
      @NonNull TextView tvUsername,
      @NonNull TextView tvMessage,
      @NonNull LinearLayout layoutButtons,
      @NonNull Button btnIgnore,
      @NonNull Button btnAccept,
      @NonNull TextView tvStatus,
      @NonNull View divider) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvUsername = tvUsername;
    this.tvMessage = tvMessage;
    this.layoutButtons = layoutButtons;
    this.btnIgnore = btnIgnore;
    this.btnAccept = btnAccept;
    this.tvStatus = tvStatus;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the row out of parent during inflation, so root is the row itself and bind
    // receives the right view.
    View root = inflater.inflate(R.layout.item_friend_request, parent, false);
    // Adds the row only on request; parent must be non-null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendRequestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // Looking up layout_buttons does not stop btn_ignore and btn_accept from being found
      // afterwards, since each search starts again from rootView's children.
      id = R.id.layout_buttons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.btn_ignore;
      Button btnIgnore = ViewBindings.findChildViewById(rootView, id);
      if (btnIgnore == null) {
        break missingId;
      }

      id = R.id.btn_accept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Root cast to ConstraintLayout after the eight lookups; a root of another type throws
      // ClassCastException instead.
      return new ItemFriendRequestBinding((ConstraintLayout) rootView, ivAvatar, tvUsername, tvMessage, layoutButtons, btnIgnore, btnAccept, tvStatus, divider);
    }
    // Example: if tv_status were renamed in the layout, bind would stop at that step and the
    // message would end with the name for R.id.tv_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
