/*
 * Binds the activity_web layout to a FrameLayout, a nested title-bar binding and an
 * ImmersiveNavigationBarHolder from the ex.ss.lib base library. Both inflate overloads call bind
 * on the layout root. bind checks the three ids in order and throws a NullPointerException naming
 * the first one that is missing. On success the returned instance holds a non-null reference for
 * each of them.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

import ex.ss.lib.base.view.ImmersiveNavigationBarHolder;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final ImmersiveNavigationBarHolder navBar;

  private ActivityWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull ImmersiveNavigationBarHolder navBar) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.includeTitleBar = includeTitleBar;
    this.navBar = navBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot keeps the return value as the layout root; only the explicit
    // addView below attaches it, and only when asked.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Binding the include checks its own required views immediately, so an error inside the
      // title bar is thrown before nav_bar is looked up.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.nav_bar;
      // The assignment casts the found view to ImmersiveNavigationBarHolder, so a view with
      // nav_bar's id but another class throws ClassCastException.
      ImmersiveNavigationBarHolder navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout, or this cast fails after all three
      // lookups have succeeded.
      return new ActivityWebBinding((ConstraintLayout) rootView, frameLayout, binding_includeTitleBar,
          navBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
