/*
 * Gives typed, non-null references to the views of R.layout.activity_forward: a ConstraintLayout
 * root with search and select-all containers, an edit text, image and text views, two
 * LinearLayouts, a RecyclerView, a plain indicator view and two included bars. Callers get an
 * instance from inflate, which inflates the layout and hands the root to bind, or from bind on a
 * tree inflated elsewhere. bind looks up every required child by id and builds the object only
 * when all are found, so each public field is set once construction succeeds. The two included
 * bars are exposed as their own binding objects rather than raw views.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

/**
 * Instances do not change after creation: every field is final and assigned once by the private
 * constructor, which only bind calls.
 */
public final class ActivityForwardBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the passed view to
   * ConstraintLayout, so a root of another class fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final ConstraintLayout clSelectAll;

  @NonNull
  public final EditText etSearchHome;

  /**
   * Nested binding for the include; bind finds the view under include_title_bar and wraps it with
   * IncludeTitleBarBinding.bind, so callers reach the bar's children through this object.
   */
  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final LinearLayout layoutSegmentContainer;

  @NonNull
  public final LinearLayout layoutSegments;

  @NonNull
  public final RecyclerView rvChatList;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvTabAll;

  @NonNull
  public final TextView tvTabFriend;

  @NonNull
  public final TextView tvTabGroup;

  /**
   * Kept as a plain View, so bind accepts any view class under v_indicator without a cast.
   */
  @NonNull
  public final View vIndicator;

  /**
   * Private so that instances come only from bind, which passes views it has already checked for
   * null, in the same order as these parameters.
   */
  private ActivityForwardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSearch, @NonNull ConstraintLayout clSelectAll,
      @NonNull EditText etSearchHome, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull ImageView ivSearch,
      @NonNull ImageView ivSelectAll, @NonNull LinearLayout layoutSegmentContainer,
      @NonNull LinearLayout layoutSegments, @NonNull RecyclerView rvChatList,
      @NonNull TextView tvSelectAll, @NonNull TextView tvTabAll, @NonNull TextView tvTabFriend,
      @NonNull TextView tvTabGroup, @NonNull View vIndicator) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.clSelectAll = clSelectAll;
    this.etSearchHome = etSearchHome;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.ivSearch = ivSearch;
    this.ivSelectAll = ivSelectAll;
    this.layoutSegmentContainer = layoutSegmentContainer;
    this.layoutSegments = layoutSegments;
    this.rvChatList = rvChatList;
    this.tvSelectAll = tvSelectAll;
    this.tvTabAll = tvTabAll;
    this.tvTabFriend = tvTabFriend;
    this.tvTabGroup = tvTabGroup;
    this.vIndicator = vIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForwardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the inflated root gets no layout params from a container and is not attached
    // anywhere until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the call returns the layout root itself rather
    // than the parent; a non-null parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_forward, parent, false);
    // Attaching requires a non-null parent; with attachToParent true and parent null, addView
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a required view is missing the root is already in the
    // parent when bind throws.
    return bind(root);
  }

  @NonNull
  public static ActivityForwardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id so a missing view can be named in the exception.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below, while a full pass returns
    // from inside the block, so the code after it runs only when a view is missing.
    missingId: {
      id = R.id.cl_search;
      // Lookups run in this fixed order and stop at the first null, so if several views are
      // missing only the first in this sequence is reported; a view with the right id but a
      // different class fails the cast with ClassCastException instead.
      ConstraintLayout clSearch = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.cl_select_all;
      ConstraintLayout clSelectAll = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clSelectAll == null) {
        break missingId;
      }

      id = R.id.et_search_home;
      EditText etSearchHome = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etSearchHome == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The include is first found as a plain View so that a missing include is reported as
      // include_title_bar; only then is it handed to the nested binding's bind.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

      id = R.id.iv_search;
      ImageView ivSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_select_all;
      ImageView ivSelectAll = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.layout_segment_container;
      LinearLayout layoutSegmentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSegmentContainer == null) {
        break missingId;
      }

      id = R.id.layout_segments;
      LinearLayout layoutSegments = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSegments == null) {
        break missingId;
      }

      id = R.id.rv_chat_list;
      RecyclerView rvChatList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvChatList == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_tab_all;
      TextView tvTabAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTabAll == null) {
        break missingId;
      }

      id = R.id.tv_tab_friend;
      TextView tvTabFriend = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTabFriend == null) {
        break missingId;
      }

      id = R.id.tv_tab_group;
      TextView tvTabGroup = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTabGroup == null) {
        break missingId;
      }

      id = R.id.v_indicator;
      View vIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vIndicator == null) {
        break missingId;
      }

      // rootView is cast only here, after every child lookup has succeeded.
      return new ActivityForwardBinding((ConstraintLayout) rootView, clSearch, clSelectAll,
          etSearchHome, binding_includeTitleBar, binding_includeTopBarView, ivSearch, ivSelectAll,
          layoutSegmentContainer, layoutSegments, rvChatList, tvSelectAll, tvTabAll, tvTabFriend,
          tvTabGroup, vIndicator);
    }
    // Turns the numeric id into its full resource name; if cl_search is found but cl_select_all is
    // not, id still holds R.id.cl_select_all and the message ends with a name of the form
    // package:id/cl_select_all.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: a missing view always ends in this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
