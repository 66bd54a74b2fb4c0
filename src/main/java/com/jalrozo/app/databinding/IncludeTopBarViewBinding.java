/*
 * Binds the include_top_bar_view layout, which exposes a single child, accountTopBar, typed as a
 * plain View under a ConstraintLayout root. inflate builds the tree and delegates to bind. bind
 * throws a NullPointerException naming account_top_bar when that id is absent.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class IncludeTopBarViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View accountTopBar;

  private IncludeTopBarViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View accountTopBar) {
    this.rootView = rootView;
    this.accountTopBar = accountTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTopBarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTopBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred to the addView below, so the returned root is this layout's own
    // root even when attachToParent is true.
    View root = inflater.inflate(R.layout.include_top_bar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTopBarViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.account_top_bar;
      // Typed as View, so a view of any type with this id satisfies the lookup.
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new IncludeTopBarViewBinding((ConstraintLayout) rootView, accountTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
