/*
 * Gives typed access to the views of the activity_group_card layout: inflate creates the layout
 * and hands its root to bind, which finds each required child by id, wraps the two included bars
 * in their own binding classes and stores everything in final fields. A missing child stops
 * binding with a NullPointerException naming that id, so a caller gets either a complete binding
 * or none.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityGroupCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final AppCompatButton ivAddButton;

  @NonNull
  public final TextView ivName;

  @NonNull
  public final ImageView ivUserAvatar;

  private ActivityGroupCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView,
      @NonNull AppCompatButton ivAddButton, @NonNull TextView ivName,
      @NonNull ImageView ivUserAvatar) {
    this.rootView = rootView;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.ivAddButton = ivAddButton;
    this.ivName = ivName;
    this.ivUserAvatar = ivUserAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned View is the layout's own root rather than
    // the parent, which is what bind needs; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_group_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupCardBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        // Jumps past the return to the throw below, with id still holding the id just looked up.
        break missingId;
      }
      // The included layout's root is found as a plain View and then wrapped by its own binding
      // class.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

      id = R.id.iv_add_button;
      AppCompatButton ivAddButton = ViewBindings.findChildViewById(rootView, id);
      if (ivAddButton == null) {
        break missingId;
      }

      id = R.id.iv_name;
      TextView ivName = ViewBindings.findChildViewById(rootView, id);
      if (ivName == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, otherwise a ClassCastException
      // is thrown here.
      return new ActivityGroupCardBinding((ConstraintLayout) rootView, binding_includeTitleBar,
          binding_includeTopBarView, ivAddButton, ivName, ivUserAvatar);
    }
    // Reached only through a break; if iv_name is absent, id holds R.id.iv_name and the message
    // names that resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
