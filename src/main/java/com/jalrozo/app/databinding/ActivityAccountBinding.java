/*
 * Binds the account screen's layout to typed fields. The inflate overloads create the
 * activity_account view tree and hand its root to bind. bind finds twelve required children by ID
 * in declaration order, turning the two included sub-layouts into nested bindings along the way,
 * and then builds the holder through the private constructor. The resulting object exposes those
 * views as final fields sharing one tree, and getRoot returns the top ConstraintLayout. If any
 * required ID is absent, bind throws and no binding is created.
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

import ex.ss.lib.components.view.CardConstraintLayout;

public final class ActivityAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardConstraintLayout accountLabel;

  /**
   * Unlike most fields, this and includeTitleBar hold bindings for included layouts, so their
   * inner views are one level further down.
   */
  @NonNull
  public final IncludeTopBarViewBinding accountTopBar;

  @NonNull
  public final CardConstraintLayout cardFunctions;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final CardConstraintLayout layoutChangePassword;

  @NonNull
  public final ConstraintLayout layoutLogoutAccount;

  @NonNull
  public final ConstraintLayout layoutRegisterPhone;

  @NonNull
  public final TextView tvAccountLabel;

  @NonNull
  public final TextView tvAccountNumber;

  @NonNull
  public final TextView tvModify;

  @NonNull
  public final TextView tvPhoneNumber;

  private ActivityAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardConstraintLayout accountLabel,
      @NonNull IncludeTopBarViewBinding accountTopBar,
      @NonNull CardConstraintLayout cardFunctions,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull ImageView ivCopy,
      @NonNull CardConstraintLayout layoutChangePassword,
      @NonNull ConstraintLayout layoutLogoutAccount,
      @NonNull ConstraintLayout layoutRegisterPhone, @NonNull TextView tvAccountLabel,
      @NonNull TextView tvAccountNumber, @NonNull TextView tvModify,
      @NonNull TextView tvPhoneNumber) {
    this.rootView = rootView;
    this.accountLabel = accountLabel;
    this.accountTopBar = accountTopBar;
    this.cardFunctions = cardFunctions;
    this.includeTitleBar = includeTitleBar;
    this.ivCopy = ivCopy;
    this.layoutChangePassword = layoutChangePassword;
    this.layoutLogoutAccount = layoutLogoutAccount;
    this.layoutRegisterPhone = layoutRegisterPhone;
    this.tvAccountLabel = tvAccountLabel;
    this.tvAccountNumber = tvAccountNumber;
    this.tvModify = tvModify;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the caller to place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root while letting a non-null parent
    // provide layout params. Attachment is done separately below, so attachToParent true requires
    // a parent.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report its ID.
    int id;
    // Lookups go from account_label through tv_phone_number. id is overwritten before each search,
    // so a break always leaves it holding the ID that failed, and only the earliest failure in
    // this sequence is reported.
    missingId: {
      id = R.id.account_label;
      CardConstraintLayout accountLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountLabel == null) {
        break missingId;
      }

      id = R.id.account_top_bar;
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        break missingId;
      }
      // The found view is converted to its nested binding immediately, before the remaining
      // top-level lookups continue.
      IncludeTopBarViewBinding binding_accountTopBar = IncludeTopBarViewBinding.bind(accountTopBar);

      id = R.id.card_functions;
      CardConstraintLayout cardFunctions = ViewBindings.findChildViewById(rootView, id);
      if (cardFunctions == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Same pattern as the top bar: the raw included view is not kept, only its binding.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.iv_copy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.layout_change_password;
      CardConstraintLayout layoutChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangePassword == null) {
        break missingId;
      }

      id = R.id.layout_logout_account;
      ConstraintLayout layoutLogoutAccount = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogoutAccount == null) {
        break missingId;
      }

      id = R.id.layout_register_phone;
      ConstraintLayout layoutRegisterPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegisterPhone == null) {
        break missingId;
      }

      id = R.id.tv_account_label;
      TextView tvAccountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLabel == null) {
        break missingId;
      }

      id = R.id.tv_account_number;
      TextView tvAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountNumber == null) {
        break missingId;
      }

      id = R.id.tv_modify;
      TextView tvModify = ViewBindings.findChildViewById(rootView, id);
      if (tvModify == null) {
        break missingId;
      }

      id = R.id.tv_phone_number;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      // The cast relies on rootView being the layout's ConstraintLayout root; a different root
      // type would throw ClassCastException rather than the missing-view error.
      return new ActivityAccountBinding((ConstraintLayout) rootView, accountLabel,
          binding_accountTopBar, cardFunctions, binding_includeTitleBar, ivCopy,
          layoutChangePassword, layoutLogoutAccount, layoutRegisterPhone, tvAccountLabel,
          tvAccountNumber, tvModify, tvPhoneNumber);
    }
    // Example: if iv_copy is missing, the loop exits with id equal to R.id.iv_copy. The thrown
    // message then ends with the resource's full package:type/entry name, whose entry part is
    // iv_copy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
