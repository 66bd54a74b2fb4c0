/*
 * Binds the dialog_user_info_edit layout to a holder of one EditText and two TextViews under a
 * LinearLayout root. The inflate methods build the view tree and pass its root to bind. Bind
 * resolves each child by ID in a fixed order and only then calls the private constructor, so every
 * public field is set and non-null once an instance exists.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * 用户信息编辑弹窗布局
 */
public final class DialogUserInfoEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etUserInfoInput;

  @NonNull
  public final TextView tvCharacterCount;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogUserInfoEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etUserInfoInput, @NonNull TextView tvCharacterCount,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.etUserInfoInput = etUserInfoInput;
    this.tvCharacterCount = tvCharacterCount;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserInfoEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserInfoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater never adds the view itself. The explicit addView
    // below is the one attach point, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_user_info_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserInfoEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each lookup, so after a break it still names the ID that failed. If
    // both the input and the count view are missing, the error cites et_user_info_input, because
    // that ID is checked first.
    missingId: {
      id = R.id.et_user_info_input;
      EditText etUserInfoInput = ViewBindings.findChildViewById(rootView, id);
      if (etUserInfoInput == null) {
        break missingId;
      }

      id = R.id.tv_character_count;
      TextView tvCharacterCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharacterCount == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      return new DialogUserInfoEditBinding((LinearLayout) rootView, etUserInfoInput,
          tvCharacterCount, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
