/*
 * Binds the activity_search_friend_or_group layout so callers get eighteen typed child views plus
 * the root. inflate builds the tree from R.layout.activity_search_friend_or_group and passes its
 * root to bind. bind looks up each child by ID in field order inside a labeled block, breaking out
 * at the first null, and then either builds the instance through the private constructor or throws
 * a NullPointerException naming the missing ID. Because of that check every public field of a
 * built instance refers to a found view.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public final class ActivitySearchFriendOrGroupBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot, which exposes it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed ConstraintLayout like the root, but it is a child found by ID, never the root itself.
   */
  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout flContent;

  /**
   * Typed with the library class, so the view at imm_status_bar must be an
   * ImmersiveStatusBarHolder or bind fails with ClassCastException.
   */
  @NonNull
  public final ImmersiveStatusBarHolder immStatusBar;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivEmptyState;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout layoutSearchContainer;

  @NonNull
  public final ConstraintLayout layoutSegmentContainer;

  @NonNull
  public final LinearLayout layoutSegments;

  @NonNull
  public final LinearLayout llEmptyState;

  @NonNull
  public final RecyclerView rvSearchResult;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEmptyState;

  @NonNull
  public final TextView tvTabAll;

  @NonNull
  public final TextView tvTabFriend;

  @NonNull
  public final TextView tvTabGroup;

  /**
   * Declared as plain View, so any view class at v_indicator is accepted without a cast failure.
   */
  @NonNull
  public final View vIndicator;

  /**
   * Nineteen arguments in field order; it stores them as given and relies on bind for the null
   * checks.
   */
  private ActivitySearchFriendOrGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSearch, @NonNull EditText etSearch,
      @NonNull FrameLayout flContent, @NonNull ImmersiveStatusBarHolder immStatusBar,
      @NonNull ImageView ivClear, @NonNull ImageView ivEmptyState, @NonNull ImageView ivSearch,
      @NonNull LinearLayout layoutSearchContainer,
      @NonNull ConstraintLayout layoutSegmentContainer, @NonNull LinearLayout layoutSegments,
      @NonNull LinearLayout llEmptyState, @NonNull RecyclerView rvSearchResult,
      @NonNull TextView tvCancel, @NonNull TextView tvEmptyState, @NonNull TextView tvTabAll,
      @NonNull TextView tvTabFriend, @NonNull TextView tvTabGroup, @NonNull View vIndicator) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.etSearch = etSearch;
    this.flContent = flContent;
    this.immStatusBar = immStatusBar;
    this.ivClear = ivClear;
    this.ivEmptyState = ivEmptyState;
    this.ivSearch = ivSearch;
    this.layoutSearchContainer = layoutSearchContainer;
    this.layoutSegmentContainer = layoutSegmentContainer;
    this.layoutSegments = layoutSegments;
    this.llEmptyState = llEmptyState;
    this.rvSearchResult = rvSearchResult;
    this.tvCancel = tvCancel;
    this.tvEmptyState = tvEmptyState;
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
  public static ActivitySearchFriendOrGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchFriendOrGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the new root is returned; with true the inflater would
    // return the parent and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_search_friend_or_group, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; a null one throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchFriendOrGroupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each search the ID is stored in id, so a break leaves the first failing ID behind.
    // Example: if cl_search through iv_search are found but layout_search_container is not, id
    // equals R.id.layout_search_container and the lookups from layout_segment_container on never
    // run.
    missingId: {
      id = R.id.cl_search;
      // findChildViewById looks only beneath rootView and is cast on assignment, so a found view
      // of the wrong class throws ClassCastException rather than returning null.
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.imm_status_bar;
      ImmersiveStatusBarHolder immStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (immStatusBar == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_empty_state;
      ImageView ivEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyState == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layout_search_container;
      LinearLayout layoutSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchContainer == null) {
        break missingId;
      }

      id = R.id.layout_segment_container;
      ConstraintLayout layoutSegmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutSegmentContainer == null) {
        break missingId;
      }

      id = R.id.layout_segments;
      LinearLayout layoutSegments = ViewBindings.findChildViewById(rootView, id);
      if (layoutSegments == null) {
        break missingId;
      }

      id = R.id.ll_empty_state;
      LinearLayout llEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyState == null) {
        break missingId;
      }

      id = R.id.rv_search_result;
      // Must be a RecyclerView at rv_search_result; a different view class throws
      // ClassCastException on this assignment.
      RecyclerView rvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResult == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_empty_state;
      TextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyState == null) {
        break missingId;
      }

      id = R.id.tv_tab_all;
      TextView tvTabAll = ViewBindings.findChildViewById(rootView, id);
      if (tvTabAll == null) {
        break missingId;
      }

      id = R.id.tv_tab_friend;
      TextView tvTabFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvTabFriend == null) {
        break missingId;
      }

      id = R.id.tv_tab_group;
      TextView tvTabGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvTabGroup == null) {
        break missingId;
      }

      id = R.id.v_indicator;
      // Only checked for presence; being a plain View it needs no cast.
      View vIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vIndicator == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed; the root cast throws ClassCastException if
      // the inflated root is not a ConstraintLayout.
      return new ActivitySearchFriendOrGroupBinding((ConstraintLayout) rootView, clSearch, etSearch,
          flContent, immStatusBar, ivClear, ivEmptyState, ivSearch, layoutSearchContainer,
          layoutSegmentContainer, layoutSegments, llEmptyState, rvSearchResult, tvCancel,
          tvEmptyState, tvTabAll, tvTabFriend, tvTabGroup, vIndicator);
    }
    // Converts the failing ID into its full resource name, in the form package:type/entry, so the
    // exception text names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
