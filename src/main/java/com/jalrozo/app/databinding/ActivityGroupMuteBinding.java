/*
 * Gives typed access to the views of the activity_group_mute layout: inflate creates it and passes
 * the root to bind, which finds nine children by id, wraps the two included bars in their own
 * binding classes and builds the object only when every lookup succeeded. A missing child ends
 * binding with a NullPointerException naming its id. The binding only holds view references; it
 * sets no text, listener or list content.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.jalrozo.app.R;

import ex.ss.lib.components.view.CardConstraintLayout;

public final class ActivityGroupMuteBinding implements ViewBinding {
  /**
   * The layout root, exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardConstraintLayout cardConstraintLayout;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final TextView muteHint;

  @NonNull
  public final TextView muteMemberHint;

  /**
   * A ConstraintLayout nested inside the root and separate from it; bind finds it by id like any
   * other child.
   */
  @NonNull
  public final ConstraintLayout muteMemberLayout;

  @NonNull
  public final TextView muteNoChatHint;

  /**
   * bind sets no adapter or layout manager on this list, so it shows no items until the caller
   * supplies both.
   */
  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final SwitchButton switchAddFriendVerify;

  /**
   * Called only by bind after all lookups have succeeded, so every field is non-null.
   */
  private ActivityGroupMuteBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardConstraintLayout cardConstraintLayout,
      @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull TextView muteHint,
      @NonNull TextView muteMemberHint, @NonNull ConstraintLayout muteMemberLayout,
      @NonNull TextView muteNoChatHint, @NonNull RecyclerView rvMembers,
      @NonNull SwitchButton switchAddFriendVerify) {
    this.rootView = rootView;
    this.cardConstraintLayout = cardConstraintLayout;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.muteHint = muteHint;
    this.muteMemberHint = muteMemberHint;
    this.muteMemberLayout = muteMemberLayout;
    this.muteNoChatHint = muteNoChatHint;
    this.rvMembers = rvMembers;
    this.switchAddFriendVerify = switchAddFriendVerify;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupMuteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupMuteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned View as the layout root that bind
    // needs; attaching is done by hand below when asked.
    View root = inflater.inflate(R.layout.activity_group_mute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupMuteBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // This id is written in camelCase, unlike the others, and the field takes the same name.
      id = R.id.cardConstraintLayout;
      CardConstraintLayout cardConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardConstraintLayout == null) {
        // Leaves the block and goes to the throw, with id still holding R.id.cardConstraintLayout.
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The included root is found as a plain View and then wrapped in its own binding class.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

      id = R.id.mute_hint;
      TextView muteHint = ViewBindings.findChildViewById(rootView, id);
      if (muteHint == null) {
        break missingId;
      }

      id = R.id.mute_member_hint;
      TextView muteMemberHint = ViewBindings.findChildViewById(rootView, id);
      if (muteMemberHint == null) {
        break missingId;
      }

      id = R.id.mute_member_layout;
      ConstraintLayout muteMemberLayout = ViewBindings.findChildViewById(rootView, id);
      if (muteMemberLayout == null) {
        break missingId;
      }

      id = R.id.mute_no_chat_hint;
      TextView muteNoChatHint = ViewBindings.findChildViewById(rootView, id);
      if (muteNoChatHint == null) {
        break missingId;
      }

      id = R.id.rv_members;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.switch_add_friend_verify;
      SwitchButton switchAddFriendVerify = ViewBindings.findChildViewById(rootView, id);
      if (switchAddFriendVerify == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityGroupMuteBinding((ConstraintLayout) rootView, cardConstraintLayout,
          binding_includeTitleBar, binding_includeTopBarView, muteHint, muteMemberHint,
          muteMemberLayout, muteNoChatHint, rvMembers, switchAddFriendVerify);
    }
    // Reached only through a break; for example, a missing rv_members leaves id at R.id.rv_members
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
