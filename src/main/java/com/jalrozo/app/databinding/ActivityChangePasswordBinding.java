/*
 * Connects the change-password layout, R.layout.activity_change_password, to typed view
 * references. inflate builds the view tree and hands its root to bind. bind finds each required
 * child by id, wraps the two included bars in their own binding objects and stores everything in
 * final fields. Callers reach the top view through getRoot, and the three EditTexts, the save
 * TextView and the card through the public fields. If any required child is absent, bind throws,
 * so a returned object never holds a null field.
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

import ex.ss.lib.components.view.CardConstraintLayout;

public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the included top bar's binding, not its raw view, so the bar's inner views are reached
   * through this object.
   */
  @NonNull
  public final IncludeTopBarViewBinding accountTopBar;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final CardConstraintLayout cardPassword;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etOriginalPassword;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  /**
   * Private, so bind is the only place an instance is made, and only after every lookup has
   * succeeded.
   */
  private ActivityChangePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTopBarViewBinding accountTopBar, @NonNull TextView btnSave,
      @NonNull CardConstraintLayout cardPassword, @NonNull EditText etConfirmPassword,
      @NonNull EditText etNewPassword, @NonNull EditText etOriginalPassword,
      @NonNull IncludeTitleBarBinding includeTitleBar) {
    this.rootView = rootView;
    this.accountTopBar = accountTopBar;
    this.btnSave = btnSave;
    this.cardPassword = cardPassword;
    this.etConfirmPassword = etConfirmPassword;
    this.etNewPassword = etNewPassword;
    this.etOriginalPassword = etOriginalPassword;
    this.includeTitleBar = includeTitleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use parent for the root's layout
    // params while the next line decides on attaching. With attachToParent true, parent must not
    // be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.account_top_bar;
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_accountTopBar = IncludeTopBarViewBinding.bind(accountTopBar);

      id = R.id.btn_save;
      // The generic lookup takes its type from this assignment. A view with this id that is not a
      // TextView fails here with ClassCastException rather than breaking to the error below.
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.card_password;
      CardConstraintLayout cardPassword = ViewBindings.findChildViewById(rootView, id);
      if (cardPassword == null) {
        break missingId;
      }

      id = R.id.et_confirm_password;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.et_new_password;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.et_original_password;
      EditText etOriginalPassword = ViewBindings.findChildViewById(rootView, id);
      if (etOriginalPassword == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      return new ActivityChangePasswordBinding((ConstraintLayout) rootView,
          binding_accountTopBar, btnSave, cardPassword, etConfirmPassword, etNewPassword,
          etOriginalPassword, binding_includeTitleBar);
    }
    // Turns the int id into its resource name for the message. For example, if every view up to
    // et_confirm_password exists but et_new_password does not, id still holds
    // R.id.et_new_password, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
