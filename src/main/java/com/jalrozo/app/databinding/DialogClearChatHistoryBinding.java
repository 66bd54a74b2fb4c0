/*
 * Holds typed references to the clear-history sheet: the content panel plus cancel and clear
 * buttons. inflate builds R.layout.dialog_clear_chat_history and hands the root to bind. bind
 * checks cancel_btn, clear_chat_btn and content in that order and throws on the first one missing,
 * so a binding is never built half-filled.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Binds the clear-chat-history sheet: a full-screen root, the bottom panel and its two buttons.
 */
public final class DialogClearChatHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  /**
   * A TextView, so callers give it a click listener instead of using any button behaviour.
   */
  @NonNull
  public final TextView clearChatBtn;

  @NonNull
  public final LinearLayout content;

  private DialogClearChatHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelBtn, @NonNull TextView clearChatBtn, @NonNull LinearLayout content) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.clearChatBtn = clearChatBtn;
    this.content = content;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClearChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClearChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root, not the parent, because attach is false; attaching follows only
    // on request.
    View root = inflater.inflate(R.layout.dialog_clear_chat_history, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true with a null parent throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClearChatHistoryBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so the failure path can report it.
    int id;
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.clear_chat_btn;
      TextView clearChatBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearChatBtn == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout; any other type
      // throws ClassCastException.
      return new DialogClearChatHistoryBinding((ConstraintLayout) rootView, cancelBtn, clearChatBtn, content);
    }
    // Example: with cancel_btn present but clear_chat_btn absent, id still equals
    // R.id.clear_chat_btn here, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
