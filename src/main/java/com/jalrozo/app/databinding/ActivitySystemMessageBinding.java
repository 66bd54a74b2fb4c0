/*
 * Binds the three required children of the activity_system_message layout to typed final fields:
 * two included sections, each wrapped in its own binding object, and the message list. inflate
 * builds the tree, attaches it only when asked, and then calls bind. bind resolves the IDs in a
 * fixed order and throws on the first one that is missing, naming it by its resource name.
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

public final class ActivitySystemMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A binding object for the included section, not a raw view; it is created inside bind from the
   * found child.
   */
  @NonNull
  public final IncludeTopBarViewBinding accountTopBar;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final RecyclerView rvMessages;

  private ActivitySystemMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTopBarViewBinding accountTopBar,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull RecyclerView rvMessages) {
    this.rootView = rootView;
    this.accountTopBar = accountTopBar;
    this.includeTitleBar = includeTitleBar;
    this.rvMessages = rvMessages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params; attaching happens
    // explicitly just below.
    View root = inflater.inflate(R.layout.activity_system_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemMessageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // The top bar is checked first, so when it is absent the error names it even if other views
      // are missing too.
      id = R.id.account_top_bar;
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        break missingId;
      }
      // Runs only once the included root is known to be non-null.
      IncludeTopBarViewBinding binding_accountTopBar = IncludeTopBarViewBinding.bind(accountTopBar);

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.rv_messages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a root that is not a
      // ConstraintLayout throws a ClassCastException rather than the missing-view message.
      return new ActivitySystemMessageBinding((ConstraintLayout) rootView, binding_accountTopBar,
          binding_includeTitleBar, rvMessages);
    }
    // id still holds the ID that failed, and its full resource name, such as one ending in
    // id/rv_messages, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
