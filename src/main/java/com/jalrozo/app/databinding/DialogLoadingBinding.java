/*
 * Holds typed references to the loading dialog. Both inflate overloads build
 * R.layout.dialog_loading and pass it to bind, which keeps the LinearLayout root and the optional
 * title text. Unlike the other bindings here, bind never reports a missing view.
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

/**
 * Binds the loading dialog; the title text is optional in the layout, so tvTitle may be null.
 */
public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the layout has no tv_title below the root, so callers must check before setting
   * text.
   */
  @Nullable
  public final TextView tvTitle;

  private DialogLoadingBinding(@NonNull LinearLayout rootView, @Nullable TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    // The result is not checked, so an absent title gives null instead of an exception; only a
    // root that is not a LinearLayout makes bind throw.
    TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
    return new DialogLoadingBinding((LinearLayout) rootView, tvTitle);
  }
}
