/*
 * Connects the group member list screen layout to typed fields: a search box with its container
 * and icon, a RecyclerView, and the title and top bar bindings. inflate builds the tree from
 * R.layout.activity_all_group_members and passes the root to bind, which finds the six children by
 * ID in a fixed order. The private constructor runs only after every lookup succeeds, so no field
 * of a built instance is null.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityAllGroupMembersBinding implements ViewBinding {
  /**
   * Outer view of the layout, returned by getRoot; the constructor receives it already cast to
   * ConstraintLayout by bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final RecyclerView rvMembers;

  /**
   * Private so that the only path to an instance is through bind and its null checks.
   */
  private ActivityAllGroupMembersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSearch, @NonNull EditText etSearch,
      @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull ImageView ivSearch,
      @NonNull RecyclerView rvMembers) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.etSearch = etSearch;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.ivSearch = ivSearch;
    this.rvMembers = rvMembers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllGroupMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllGroupMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout root, which bind
    // needs; a true attachToParent then adds that root to parent, which must not be null.
    View root = inflater.inflate(R.layout.activity_all_group_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllGroupMembersBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource ID.
    int id;
    missingId: {
      // The order of these lookups decides which ID is reported when several are missing; if both
      // cl_search and rv_members are absent, the break happens at cl_search and only that name
      // appears in the message.
      id = R.id.cl_search;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Included layouts are found as plain Views and bound with their own binding types, so this
      // binding exposes them as includeTitleBar and includeTopBarView.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.rv_members;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ActivityAllGroupMembersBinding((ConstraintLayout) rootView, clSearch, etSearch,
          binding_includeTitleBar, binding_includeTopBarView, ivSearch, rvMembers);
    }
    // id still holds the ID set just before the failed lookup, and getResourceName turns it into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
