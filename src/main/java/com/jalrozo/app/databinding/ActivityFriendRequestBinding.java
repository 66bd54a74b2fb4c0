/*
 * Gives typed, non-null references to the views of R.layout.activity_friend_request: a
 * ConstraintLayout root with an ImmersiveStatusBarHolder, an included top bar, image views, a
 * LinearLayout, a RecyclerView and a text view. inflate inflates the layout and passes the root to
 * bind; bind can also be used on a tree inflated elsewhere. bind looks up each child by id in a
 * fixed order and throws on the first missing one, so a returned instance has every field set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

import ex.ss.lib.base.view.ImmersiveStatusBarHolder;

/**
 * Fields are final and set once by the private constructor, which only bind calls.
 */
public final class ActivityFriendRequestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind casts the view under imm_status_bar to ImmersiveStatusBarHolder, so a view of another
   * class with that id fails with ClassCastException.
   */
  @NonNull
  public final ImmersiveStatusBarHolder immStatusBar;

  /**
   * Nested binding built by IncludeTopBarViewBinding.bind from the view found under
   * include_top_bar_view.
   */
  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final RecyclerView rvRequests;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, after every view has been checked for null.
   */
  private ActivityFriendRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImmersiveStatusBarHolder immStatusBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull ImageView ivAdd,
      @NonNull ImageView ivBack, @NonNull LinearLayout layoutTitle,
      @NonNull RecyclerView rvRequests, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.immStatusBar = immStatusBar;
    this.includeTopBarView = includeTopBarView;
    this.ivAdd = ivAdd;
    this.ivBack = ivBack;
    this.layoutTitle = layoutTitle;
    this.rvRequests = rvRequests;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFriendRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the layout root is returned; a non-null parent only
    // supplies its layout params.
    View root = inflater.inflate(R.layout.activity_friend_request, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFriendRequestBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks here to the throw below; a complete pass returns from inside the
    // block.
    missingId: {
      id = R.id.imm_status_bar;
      // Lookups run in this order and stop at the first null, so if several views are missing only
      // the first in this sequence is named.
      ImmersiveStatusBarHolder immStatusBar = (ImmersiveStatusBarHolder) ViewBindings.findChildViewById(rootView, id);
      if (immStatusBar == null) {
        break missingId;
      }

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      // The include is looked up as a plain View first so that a missing include is reported by
      // its own id before the nested bind runs.
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

      id = R.id.iv_add;
      ImageView ivAdd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.rv_requests;
      RecyclerView rvRequests = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvRequests == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityFriendRequestBinding((ConstraintLayout) rootView, immStatusBar,
          binding_includeTopBarView, ivAdd, ivBack, layoutTitle, rvRequests, tvTitle);
    }
    // Names the last id tried; if iv_back is missing the message ends with a name of the form
    // package:id/iv_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
