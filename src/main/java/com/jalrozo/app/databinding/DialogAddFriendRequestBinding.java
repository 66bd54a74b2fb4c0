/*
 * Binds the dialog_add_friend_request layout: two AppCompatButtons, an EditText and two TextViews
 * under a ConstraintLayout root. Callers either inflate the layout through inflate or hand an
 * existing root to bind. bind resolves the five ids in a fixed order and returns only when all of
 * them are present. Otherwise it throws a NullPointerException naming the first absent id.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class DialogAddFriendRequestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The fields are public and final, so holders of the binding read them directly, but cannot
   * point them at other views.
   */
  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnRequest;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final TextView tvCharCount;

  @NonNull
  public final TextView tvTitle;

  private DialogAddFriendRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnRequest,
      @NonNull EditText etMessage, @NonNull TextView tvCharCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnRequest = btnRequest;
    this.etMessage = etMessage;
    this.tvCharCount = tvCharCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddFriendRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is never attached and its root layout params are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the dialog's own root; attaching, if requested, is
    // done afterwards with addView on a parent that must then be non-null.
    View root = inflater.inflate(R.layout.dialog_add_friend_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddFriendRequestBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Order matters for the error: if tv_char_count and tv_title are both missing, id is
    // R.id.tv_char_count at the break, so only that name appears in the message.
    missingId: {
      id = R.id.btn_cancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_request;
      AppCompatButton btnRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnRequest == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.tv_char_count;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; it runs only after all five lookups
      // have succeeded.
      return new DialogAddFriendRequestBinding((ConstraintLayout) rootView, btnCancel, btnRequest,
          etMessage, tvCharCount, tvTitle);
    }
    // getResourceName turns the failed id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
