/*
 * Connects the add-friends screen layout to typed fields. inflate builds the view tree from
 * R.layout.activity_add_friends and hands its root to bind. bind looks up each required child by
 * ID, wraps the two included layouts in their own binding types, and passes everything to the
 * private constructor. Every field is final and set once, so an instance exists only when all
 * thirteen children were found. A missing child ends bind with a NullPointerException, never with
 * a partly filled binding.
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

public final class ActivityAddFriendsBinding implements ViewBinding {
  /**
   * The layout's outermost view, private and reachable only through getRoot; bind casts the root
   * it is given to ConstraintLayout, so the layout's top element must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout flContent;

  /**
   * Holds a child binding rather than a view; it is built by IncludeTitleBarBinding.bind from the
   * included layout's root inside bind below.
   */
  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivEmptyState;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout layoutSearchContainer;

  @NonNull
  public final LinearLayout llEmptyState;

  @NonNull
  public final RecyclerView rvSearchResult;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEmptyState;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null before calling it.
   */
  private ActivityAddFriendsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSearch, @NonNull EditText etSearch,
      @NonNull FrameLayout flContent, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull ImageView ivClear,
      @NonNull ImageView ivEmptyState, @NonNull ImageView ivSearch,
      @NonNull LinearLayout layoutSearchContainer, @NonNull LinearLayout llEmptyState,
      @NonNull RecyclerView rvSearchResult, @NonNull TextView tvCancel,
      @NonNull TextView tvEmptyState) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.etSearch = etSearch;
    this.flContent = flContent;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.ivClear = ivClear;
    this.ivEmptyState = ivEmptyState;
    this.ivSearch = ivSearch;
    this.layoutSearchContainer = layoutSearchContainer;
    this.llEmptyState = llEmptyState;
    this.rvSearchResult = rvSearchResult;
    this.tvCancel = tvCancel;
    this.tvEmptyState = tvEmptyState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root gets no parent-derived layout params and stays detached,
   * for a caller that sets it as content itself.
   */
  @NonNull
  public static ActivityAddFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the inflater uses the
    // parent only to build layout params and returns the layout's own root instead of the parent;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_add_friends, parent, false);
    // Attaching needs a non-null parent; the one-argument inflate passes null together with false,
    // so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes a view tree that already exists, either from inflate above or from a caller that
   * inflated the layout some other way.
   */
  @NonNull
  public static ActivityAddFriendsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource ID.
    int id;
    missingId: {
      // id is reassigned before every lookup, so after a break it still holds the ID that failed;
      // for example, if cl_search is found but et_search is not, id equals R.id.et_search when the
      // block is left, and the message names et_search.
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

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      // An included layout is looked up as a plain View because only its root is needed here; it
      // is wrapped in its own binding type on the next line before the lookups go on.
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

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

      id = R.id.ll_empty_state;
      LinearLayout llEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyState == null) {
        break missingId;
      }

      id = R.id.rv_search_result;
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

      // Reached only when all thirteen lookups returned non-null; the cast throws
      // ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new ActivityAddFriendsBinding((ConstraintLayout) rootView, clSearch, etSearch,
          flContent, binding_includeTitleBar, binding_includeTopBarView, ivClear, ivEmptyState,
          ivSearch, layoutSearchContainer, llEmptyState, rvSearchResult, tvCancel, tvEmptyState);
    }
    // Turns the numeric ID left in id into its resource name so the message is readable; the
    // lookups run in a fixed order, so only the first missing view is reported even when several
    // are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
