/*
 * Holds typed references to the pasted-image dialog: a preview image, a message field and cancel
 * and confirm buttons under a LinearLayout root. inflate builds R.layout.dialog_image_paste,
 * optionally adds it to a parent, then calls bind. bind resolves btn_cancel, btn_confirm,
 * et_message and iv_image_preview in that order and throws on the first one missing, naming it by
 * resource name. This binding shares the btn_cancel, btn_confirm and et_message IDs with the
 * forward dialog, but each binding looks them up only under its own root.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Binds the pasted-image preview dialog: the image, a message box and the cancel / confirm buttons.
 */
public final class DialogImagePasteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final ImageView ivImagePreview;

  private DialogImagePasteBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnConfirm, @NonNull EditText etMessage, @NonNull ImageView ivImagePreview) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.etMessage = etMessage;
    this.ivImagePreview = ivImagePreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImagePasteBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent and no attaching, for a dialog that sets the root as its own
    // content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImagePasteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_image_paste, parent, false);
    if (attachToParent) {
      // Added after inflating, so the returned view is still the layout root and not the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImagePasteBinding bind(@NonNull View rootView) {
    // Holds the ID currently being resolved, which the failure path reports.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.iv_image_preview;
      // Found below the root, so a preview with the same ID elsewhere in the window is not picked
      // up.
      ImageView ivImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (ivImagePreview == null) {
        break missingId;
      }

      // All four views were found, so every @NonNull field is set.
      return new DialogImagePasteBinding((LinearLayout) rootView, btnCancel, btnConfirm, etMessage, ivImagePreview);
    }
    // Example: an absent et_message stops the lookup after the two buttons, and the message ends
    // with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
