/*
 * Binds the change-sign layout, R.layout.activity_change_sign, to typed references for an
 * EditText, a TextView and the two included bars. inflate builds the tree and defers to bind,
 * which finds each child in a fixed order and wraps each included bar in its own binding. The
 * object is built only once all four children are found. The first absent child ends the search,
 * and bind throws with that child's resource name.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityChangeSignBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeTopBarViewBinding accountTopBar;

  @NonNull
  public final EditText etSign;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final TextView tvCharCount;

  /**
   * Called only from bind, which has checked every argument for null first.
   */
  private ActivityChangeSignBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTopBarViewBinding accountTopBar, @NonNull EditText etSign,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull TextView tvCharCount) {
    this.rootView = rootView;
    this.accountTopBar = accountTopBar;
    this.etSign = etSign;
    this.includeTitleBar = includeTitleBar;
    this.tvCharCount = tvCharCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeSignBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_change_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeSignBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.account_top_bar;
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        break missingId;
      }
      // The included top bar is wrapped right after it is found, before the next lookup, and the
      // field stores that wrapper instead of the view.
      IncludeTopBarViewBinding binding_accountTopBar = IncludeTopBarViewBinding.bind(accountTopBar);

      id = R.id.et_sign;
      EditText etSign = ViewBindings.findChildViewById(rootView, id);
      if (etSign == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.tv_char_count;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. Binding a tree whose root is another type throws
      // ClassCastException here, even though every child was found.
      return new ActivityChangeSignBinding((ConstraintLayout) rootView, binding_accountTopBar,
          etSign, binding_includeTitleBar, tvCharCount);
    }
    // If only tv_char_count is missing, the three earlier lookups pass and id is left at
    // R.id.tv_char_count, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
