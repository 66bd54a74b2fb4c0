/*
 * Binds the children of the activity_share_group layout to typed final fields, with the title bar
 * wrapped in its own binding object. inflate builds the tree without attaching it to the parent
 * itself, optionally adds it with addView, and then calls bind. bind looks up five required views
 * by ID in declaration order, stops at the first one that is absent, and throws with that view's
 * resource name. Only a ConstraintLayout root is accepted, because bind casts it when it builds
 * the result.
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

public final class ActivityShareGroupBinding implements ViewBinding {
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
   * Typed as a plain View, so the lookup accepts whatever widget carries the top_bar ID.
   */
  @NonNull
  public final View topBar;

  private ActivityShareGroupBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityShareGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout params; attachToParent set to true with a
    // null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_share_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareGroupBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Each lookup writes its ID into id before searching, and the error path below relies on
      // that value.
      id = R.id.cl_search;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Built only after the null check, so the title-bar binding never receives a null view.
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

      // Every field is known to be non-null at this point, which is what the NonNull annotations
      // on the fields rely on.
      return new ActivityShareGroupBinding((ConstraintLayout) rootView, clSearch,
          binding_includeTitleBar, ivSearch, rvFriends, topBar);
    }
    // Reached only through a break, so id is the first ID in the sequence that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
