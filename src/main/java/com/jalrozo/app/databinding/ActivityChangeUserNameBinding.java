/*
 * Binds the change-user-name layout to typed fields: an EditText, a count TextView and the
 * included top and title bars. Both inflate overloads end in bind. bind walks the four ids in
 * order and turns each included bar into its own binding object. It either returns a fully filled
 * instance or throws, naming the first id it could not find.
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

public final class ActivityChangeUserNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeTopBarViewBinding accountTopBar;

  @NonNull
  public final EditText etChangeName;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final TextView tvCharCount;

  private ActivityChangeUserNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTopBarViewBinding accountTopBar, @NonNull EditText etChangeName,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull TextView tvCharCount) {
    this.rootView = rootView;
    this.accountTopBar = accountTopBar;
    this.etChangeName = etChangeName;
    this.includeTitleBar = includeTitleBar;
    this.tvCharCount = tvCharCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeUserNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeUserNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so a true value with a null parent fails
    // at addView with NullPointerException.
    View root = inflater.inflate(R.layout.activity_change_user_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeUserNameBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.account_top_bar;
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_accountTopBar = IncludeTopBarViewBinding.bind(accountTopBar);

      id = R.id.et_change_name;
      // If this id exists but its view is not an EditText, the typed assignment throws
      // ClassCastException instead of reaching the missing-view error.
      EditText etChangeName = ViewBindings.findChildViewById(rootView, id);
      if (etChangeName == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.tv_char_count;
      // Looked up last, so it is reported only when the three earlier ids all resolve.
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      return new ActivityChangeUserNameBinding((ConstraintLayout) rootView, binding_accountTopBar,
          etChangeName, binding_includeTitleBar, tvCharCount);
    }
    // If, say, et_change_name is absent while account_top_bar resolves, id is left at
    // R.id.et_change_name. getResourceName then gives the full name shown in the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
