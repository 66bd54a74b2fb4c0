/*
 * Holds typed references to the views of the activity_register layout so callers need not look
 * each one up. inflate builds the tree from R.layout.activity_register and passes its root to
 * bind. bind finds seventeen child views by ID in a fixed order and hands them, with the root cast
 * to ConstraintLayout, to the private constructor. A missing ID stops the lookups and throws a
 * NullPointerException naming that ID, so an instance only exists with every field set.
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

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same view object handed to bind, so changes
   * made through it appear in the inflated tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and set once; bind rejects a null for every one before
   * construction, so readers need no null checks.
   */
  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final EditText etCompany;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final ImageView ivAgreeCheckbox;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivClearCompany;

  @NonNull
  public final ImageView ivClearPhone;

  @NonNull
  public final ImageView ivPwdToggle;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout llAgree;

  @NonNull
  public final LinearLayout llBottomLinks;

  @NonNull
  public final LinearLayout llInputInfo;

  @NonNull
  public final TextView tvCodeLogin;

  @NonNull
  public final TextView tvPwdLogin;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to build an instance; it stores the arguments as given and
   * relies on bind for the null checks.
   */
  private ActivityRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnNext, @NonNull EditText etCompany, @NonNull EditText etPhone,
      @NonNull EditText etPwd, @NonNull ImageView ivAgreeCheckbox, @NonNull ImageView ivBg,
      @NonNull ImageView ivClearCompany, @NonNull ImageView ivClearPhone,
      @NonNull ImageView ivPwdToggle, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout llAgree, @NonNull LinearLayout llBottomLinks,
      @NonNull LinearLayout llInputInfo, @NonNull TextView tvCodeLogin,
      @NonNull TextView tvPwdLogin, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etCompany = etCompany;
    this.etPhone = etPhone;
    this.etPwd = etPwd;
    this.ivAgreeCheckbox = ivAgreeCheckbox;
    this.ivBg = ivBg;
    this.ivClearCompany = ivClearCompany;
    this.ivClearPhone = ivClearPhone;
    this.ivPwdToggle = ivPwdToggle;
    this.linearLayout = linearLayout;
    this.llAgree = llAgree;
    this.llBottomLinks = llBottomLinks;
    this.llInputInfo = llInputInfo;
    this.tvCodeLogin = tvCodeLogin;
    this.tvPwdLogin = tvPwdLogin;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent: the root gets no parent layout params and is attached nowhere.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, inflate would return the parent instead of the
    // new root, and bind would then search and cast the wrong view; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // A true attachToParent needs a non-null parent; with null, the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Single exit for lookup failures: each step stores its ID in id before searching, so after a
    // break id holds the first ID not found. Example: if btn_next is found but et_company is not,
    // the break leaves id equal to R.id.et_company and the later lookups never run.
    missingId: {
      id = R.id.btn_next;
      // findChildViewById searches the views beneath rootView; its result is cast to the declared
      // type on assignment, so a view of another class at this ID throws ClassCastException rather
      // than yielding null.
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_company;
      EditText etCompany = ViewBindings.findChildViewById(rootView, id);
      if (etCompany == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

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

      id = R.id.iv_clear_company;
      ImageView ivClearCompany = ViewBindings.findChildViewById(rootView, id);
      if (ivClearCompany == null) {
        break missingId;
      }

      id = R.id.iv_clear_phone;
      ImageView ivClearPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivClearPhone == null) {
        break missingId;
      }

      id = R.id.iv_pwd_toggle;
      ImageView ivPwdToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdToggle == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.ll_agree;
      LinearLayout llAgree = ViewBindings.findChildViewById(rootView, id);
      if (llAgree == null) {
        break missingId;
      }

      id = R.id.ll_bottom_links;
      LinearLayout llBottomLinks = ViewBindings.findChildViewById(rootView, id);
      if (llBottomLinks == null) {
        break missingId;
      }

      id = R.id.ll_input_info;
      LinearLayout llInputInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInputInfo == null) {
        break missingId;
      }

      id = R.id.tv_code_login;
      TextView tvCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeLogin == null) {
        break missingId;
      }

      id = R.id.tv_pwd_login;
      TextView tvPwdLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdLogin == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; the cast throws ClassCastException if the
      // inflated root is not a ConstraintLayout.
      return new ActivityRegisterBinding((ConstraintLayout) rootView, btnNext, etCompany, etPhone,
          etPwd, ivAgreeCheckbox, ivBg, ivClearCompany, ivClearPhone, ivPwdToggle, linearLayout,
          llAgree, llBottomLinks, llInputInfo, tvCodeLogin, tvPwdLogin, tvSubtitle, tvTitle);
    }
    // Turns the numeric ID into its full resource name, in the form package:type/entry, so the
    // message shows a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
