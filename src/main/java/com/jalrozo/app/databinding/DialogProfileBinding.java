/*
 * Holds typed references to a bottom sheet with a content panel and an options RecyclerView.
 * inflate builds R.layout.dialog_profile and passes its ConstraintLayout root to bind. bind needs
 * both content and rv_options and throws, naming the first one absent, otherwise it returns a
 * binding with both set.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Binds the bottom option sheet: a full-screen root, the bottom content panel and its option list.
 */
public final class DialogProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout content;

  /**
   * This binding leaves it without an adapter; callers supply one to show the options.
   */
  @NonNull
  public final RecyclerView rvOptions;

  private DialogProfileBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout content, @NonNull RecyclerView rvOptions) {
    this.rootView = rootView;
    this.content = content;
    this.rvOptions = rvOptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind receives the layout root; the parent, if any, only affects
    // layout params.
    View root = inflater.inflate(R.layout.dialog_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProfileBinding bind(@NonNull View rootView) {
    // id records which lookup is running, so the error names the view that failed.
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.rv_options;
      RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      // Both views exist here, and the root must be a ConstraintLayout for the cast.
      return new DialogProfileBinding((ConstraintLayout) rootView, content, rvOptions);
    }
    // Example: with content found but rv_options absent, id equals R.id.rv_options, and
    // getResourceName gives its package:id/rv_options form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
