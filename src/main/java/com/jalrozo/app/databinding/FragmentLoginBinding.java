/*
 * Gives typed access to the fragment_login layout: the phone, input and company fields with their
 * containers, the clear, toggle and input icons, the agreement icon, the forgot and get-code texts
 * and the two buttons. inflate produces the tree from the layout and passes its root to bind; bind
 * resolves all fourteen children by ID before building the object, so no instance exists with a
 * field unset. The root here is a LinearLayout, and each field's type is exactly what bind assigns
 * its lookup to.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Binds the login form: account, password (or code) and enterprise code rows, the agreement box and the buttons.
 */
public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Typed LinearLayout; getRoot returns it with that type, so callers can use LinearLayout methods
   * without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLogin;

  @NonNull
  public final AppCompatButton btnRegister;

  @NonNull
  public final EditText etCompany;

  /**
   * Typed LinearLayout rather than EditText; bind fails if the view under et_company_layout is not
   * one, and etInputLayout follows the same rule.
   */
  @NonNull
  public final LinearLayout etCompanyLayout;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final LinearLayout etInputLayout;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivAgreeCheckbox;

  @NonNull
  public final ImageView ivClearCompany;

  @NonNull
  public final ImageView ivClearPhone;

  @NonNull
  public final ImageView ivInputIcon;

  @NonNull
  public final ImageView ivPwdToggle;

  @NonNull
  public final TextView tvForgot;

  @NonNull
  public final TextView tvGetCode;

  /**
   * Stores the fourteen children plus the root exactly as bind found them; nothing is checked
   * here.
   */
  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnLogin, @NonNull AppCompatButton btnRegister, @NonNull EditText etCompany, @NonNull LinearLayout etCompanyLayout, @NonNull EditText etInput, @NonNull LinearLayout etInputLayout, @NonNull EditText etPhone, @NonNull ImageView ivAgreeCheckbox, @NonNull ImageView ivClearCompany, @NonNull ImageView ivClearPhone, @NonNull ImageView ivInputIcon, @NonNull ImageView ivPwdToggle, @NonNull TextView tvForgot, @NonNull TextView tvGetCode) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.etCompany = etCompany;
    this.etCompanyLayout = etCompanyLayout;
    this.etInput = etInput;
    this.etInputLayout = etInputLayout;
    this.etPhone = etPhone;
    this.ivAgreeCheckbox = ivAgreeCheckbox;
    this.ivClearCompany = ivClearCompany;
    this.ivClearPhone = ivClearPhone;
    this.ivInputIcon = ivInputIcon;
    this.ivPwdToggle = ivPwdToggle;
    this.tvForgot = tvForgot;
    this.tvGetCode = tvGetCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes have nothing to resolve against, and the
   * returned tree is not attached anywhere.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false keeps it
    // detached until the check below.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be called on a tree that other code inflated from fragment_login, as long as it holds
   * all fourteen IDs.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order matters only for the error: btn_login is checked first, so if both it and
      // tv_get_code are missing, only btn_login is reported.
      id = R.id.btn_login;
      // findChildViewById searches the views below rootView, so a child's nesting depth in the
      // layout does not matter.
      AppCompatButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_register;
      AppCompatButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.et_company;
      EditText etCompany = ViewBindings.findChildViewById(rootView, id);
      if (etCompany == null) {
        break missingId;
      }

      id = R.id.et_company_layout;
      LinearLayout etCompanyLayout = ViewBindings.findChildViewById(rootView, id);
      if (etCompanyLayout == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.et_input_layout;
      LinearLayout etInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (etInputLayout == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.iv_agree_checkbox;
      ImageView ivAgreeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivAgreeCheckbox == null) {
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

      id = R.id.iv_input_icon;
      ImageView ivInputIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivInputIcon == null) {
        break missingId;
      }

      id = R.id.iv_pwd_toggle;
      ImageView ivPwdToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdToggle == null) {
        break missingId;
      }

      id = R.id.tv_forgot;
      TextView tvForgot = ViewBindings.findChildViewById(rootView, id);
      if (tvForgot == null) {
        break missingId;
      }

      id = R.id.tv_get_code;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      // The cast ties this binding to a LinearLayout root; any other root type throws
      // ClassCastException here.
      return new FragmentLoginBinding((LinearLayout) rootView, btnLogin, btnRegister, etCompany, etCompanyLayout, etInput, etInputLayout, etPhone, ivAgreeCheckbox, ivClearCompany, ivClearPhone, ivInputIcon, ivPwdToggle, tvForgot, tvGetCode);
    }
    // The id left by the break becomes its full resource name, for example one ending in
    // id/et_company_layout if that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
