/*
 * Binds the activity_image_preview layout: a PhotoView holding the image and an ImageView save
 * control. inflate creates the tree and hands it to bind, which finds both views beneath the root
 * or throws naming the first missing ID. getRoot returns the root ConstraintLayout.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.jalrozo.app.R;

public final class ActivityImagePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A PhotoView, from the PhotoView library, rather than a plain ImageView; the lookup returns
   * that type, so the layout must declare it at iv_preview.
   */
  @NonNull
  public final PhotoView ivPreview;

  @NonNull
  public final ImageView ivSave;

  private ActivityImagePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull PhotoView ivPreview, @NonNull ImageView ivSave) {
    this.rootView = rootView;
    this.ivPreview = ivPreview;
    this.ivSave = ivSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching, so the root's layout params come from whatever it is
    // added to later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the optional parent only supplies layout params; a parent must be
    // given if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID so the error can name it.
    int id;
    // iv_preview is checked first, so if both views are absent the error names iv_preview.
    missingId: {
      id = R.id.iv_preview;
      PhotoView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.iv_save;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast then fails only if the root is not a
      // ConstraintLayout.
      return new ActivityImagePreviewBinding((ConstraintLayout) rootView, ivPreview, ivSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
