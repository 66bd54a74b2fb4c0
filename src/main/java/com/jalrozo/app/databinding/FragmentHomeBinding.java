/*
 * Holds direct references to the views of the fragment_home layout, so callers reach the header,
 * search box, network status row, refresh container, chat list and skeleton without their own
 * lookups. Creation runs one way: inflate builds the view tree and hands its root to bind, which
 * finds each required child by ID and only then calls the private constructor. bind can also be
 * used alone on a tree inflated elsewhere. The object keeps no state beyond the root and its
 * eleven children, all fixed at construction.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

import com.jalrozo.app.ui.widget.ChatSkeletonView;
import ex.ss.lib.base.view.ImmersiveStatusBarHolder;

/**
 * Binds the chat list tab: header with the add button, the search box, the network bar, and the list with its skeleton.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; its ConstraintLayout type rests on the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clSearch;

  /**
   * Must be an ImmersiveStatusBarHolder in the layout; a view of another type under this ID makes
   * bind throw ClassCastException at the assignment.
   */
  @NonNull
  public final ImmersiveStatusBarHolder immStatusBar;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final LinearLayout llNetworkStatus;

  @NonNull
  public final ProgressBar pbNetwork;

  @NonNull
  public final RecyclerView rvChatList;

  @NonNull
  public final ChatSkeletonView skeletonView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvNetworkStatus;

  @NonNull
  public final TextView tvTitle;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clHeader, @NonNull ConstraintLayout clSearch, @NonNull ImmersiveStatusBarHolder immStatusBar, @NonNull ImageView ivAdd, @NonNull LinearLayout llNetworkStatus, @NonNull ProgressBar pbNetwork, @NonNull RecyclerView rvChatList, @NonNull ChatSkeletonView skeletonView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvNetworkStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clHeader = clHeader;
    this.clSearch = clSearch;
    this.immStatusBar = immStatusBar;
    this.ivAdd = ivAdd;
    this.llNetworkStatus = llNetworkStatus;
    this.pbNetwork = pbNetwork;
    this.rvChatList = rvChatList;
    this.skeletonView = skeletonView;
    this.swipeRefresh = swipeRefresh;
    this.tvNetworkStatus = tvNetworkStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the call returns the layout root and not the
    // parent; parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // Attaching is done by hand; parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup and breaks on the first null, so id names the first
    // missing view in this order and later views are not searched.
    missingId: {
      id = R.id.cl_header;
      ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.cl_search;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.imm_status_bar;
      ImmersiveStatusBarHolder immStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (immStatusBar == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.ll_network_status;
      LinearLayout llNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (llNetworkStatus == null) {
        break missingId;
      }

      id = R.id.pb_network;
      ProgressBar pbNetwork = ViewBindings.findChildViewById(rootView, id);
      if (pbNetwork == null) {
        break missingId;
      }

      id = R.id.rv_chat_list;
      RecyclerView rvChatList = ViewBindings.findChildViewById(rootView, id);
      if (rvChatList == null) {
        break missingId;
      }

      id = R.id.skeleton_view;
      ChatSkeletonView skeletonView = ViewBindings.findChildViewById(rootView, id);
      if (skeletonView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_network_status;
      TextView tvNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkStatus == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all children are found; a root of another type gives
      // ClassCastException, not the missing-ID error.
      return new FragmentHomeBinding((ConstraintLayout) rootView, clHeader, clSearch, immStatusBar, ivAdd, llNetworkStatus, pbNetwork, rvChatList, skeletonView, swipeRefresh, tvNetworkStatus, tvTitle);
    }
    // Example: with swipe_refresh absent the break leaves id at R.id.swipe_refresh, and
    // getResourceName turns it into the full package:id/swipe_refresh name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
