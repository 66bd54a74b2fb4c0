/*
 * Binds the fragment_friends layout, whose root is a FrameLayout, to a holder of fourteen child
 * views. These are two ConstraintLayouts, an EditText, a FloatingLetterView from this app's
 * ui.friend package, four ImageViews, an ImmersiveStatusBarHolder, a RecyclerView and four
 * TextViews. inflate builds the tree, and bind resolves the fourteen IDs one by one, throwing at
 * the first missing one, so a returned binding always has all fields set. The fields are final and
 * are never looked up again, so the layout must keep every one of these IDs present with a
 * matching view type.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;
import com.jalrozo.app.ui.friend.FloatingLetterView;

import ex.ss.lib.base.view.ImmersiveStatusBarHolder;

public final class FragmentFriendsBinding implements ViewBinding {
  /**
   * The root is a FrameLayout, so bind casts to that type; a layout whose top element has another
   * type would fail at that cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clFriendRequest;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FloatingLetterView floatingLetterView;

  /**
   * Looked up with R.id.imageView, an ID written in camelCase unlike the snake_case IDs around it,
   * so the layout must use exactly that spelling.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImmersiveStatusBarHolder immStatusBar;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivFriendRequest;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final RecyclerView rvFriends;

  @NonNull
  public final TextView tvContactCount;

  @NonNull
  public final TextView tvFriendRequest;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnreadBadge;

  /**
   * Fifteen parameters in the same order as the fields, passed positionally by bind. Several
   * arguments share a type (four ImageViews, four TextViews), so they would silently swap if the
   * order were changed.
   */
  private FragmentFriendsBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clFriendRequest, @NonNull ConstraintLayout clSearch,
      @NonNull EditText etSearch, @NonNull FloatingLetterView floatingLetterView,
      @NonNull ImageView imageView, @NonNull ImmersiveStatusBarHolder immStatusBar,
      @NonNull ImageView ivAdd, @NonNull ImageView ivFriendRequest, @NonNull ImageView ivSearch,
      @NonNull RecyclerView rvFriends, @NonNull TextView tvContactCount,
      @NonNull TextView tvFriendRequest, @NonNull TextView tvTitle, @NonNull TextView tvUnreadBadge) {
    this.rootView = rootView;
    this.clFriendRequest = clFriendRequest;
    this.clSearch = clSearch;
    this.etSearch = etSearch;
    this.floatingLetterView = floatingLetterView;
    this.imageView = imageView;
    this.immStatusBar = immStatusBar;
    this.ivAdd = ivAdd;
    this.ivFriendRequest = ivFriendRequest;
    this.ivSearch = ivSearch;
    this.rvFriends = rvFriends;
    this.tvContactCount = tvContactCount;
    this.tvFriendRequest = tvFriendRequest;
    this.tvTitle = tvTitle;
    this.tvUnreadBadge = tvUnreadBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. The root is added to it below only when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFriendsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups follow the alphabetical order of the field names, cl_friend_request first and
    // tv_unread_badge last. Because id is set before each search, a layout missing both et_search
    // and tv_title reports et_search.
    missingId: {
      id = R.id.cl_friend_request;
      ConstraintLayout clFriendRequest = ViewBindings.findChildViewById(rootView, id);
      if (clFriendRequest == null) {
        break missingId;
      }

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

      id = R.id.floating_letter_view;
      // The search descends through nested containers, so this view may sit anywhere under the
      // root, not only as a direct child.
      FloatingLetterView floatingLetterView = ViewBindings.findChildViewById(rootView, id);
      if (floatingLetterView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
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

      id = R.id.iv_friend_request;
      ImageView ivFriendRequest = ViewBindings.findChildViewById(rootView, id);
      if (ivFriendRequest == null) {
        break missingId;
      }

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

      id = R.id.tv_contact_count;
      TextView tvContactCount = ViewBindings.findChildViewById(rootView, id);
      if (tvContactCount == null) {
        break missingId;
      }

      id = R.id.tv_friend_request;
      TextView tvFriendRequest = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendRequest == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_unread_badge;
      TextView tvUnreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadBadge == null) {
        break missingId;
      }

      // Constructed only after all fourteen lookups succeed; each argument has already been
      // checked for null above.
      return new FragmentFriendsBinding((FrameLayout) rootView, clFriendRequest, clSearch, etSearch,
          floatingLetterView, imageView, immStatusBar, ivAdd, ivFriendRequest, ivSearch, rvFriends,
          tvContactCount, tvFriendRequest, tvTitle, tvUnreadBadge);
    }
    // The failing ID's full resource name goes into the NullPointerException message, which is
    // what tells the caller which of the fourteen views was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
