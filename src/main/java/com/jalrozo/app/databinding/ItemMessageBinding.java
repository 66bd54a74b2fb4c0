/*
 * Keeps the root ConstraintLayout of an item_message row and three views inside it: the message
 * content container, the avatar image and the message text. The inflate overloads produce the tree
 * from R.layout.item_message and delegate to bind. bind checks the three ids in order and builds
 * the binding only when all of them resolve.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMessageContent;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvMessageText;

  private ItemMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMessageContent, @NonNull ImageView ivAvatar,
      @NonNull TextView tvMessageText) {
    this.rootView = rootView;
    this.clMessageContent = clMessageContent;
    this.ivAvatar = ivAvatar;
    this.tvMessageText = tvMessageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // If rootView is not a ViewGroup, every lookup returns null, so cl_message_content, being
    // checked first, is the id reported.
    missingId: {
      // clMessageContent is a ConstraintLayout like the root. The lookup searches only the root's
      // children and their descendants, so the root's own id cannot stand in for it.
      id = R.id.cl_message_content;
      ConstraintLayout clMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (clMessageContent == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_message_text;
      TextView tvMessageText = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after the three lookups succeed, so a root of
      // another type throws ClassCastException.
      return new ItemMessageBinding((ConstraintLayout) rootView, clMessageContent, ivAvatar,
          tvMessageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
