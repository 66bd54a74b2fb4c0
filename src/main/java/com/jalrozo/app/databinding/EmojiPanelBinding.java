/*
 * Binds the emoji_panel layout, exposing its RecyclerView list under a ConstraintLayout root.
 * Callers either inflate a new tree or bind an existing view. bind checks that the list is present
 * before constructing the holder, and getRoot returns the same root view that was passed to bind.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * 表情面板布局
 * 包含表情RecyclerView列表
 */
public final class EmojiPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Resolved once in bind; the binding keeps this reference even if the view is later removed from
   * the tree.
   */
  @NonNull
  public final RecyclerView rvEmoji;

  private EmojiPanelBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvEmoji) {
    this.rootView = rootView;
    this.rvEmoji = rvEmoji;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.emoji_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.rv_emoji;
      RecyclerView rvEmoji = ViewBindings.findChildViewById(rootView, id);
      // A null lookup jumps out of the labeled block to the shared error path below instead of
      // returning null, so callers never receive a partially bound instance.
      if (rvEmoji == null) {
        break missingId;
      }

      return new EmojiPanelBinding((ConstraintLayout) rootView, rvEmoji);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
