/*
 * Binds the activity_feed_back layout's root and four required children to typed fields: two
 * nested bar bindings, an EditText and a TextView. inflate creates the root, optionally adds it to
 * a parent, and hands it to bind. bind either returns a complete binding or throws a
 * NullPointerException naming the first view it could not find.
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

public final class ActivityFeedBackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * accountTopBar is an IncludeTopBarViewBinding found under the ID account_top_bar, not
   * include_top_bar_view as in the other bindings here.
   */
  @NonNull
  public final IncludeTopBarViewBinding accountTopBar;

  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final TextView tvCharCount;

  private ActivityFeedBackBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTopBarViewBinding accountTopBar, @NonNull EditText etFeedback,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull TextView tvCharCount) {
    this.rootView = rootView;
    this.accountTopBar = accountTopBar;
    this.etFeedback = etFeedback;
    this.includeTitleBar = includeTitleBar;
    this.tvCharCount = tvCharCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the layout root; a non-null parent only contributes
    // layout parameters.
    View root = inflater.inflate(R.layout.activity_feed_back, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedBackBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id is reassigned before each one, so the break leaves id on
    // the missing view.
    missingId: {
      id = R.id.account_top_bar;
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_accountTopBar = IncludeTopBarViewBinding.bind(accountTopBar);

      id = R.id.et_feedback;
      EditText etFeedback = ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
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

      // The cast needs the layout root to be a ConstraintLayout; all four children were found
      // non-null to get here.
      return new ActivityFeedBackBinding((ConstraintLayout) rootView, binding_accountTopBar,
          etFeedback, binding_includeTitleBar, tvCharCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
