/*
 * Binds the activity_group_request layout to typed fields so callers reach its views without their
 * own lookups. Both inflate overloads build the tree and hand it to bind. bind finds the title-bar
 * include and the RecyclerView under the root, or throws naming the first one it can't find.
 * getRoot hands back the root ConstraintLayout for setContentView or a parent.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityGroupRequestBinding implements ViewBinding {
  /**
   * The root of the bound tree, filled by casting the view passed to bind; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final RecyclerView rvRequests;

  private ActivityGroupRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull RecyclerView rvRequests) {
    this.rootView = rootView;
    this.includeTitleBar = includeTitleBar;
    this.rvRequests = rvRequests;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes in with false so the inflater can take layout params from it without
    // attaching; attaching happens below only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_group_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupRequestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID so the error can name it.
    int id;
    // Lookups run in the listed order and leave at the first gap, so id still holds that view's ID
    // after the block.
    missingId: {
      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The include's root view is wrapped by IncludeTitleBarBinding.bind, and that nested binding
      // is what gets stored.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.rv_requests;
      RecyclerView rvRequests = ViewBindings.findChildViewById(rootView, id);
      if (rvRequests == null) {
        break missingId;
      }

      return new ActivityGroupRequestBinding((ConstraintLayout) rootView, binding_includeTitleBar,
          rvRequests);
    }
    // getResourceName yields a package:type/entry string, such as com.jalrozo.app:id/rv_requests
    // when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
