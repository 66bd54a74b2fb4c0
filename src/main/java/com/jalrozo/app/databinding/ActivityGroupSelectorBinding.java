/*
 * Binds the activity_group_selector layout: a search row with its icon, a title-bar include, a top
 * view and a friends RecyclerView. inflate creates the tree and forwards it to bind. bind resolves
 * each ID under the root in a fixed order and stops at the first one it can't find. The built
 * binding holds each found view in a public final field, and getRoot returns the root cast to
 * ConstraintLayout.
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

public final class ActivityGroupSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Search row container; its icon is held separately in ivSearch.
   */
  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final RecyclerView rvFriends;

  /**
   * Held as a plain View, so only the ID has to match in the layout.
   */
  @NonNull
  public final View topBar;

  /**
   * Every argument has been checked non-null by bind before this runs.
   */
  private ActivityGroupSelectorBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityGroupSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, e.g. for
    // setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_group_selector, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; a null parent combined with true reaches this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupSelectorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID so the error can name it.
    int id;
    // The labeled block lets any failed lookup jump straight to the shared throw below without a
    // flag variable.
    missingId: {
      id = R.id.cl_search;
      // ViewBindings.findChildViewById searches below rootView and does not match rootView itself.
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The stored value is the include's binding, so callers reach title-bar views through
      // includeTitleBar.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.rv_friends;
      RecyclerView rvFriends = ViewBindings.findChildViewById(rootView, id);
      if (rvFriends == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new ActivityGroupSelectorBinding((ConstraintLayout) rootView, clSearch,
          binding_includeTitleBar, ivSearch, rvFriends, topBar);
    }
    // The numeric id becomes a readable resource name here; e.g. a missing iv_search gives a name
    // ending in id/iv_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
