/*
 * Holds typed references to the group list screen: the status bar holder, title and add icon, the
 * search area with its field and clear icon, the group-request row with its icon, text and unread
 * badge, the group count and the group RecyclerView. inflate builds R.layout.fragment_group and
 * passes its root to bind. bind resolves the twelve views in layout order and stops at the first
 * one absent, throwing with its resource name, so callers never see a binding with some views
 * unset. A fragment usually inflates it with its container and attachToParent false.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Binding for fragment_group, the group list tab with search, request entry and count.
 */
public final class FragmentGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ex.ss.lib's ImmersiveStatusBarHolder, so the view under imm_status_bar must be that
   * class or bind throws ClassCastException.
   */
  @NonNull
  public final ImmersiveStatusBarHolder immStatusBar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ConstraintLayout clGroupRequest;

  @NonNull
  public final ImageView ivGroupRequest;

  @NonNull
  public final TextView tvGroupRequest;

  @NonNull
  public final TextView tvUnreadBadge;

  @NonNull
  public final TextView tvGroupCount;

  @NonNull
  public final RecyclerView rvGroups;

  /**
   * Private; bind is the only caller and passes each view only after its lookup has succeeded.
   */
  private FragmentGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImmersiveStatusBarHolder immStatusBar,
      @NonNull TextView tvTitle,
      @NonNull ImageView ivAdd,
      @NonNull ConstraintLayout clSearch,
      @NonNull EditText etSearch,
      @NonNull ImageView ivClear,
      @NonNull ConstraintLayout clGroupRequest,
      @NonNull ImageView ivGroupRequest,
      @NonNull TextView tvGroupRequest,
      @NonNull TextView tvUnreadBadge,
      @NonNull TextView tvGroupCount,
      @NonNull RecyclerView rvGroups) {
    this.rootView = rootView;
    this.immStatusBar = immStatusBar;
    this.tvTitle = tvTitle;
    this.ivAdd = ivAdd;
    this.clSearch = clSearch;
    this.etSearch = etSearch;
    this.ivClear = ivClear;
    this.clGroupRequest = clGroupRequest;
    this.ivGroupRequest = ivGroupRequest;
    this.tvGroupRequest = tvGroupRequest;
    this.tvUnreadBadge = tvUnreadBadge;
    this.tvGroupCount = tvGroupCount;
    this.rvGroups = rvGroups;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the fragment gets this root back; passing its container still gives
    // correct layout params.
    View root = inflater.inflate(R.layout.fragment_group, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; fragments returning the root from onCreateView pass false and
      // skip this.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupBinding bind(@NonNull View rootView) {
    // id holds the ID of the current lookup; the early-exit path reports whatever it holds.
    int id;
    missingId: {
      // Lookups run in layout order, top bar first, so the first missing view is the one reported.
      id = R.id.imm_status_bar;
      ImmersiveStatusBarHolder immStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (immStatusBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.cl_search;
      // The search area and its children are looked up separately, so each must be found below the
      // root on its own.
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.cl_group_request;
      ConstraintLayout clGroupRequest = ViewBindings.findChildViewById(rootView, id);
      if (clGroupRequest == null) {
        break missingId;
      }

      id = R.id.iv_group_request;
      ImageView ivGroupRequest = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupRequest == null) {
        break missingId;
      }

      id = R.id.tv_group_request;
      TextView tvGroupRequest = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupRequest == null) {
        break missingId;
      }

      id = R.id.tv_unread_badge;
      // Treated like every other view here: a layout without tv_unread_badge makes bind throw and
      // never yields a null badge.
      TextView tvUnreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadBadge == null) {
        break missingId;
      }

      id = R.id.tv_group_count;
      TextView tvGroupCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupCount == null) {
        break missingId;
      }

      id = R.id.rv_groups;
      RecyclerView rvGroups = ViewBindings.findChildViewById(rootView, id);
      if (rvGroups == null) {
        break missingId;
      }

      // All twelve lookups passed; the root must be a ConstraintLayout for the cast.
      return new FragmentGroupBinding((ConstraintLayout) rootView, immStatusBar, tvTitle, ivAdd, clSearch, etSearch, ivClear, clGroupRequest, ivGroupRequest, tvGroupRequest, tvUnreadBadge, tvGroupCount, rvGroups);
    }
    // Example: if tv_unread_badge is absent, the nine views before it were found, id is
    // R.id.tv_unread_badge, and the exception ends with a name of the form
    // package:id/tv_unread_badge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
