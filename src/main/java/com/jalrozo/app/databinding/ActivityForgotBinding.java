/*
 * Binds the activity_forgot layout to typed public fields: two step containers, several EditText
 * fields, clear and password-visibility icons, two buttons and a nested title bar binding. inflate
 * creates the layout root, optionally attaches it, and passes it to bind. bind looks up eighteen
 * required views by ID in the order the fields are declared and constructs the binding only after
 * all are found. The binding sets no listeners, text or visibility; a missing view stops binding
 * with a NullPointerException naming its resource.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Constructed only by bind through the private constructor, so all eighteen fields are non-null on
 * any instance.
 */
public final class ActivityForgotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnResetPassword;

  @NonNull
  public final AppCompatButton btnStepOneNext;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etDisplayPhone;

  @NonNull
  public final EditText etForgotCompany;

  @NonNull
  public final EditText etForgotPhone;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etVerifyCode;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final ImageView ivAgreeCheckbox;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivClearForgotCompany;

  @NonNull
  public final ImageView ivClearForgotPhone;

  /**
   * 确认密码可见/隐藏切换按钮
   */
  @NonNull
  public final ImageView ivConfirmPwdToggle;

  /**
   * 新密码可见/隐藏切换按钮
   */
  @NonNull
  public final ImageView ivNewPwdToggle;

  /**
   * Both step containers are always bound together; bind fails if either is absent, whatever their
   * visibility, since ID lookup does not skip hidden views.
   */
  @NonNull
  public final LinearLayout llStepOne;

  @NonNull
  public final LinearLayout llStepTwo;

  /**
   * tvGetVerifyCode is a plain TextView; the binding attaches no click listener to it or to either
   * button.
   */
  @NonNull
  public final TextView tvGetVerifyCode;

  private ActivityForgotBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnResetPassword, @NonNull AppCompatButton btnStepOneNext,
      @NonNull EditText etConfirmPassword, @NonNull EditText etDisplayPhone,
      @NonNull EditText etForgotCompany, @NonNull EditText etForgotPhone,
      @NonNull EditText etNewPassword, @NonNull EditText etVerifyCode,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull ImageView ivAgreeCheckbox,
      @NonNull ImageView ivBg, @NonNull ImageView ivClearForgotCompany,
      @NonNull ImageView ivClearForgotPhone, @NonNull ImageView ivConfirmPwdToggle,
      @NonNull ImageView ivNewPwdToggle, @NonNull LinearLayout llStepOne,
      @NonNull LinearLayout llStepTwo, @NonNull TextView tvGetVerifyCode) {
    this.rootView = rootView;
    this.btnResetPassword = btnResetPassword;
    this.btnStepOneNext = btnStepOneNext;
    this.etConfirmPassword = etConfirmPassword;
    this.etDisplayPhone = etDisplayPhone;
    this.etForgotCompany = etForgotCompany;
    this.etForgotPhone = etForgotPhone;
    this.etNewPassword = etNewPassword;
    this.etVerifyCode = etVerifyCode;
    this.includeTitleBar = includeTitleBar;
    this.ivAgreeCheckbox = ivAgreeCheckbox;
    this.ivBg = ivBg;
    this.ivClearForgotCompany = ivClearForgotCompany;
    this.ivClearForgotPhone = ivClearForgotPhone;
    this.ivConfirmPwdToggle = ivConfirmPwdToggle;
    this.ivNewPwdToggle = ivNewPwdToggle;
    this.llStepOne = llStepOne;
    this.llStepTwo = llStepTwo;
    this.tvGetVerifyCode = tvGetVerifyCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the root without a parent, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root the parent's layout parameters while keeping
    // the returned view the layout root, which bind needs.
    View root = inflater.inflate(R.layout.activity_forgot, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so breaking out of this labeled block leaves id on
    // the view that was missing.
    missingId: {
      id = R.id.btn_reset_password;
      // The generic findChildViewById result is cast on assignment, so a view of the wrong class
      // at an ID throws ClassCastException rather than reaching the null check.
      AppCompatButton btnResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPassword == null) {
        break missingId;
      }

      id = R.id.btn_step_one_next;
      AppCompatButton btnStepOneNext = ViewBindings.findChildViewById(rootView, id);
      if (btnStepOneNext == null) {
        break missingId;
      }

      id = R.id.et_confirm_password;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.et_display_phone;
      EditText etDisplayPhone = ViewBindings.findChildViewById(rootView, id);
      if (etDisplayPhone == null) {
        break missingId;
      }

      id = R.id.et_forgot_company;
      EditText etForgotCompany = ViewBindings.findChildViewById(rootView, id);
      if (etForgotCompany == null) {
        break missingId;
      }

      id = R.id.et_forgot_phone;
      EditText etForgotPhone = ViewBindings.findChildViewById(rootView, id);
      if (etForgotPhone == null) {
        break missingId;
      }

      id = R.id.et_new_password;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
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
      // The title bar include is resolved as a plain View and wrapped by
      // IncludeTitleBarBinding.bind; it sits between the EditText and ImageView lookups, so a
      // missing title bar stops binding before any icon is checked.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.iv_agree_checkbox;
      ImageView ivAgreeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivAgreeCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_clear_forgot_company;
      ImageView ivClearForgotCompany = ViewBindings.findChildViewById(rootView, id);
      if (ivClearForgotCompany == null) {
        break missingId;
      }

      id = R.id.iv_clear_forgot_phone;
      ImageView ivClearForgotPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivClearForgotPhone == null) {
        break missingId;
      }

      // Example: if iv_confirm_pwd_toggle is missing, the thirteen lookups before it succeed, id
      // becomes R.id.iv_confirm_pwd_toggle, the break skips the last four lookups, and the message
      // names that ID.
      id = R.id.iv_confirm_pwd_toggle;
      ImageView ivConfirmPwdToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirmPwdToggle == null) {
        break missingId;
      }

      id = R.id.iv_new_pwd_toggle;
      ImageView ivNewPwdToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivNewPwdToggle == null) {
        break missingId;
      }

      id = R.id.ll_step_one;
      LinearLayout llStepOne = ViewBindings.findChildViewById(rootView, id);
      if (llStepOne == null) {
        break missingId;
      }

      id = R.id.ll_step_two;
      LinearLayout llStepTwo = ViewBindings.findChildViewById(rootView, id);
      if (llStepTwo == null) {
        break missingId;
      }

      id = R.id.tv_get_verify_code;
      TextView tvGetVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVerifyCode == null) {
        break missingId;
      }

      // Reached only when all eighteen views were found; the cast needs the layout root to be a
      // ConstraintLayout.
      return new ActivityForgotBinding((ConstraintLayout) rootView, btnResetPassword, btnStepOneNext,
          etConfirmPassword, etDisplayPhone, etForgotCompany, etForgotPhone, etNewPassword,
          etVerifyCode, binding_includeTitleBar, ivAgreeCheckbox, ivBg, ivClearForgotCompany,
          ivClearForgotPhone, ivConfirmPwdToggle, ivNewPwdToggle, llStepOne, llStepTwo,
          tvGetVerifyCode);
    }
    // getResourceName gives package, type and entry, e.g. "com.jalrozo.app:id/ll_step_two", for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
