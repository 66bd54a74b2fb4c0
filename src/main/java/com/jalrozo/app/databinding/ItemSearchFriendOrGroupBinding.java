/*
 * Binds the item_search_friend_or_group layout: a LinearLayout root holding a title TextView and a
 * nested LinearLayout, ll_items_container. inflate passes the new tree to bind, which finds the
 * container first and then the title. It returns both as final public fields, or throws with the
 * name of the first ID it cannot find.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ItemSearchFriendOrGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A second LinearLayout below the root. getRoot returns the outer one, not this.
   */
  @NonNull
  public final LinearLayout llItemsContainer;

  @NonNull
  public final TextView tvGroupTitle;

  private ItemSearchFriendOrGroupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llItemsContainer, @NonNull TextView tvGroupTitle) {
    this.rootView = rootView;
    this.llItemsContainer = llItemsContainer;
    this.tvGroupTitle = tvGroupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchFriendOrGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchFriendOrGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind always receives the layout root. Attaching, when
    // requested, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_search_friend_or_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchFriendOrGroupBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.ll_items_container;
      LinearLayout llItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llItemsContainer == null) {
        break missingId;
      }

      id = R.id.tv_group_title;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The cast throws ClassCastException otherwise, and only
      // after both lookups have succeeded.
      return new ItemSearchFriendOrGroupBinding((LinearLayout) rootView, llItemsContainer,
          tvGroupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
