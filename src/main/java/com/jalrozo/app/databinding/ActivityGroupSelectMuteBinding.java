/*
 * Binds the activity_group_select_mute layout: a search row, a select-all row with its icon and
 * text, a title-bar include, a divider-like top view and a friends RecyclerView. inflate builds
 * the tree from the layout resource and passes it to bind. bind looks up every view by ID beneath
 * the root, wraps the include in its own binding, and only then builds the object, so a returned
 * binding never has a null field. A layout change that drops or renames one of these IDs makes
 * bind throw with that ID's resource name, not return a partial binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityGroupSelectMuteBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which is the method ViewBinding callers use.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final ConstraintLayout clSelectAll;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final RecyclerView rvFriends;

  /**
   * Typed as plain View, so the layout may place any widget at top_bar without breaking the
   * lookup.
   */
  @NonNull
  public final View topBar;

  @NonNull
  public final TextView tvSelectAll;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private ActivityGroupSelectMuteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSearch, @NonNull ConstraintLayout clSelectAll,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull ImageView ivSearch,
      @NonNull ImageView ivSelectAll, @NonNull RecyclerView rvFriends, @NonNull View topBar,
      @NonNull TextView tvSelectAll) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.clSelectAll = clSelectAll;
    this.includeTitleBar = includeTitleBar;
    this.ivSearch = ivSearch;
    this.ivSelectAll = ivSelectAll;
    this.rvFriends = rvFriends;
    this.topBar = topBar;
    this.tvSelectAll = tvSelectAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupSelectMuteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflater has none to take layout params from; the root then gets params
    // only once it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupSelectMuteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; addView below does that instead, and needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_group_select_mute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupSelectMuteBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID so the error can name it.
    int id;
    // Each lookup sets id before searching, so on a break id names the view that failed; e.g. if
    // only tv_select_all is absent, seven lookups pass and id ends as R.id.tv_select_all.
    missingId: {
      id = R.id.cl_search;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.cl_select_all;
      ConstraintLayout clSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (clSelectAll == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The include is looked up as a plain View, then its own binding is built from it; any
      // failure inside that nested bind surfaces from there.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_select_all;
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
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

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      // The root is cast only after all children are found; a root of another type fails with
      // ClassCastException, not the missing-view error.
      return new ActivityGroupSelectMuteBinding((ConstraintLayout) rootView, clSearch, clSelectAll,
          binding_includeTitleBar, ivSearch, ivSelectAll, rvFriends, topBar, tvSelectAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
