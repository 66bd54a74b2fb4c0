/*
 * Binds the children of the activity_verify_code layout to typed final fields: a submit button, a
 * code input field, a background image, a resend text view and an included title bar wrapped in
 * its own binding object. inflate builds the tree, attaches it to the parent only on request, and
 * then calls bind. bind resolves each ID in declaration order and throws at the first one that is
 * missing, so every field of a returned instance is non-null.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityVerifyCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as AppCompatButton, so the layout must use a view of that type or a subclass under
   * btn_submit; findChildViewById returns it through a generic unchecked cast.
   */
  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final EditText etVerifyCode;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TextView tvResendCode;

  private ActivityVerifyCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSubmit, @NonNull EditText etVerifyCode,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull ImageView ivBg,
      @NonNull TextView tvResendCode) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etVerifyCode = etVerifyCode;
    this.includeTitleBar = includeTitleBar;
    this.ivBg = ivBg;
    this.tvResendCode = tvResendCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params here; the root is added to it only by the addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_verify_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyCodeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Looked up first, so a missing submit button is reported before any other missing view.
      id = R.id.btn_submit;
      AppCompatButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_verify_code;
      EditText etVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerifyCode == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Called only after the included root passed its null check.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.tv_resend_code;
      TextView tvResendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvResendCode == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five children are found.
      return new ActivityVerifyCodeBinding((ConstraintLayout) rootView, btnSubmit, etVerifyCode,
          binding_includeTitleBar, ivBg, tvResendCode);
    }
    // id is the first ID that was not found, turned into its full resource name so the message
    // names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
