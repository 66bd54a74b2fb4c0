/*
 * Gives direct access to the views of one item_forward_chat row, made by inflate or by bind on a
 * row view that already exists. bind requires all six children, including both ivAvatar and
 * gavGroupAvatar, so the row layout must contain both avatar views even if only one is meant to
 * show.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Binds one row of the forward target list: selection mark, single or group avatar and the name.
 */
public final class ItemForwardChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final FrameLayout flAvatar;

  /**
   * Declared as a plain ImageView, so any ImageView subclass under gav_group_avatar passes the
   * lookup.
   */
  @NonNull
  public final ImageView gavGroupAvatar;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvName;

  /**
   * Called only from bind, with all six children non-null.
   */
  private ItemForwardChatBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clContent, @NonNull FrameLayout flAvatar, @NonNull ImageView gavGroupAvatar, @NonNull ImageView ivAvatar, @NonNull ImageView ivSelect, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.flAvatar = flAvatar;
    this.gavGroupAvatar = gavGroupAvatar;
    this.ivAvatar = ivAvatar;
    this.ivSelect = ivSelect;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemForwardChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false gives the row correct layout params without adding
   * it; true adds it at once through addView.
   */
  @NonNull
  public static ItemForwardChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_forward_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemForwardChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run from cl_content to tv_name; the first one that returns null ends the block
      // with id still set to it.
      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.fl_avatar;
      FrameLayout flAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flAvatar == null) {
        break missingId;
      }

      id = R.id.gav_group_avatar;
      ImageView gavGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (gavGroupAvatar == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root must be a ConstraintLayout or this
      // cast throws.
      return new ItemForwardChatBinding((ConstraintLayout) rootView, clContent, flAvatar, gavGroupAvatar, ivAvatar, ivSelect, tvName);
    }
    // Example: a row layout without iv_select leaves id at R.id.iv_select, so the exception names
    // iv_select and no binding is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
