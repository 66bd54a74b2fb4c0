/*
 * Holds typed references to the forward dialog: cancel and confirm buttons, a message field, an
 * avatar image and the sender name text. inflate builds R.layout.dialog_forward with a
 * LinearLayout root and passes it to bind. bind resolves the five views in order and throws
 * NullPointerException naming the first one that is absent. Callers fill tvSenderName and
 * ivAvatar, then read etMessage when btnConfirm is pressed.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Binds the forward confirmation dialog: target name and avatar, a message field and two buttons.
 */
public final class DialogForwardBinding implements ViewBinding {
  /**
   * The top element of the layout; getRoot returns it, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvSenderName;

  /**
   * Private, so instances come only from bind, after every view has been checked.
   */
  private DialogForwardBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnConfirm, @NonNull EditText etMessage, @NonNull ImageView ivAvatar, @NonNull TextView tvSenderName) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.etMessage = etMessage;
    this.ivAvatar = ivAvatar;
    this.tvSenderName = tvSenderName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogForwardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns this root; the parent, if any, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.dialog_forward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForwardBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the value is the ID that failed when control leaves the block
    // early.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // The found view is assigned to a typed local, so a view of another class under btn_cancel
      // would throw ClassCastException rather than be treated as missing.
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

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_sender_name;
      TextView tvSenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderName == null) {
        break missingId;
      }

      // The LinearLayout cast matches getRoot's declared type; a different root element fails
      // here.
      return new DialogForwardBinding((LinearLayout) rootView, btnCancel, btnConfirm, etMessage, ivAvatar, tvSenderName);
    }
    // Example: if only tv_sender_name is absent, the first four lookups pass, id ends as
    // R.id.tv_sender_name, and the exception names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
