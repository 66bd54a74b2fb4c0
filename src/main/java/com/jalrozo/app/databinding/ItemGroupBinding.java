/*
 * Holds the views of one item_group row: group avatar, name, member count, last message and time.
 * inflate builds the row and passes the root to bind, which requires all five children in order
 * and then builds the object; a missing one ends in an exception that names it.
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
 * Binding for item_group, one row of the group list (avatar, name, member count, last message, time).
 */
public final class ItemGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound as an ImageView; any ImageView subclass under gav_group_avatar is accepted.
   */
  @NonNull
  public final ImageView gavGroupAvatar;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvMemberCount;

  @NonNull
  public final TextView tvLastMsg;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so instances come only from bind with every view already checked.
   */
  private ItemGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView gavGroupAvatar,
      @NonNull TextView tvGroupName,
      @NonNull TextView tvMemberCount,
      @NonNull TextView tvLastMsg,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.gavGroupAvatar = gavGroupAvatar;
    this.tvGroupName = tvGroupName;
    this.tvMemberCount = tvMemberCount;
    this.tvLastMsg = tvLastMsg;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row root, not parent, because attachToRoot is false; parent only shapes its
    // layout params.
    View root = inflater.inflate(R.layout.item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order runs avatar, name, count, last message, time; if both tv_member_count and tv_time
      // are missing, only tv_member_count is reported.
      id = R.id.gav_group_avatar;
      ImageView gavGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (gavGroupAvatar == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_member_count;
      TextView tvMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberCount == null) {
        break missingId;
      }

      id = R.id.tv_last_msg;
      TextView tvLastMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvLastMsg == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached when all five views exist; root must be a ConstraintLayout.
      return new ItemGroupBinding((ConstraintLayout) rootView, gavGroupAvatar, tvGroupName, tvMemberCount, tvLastMsg, tvTime);
    }
    // getResourceName gives the full name of the first missing ID, such as one ending in
    // id/tv_last_msg, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
