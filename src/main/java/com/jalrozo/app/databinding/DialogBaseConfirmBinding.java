/*
 * Binds the dialog_base_confirm layout: cancel and confirm AppCompatButtons, an input EditText
 * with a character-count TextView, message and title TextViews, and two LinearLayout containers.
 * Both inflate overloads end in bind. bind resolves the eight ids in declaration order. It returns
 * a fully populated binding or throws a NullPointerException naming the first missing id. Every
 * field is final, so the references cannot be swapped after bind returns.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class DialogBaseConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnConfirm;

  /**
   * buttonContainer and inputContainer are bound as their own fields, so their children can be
   * reached both through these containers and through the direct fields bound below.
   */
  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final TextView tvCharCount;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private DialogBaseConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnConfirm,
      @NonNull LinearLayout buttonContainer, @NonNull EditText etInput,
      @NonNull LinearLayout inputContainer, @NonNull TextView tvCharCount,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.buttonContainer = buttonContainer;
    this.etInput = etInput;
    this.inputContainer = inputContainer;
    this.tvCharCount = tvCharCount;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBaseConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root detached, so the caller decides how
    // the dialog content is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot keeps the inflated root as the return value; addView below
    // attaches it only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_base_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseConfirmBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Example: a layout without et_input passes btn_cancel, btn_confirm and button_container, then
    // breaks with id set to R.id.et_input; input_container and later ids are never checked.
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

      id = R.id.button_container;
      // The assignment casts to LinearLayout, so a view with this id but another class throws
      // ClassCastException rather than the missing-view error.
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.input_container;
      LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.tv_char_count;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, and swapping same-typed ones, such as the
      // two buttons or the three TextViews, would still compile; the root must be a
      // ConstraintLayout for the cast.
      return new DialogBaseConfirmBinding((ConstraintLayout) rootView, btnCancel, btnConfirm,
          buttonContainer, etInput, inputContainer, tvCharCount, tvMessage, tvTitle);
    }
    // The failed id is resolved to its full resource name, so the message names the view rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
