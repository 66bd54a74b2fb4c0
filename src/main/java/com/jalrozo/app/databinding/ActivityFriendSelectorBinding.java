/*
 * Gives typed, non-null references to the views of R.layout.activity_friend_selector: a
 * ConstraintLayout root with a search container, an image view, a RecyclerView, a plain top view
 * and an included title bar. inflate inflates the layout and then calls bind, which looks up each
 * child by id in a fixed order and throws on the first missing one, so a returned instance has
 * every field set.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityFriendSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final RecyclerView rvFriends;

  /**
   * Kept as a plain View, so bind accepts any view class under top_bar without a cast.
   */
  @NonNull
  public final View topBar;

  /**
   * Private so that instances come only from bind, once every view has been checked for null.
   */
  private ActivityFriendSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSearch, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull ImageView ivSearch, @NonNull RecyclerView rvFriends, @NonNull View topBar) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.includeTitleBar = includeTitleBar;
    this.ivSearch = ivSearch;
    this.rvFriends = rvFriends;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFriendSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFriendSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the layout root is returned; with attachToParent true the
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_friend_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFriendSelectorBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks to the throw after this block; only a full pass returns from inside
    // it, after which rootView is cast to ConstraintLayout.
    missingId: {
      id = R.id.cl_search;
      // Lookups stop at the first null in this order, so only the first missing view is named, and
      // a view with the right id but another class fails with ClassCastException.
      ConstraintLayout clSearch = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The include is found as a plain View first so that a missing include is reported under
      // include_title_bar; the nested bind then wraps it.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.iv_search;
      ImageView ivSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.rv_friends;
      RecyclerView rvFriends = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvFriends == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new ActivityFriendSelectorBinding((ConstraintLayout) rootView, clSearch,
          binding_includeTitleBar, ivSearch, rvFriends, topBar);
    }
    // Names the last id tried; for a missing rv_friends the message ends with a name of the form
    // package:id/rv_friends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
