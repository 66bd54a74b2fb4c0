/*
 * Binds the item_chat_list layout, a FrameLayout root over twenty child views: one CheckBox, one
 * ConstraintLayout, two FrameLayouts, eight ImageViews, six TextViews and two plain Views. inflate
 * builds the tree and hands its root to bind. bind looks up each child by id in declaration order
 * and builds the binding only when all twenty are found. Otherwise the first missing id becomes
 * the message of a NullPointerException. Every field is final and set once in the private
 * constructor, so a binding always refers to views of the one tree passed to bind.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ItemChatListBinding implements ViewBinding {
  /**
   * The root is a FrameLayout, and getRoot returns it with that static type, so callers need no
   * cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout flAvatar;

  @NonNull
  public final FrameLayout flGroupAvatar;

  @NonNull
  public final ImageView gavGroupAvatar;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivGroup1;

  @NonNull
  public final ImageView ivGroup2;

  @NonNull
  public final ImageView ivGroup3;

  @NonNull
  public final ImageView ivGroup4;

  @NonNull
  public final ImageView ivNotDisturb;

  @NonNull
  public final ImageView ivSystemAvatar;

  @NonNull
  public final TextView tvLastMsg;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOfficial;

  @NonNull
  public final TextView tvPinTop;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUnread;

  @NonNull
  public final View vOnlineStatus;

  /**
   * The argument order must match the new call in bind exactly. With eight ImageView and six
   * TextView parameters, swapping two of the same type would still compile and bind the wrong view
   * to a field.
   */
  private ItemChatListBinding(@NonNull FrameLayout rootView, @NonNull CheckBox check,
      @NonNull ConstraintLayout clContent, @NonNull View divider, @NonNull FrameLayout flAvatar,
      @NonNull FrameLayout flGroupAvatar, @NonNull ImageView gavGroupAvatar,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivGroup1, @NonNull ImageView ivGroup2,
      @NonNull ImageView ivGroup3, @NonNull ImageView ivGroup4, @NonNull ImageView ivNotDisturb,
      @NonNull ImageView ivSystemAvatar, @NonNull TextView tvLastMsg, @NonNull TextView tvName,
      @NonNull TextView tvOfficial, @NonNull TextView tvPinTop, @NonNull TextView tvTime,
      @NonNull TextView tvUnread, @NonNull View vOnlineStatus) {
    this.rootView = rootView;
    this.check = check;
    this.clContent = clContent;
    this.divider = divider;
    this.flAvatar = flAvatar;
    this.flGroupAvatar = flGroupAvatar;
    this.gavGroupAvatar = gavGroupAvatar;
    this.ivAvatar = ivAvatar;
    this.ivGroup1 = ivGroup1;
    this.ivGroup2 = ivGroup2;
    this.ivGroup3 = ivGroup3;
    this.ivGroup4 = ivGroup4;
    this.ivNotDisturb = ivNotDisturb;
    this.ivSystemAvatar = ivSystemAvatar;
    this.tvLastMsg = tvLastMsg;
    this.tvName = tvName;
    this.tvOfficial = tvOfficial;
    this.tvPinTop = tvPinTop;
    this.tvTime = tvTime;
    this.tvUnread = tvUnread;
    this.vOnlineStatus = vOnlineStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent only supplies layout params. The addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_chat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatListBinding bind(@NonNull View rootView) {
    int id;
    // Twenty lookups run, each setting id first. The block is left at the first null, so a layout
    // lacking several of these ids reports only the earliest in this order, for example check
    // before cl_content.
    missingId: {
      id = R.id.check;
      CheckBox check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider and v_online_status are bound as plain View, so the lookup accepts a view of any
      // type with those ids.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fl_avatar;
      FrameLayout flAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flAvatar == null) {
        break missingId;
      }

      id = R.id.fl_group_avatar;
      FrameLayout flGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flGroupAvatar == null) {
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

      // Ids iv_group_1 through iv_group_4 map one to one onto ivGroup1 through ivGroup4. They are
      // four separate fields, not an array, so code that walks them must name each one.
      id = R.id.iv_group_1;
      ImageView ivGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (ivGroup1 == null) {
        break missingId;
      }

      id = R.id.iv_group_2;
      ImageView ivGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (ivGroup2 == null) {
        break missingId;
      }

      id = R.id.iv_group_3;
      ImageView ivGroup3 = ViewBindings.findChildViewById(rootView, id);
      if (ivGroup3 == null) {
        break missingId;
      }

      id = R.id.iv_group_4;
      ImageView ivGroup4 = ViewBindings.findChildViewById(rootView, id);
      if (ivGroup4 == null) {
        break missingId;
      }

      id = R.id.iv_not_disturb;
      ImageView ivNotDisturb = ViewBindings.findChildViewById(rootView, id);
      if (ivNotDisturb == null) {
        break missingId;
      }

      id = R.id.iv_system_avatar;
      ImageView ivSystemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivSystemAvatar == null) {
        break missingId;
      }

      id = R.id.tv_last_msg;
      TextView tvLastMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvLastMsg == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_official;
      TextView tvOfficial = ViewBindings.findChildViewById(rootView, id);
      if (tvOfficial == null) {
        break missingId;
      }

      id = R.id.tv_pin_top;
      TextView tvPinTop = ViewBindings.findChildViewById(rootView, id);
      if (tvPinTop == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_unread;
      TextView tvUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvUnread == null) {
        break missingId;
      }

      id = R.id.v_online_status;
      View vOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (vOnlineStatus == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root. The arguments follow the constructor's parameter
      // order.
      return new ItemChatListBinding((FrameLayout) rootView, check, clContent, divider, flAvatar,
          flGroupAvatar, gavGroupAvatar, ivAvatar, ivGroup1, ivGroup2, ivGroup3, ivGroup4,
          ivNotDisturb, ivSystemAvatar, tvLastMsg, tvName, tvOfficial, tvPinTop, tvTime, tvUnread,
          vOnlineStatus);
    }
    // The failing id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
