/*
 * Connects a phone number change screen layout to typed fields: cards holding mobile and
 * verification code inputs, a code request text, a submit view, and two include bindings. inflate
 * builds the tree from R.layout.activity_change_number and gives its root to bind, which finds ten
 * children by ID in a fixed order. The private constructor runs only after every lookup succeeds;
 * the first missing child instead ends bind with a NullPointerException naming its resource.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

import ex.ss.lib.components.view.CardConstraintLayout;

public final class ActivityChangeNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child binding, not a view: the top bar layout included under account_top_bar, wrapped by
   * IncludeTopBarViewBinding.bind inside bind.
   */
  @NonNull
  public final IncludeTopBarViewBinding accountTopBar;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final CardConstraintLayout cardMobile;

  @NonNull
  public final CardConstraintLayout cardVerificationCode;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etVerificationCode;

  /**
   * Second child binding, for the title bar include, so this layout carries both a top bar and a
   * title bar.
   */
  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final LinearLayout llMobile;

  @NonNull
  public final LinearLayout llVerificationCode;

  @NonNull
  public final TextView tvGetCode;

  /**
   * Private so that callers can obtain an instance only from bind, which has null-checked every
   * argument.
   */
  private ActivityChangeNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTopBarViewBinding accountTopBar, @NonNull TextView btnSubmit,
      @NonNull CardConstraintLayout cardMobile, @NonNull CardConstraintLayout cardVerificationCode,
      @NonNull EditText etMobile, @NonNull EditText etVerificationCode,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull LinearLayout llMobile,
      @NonNull LinearLayout llVerificationCode, @NonNull TextView tvGetCode) {
    this.rootView = rootView;
    this.accountTopBar = accountTopBar;
    this.btnSubmit = btnSubmit;
    this.cardMobile = cardMobile;
    this.cardVerificationCode = cardVerificationCode;
    this.etMobile = etMobile;
    this.etVerificationCode = etVerificationCode;
    this.includeTitleBar = includeTitleBar;
    this.llMobile = llMobile;
    this.llVerificationCode = llVerificationCode;
    this.tvGetCode = tvGetCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout root rather than the parent;
    // the parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_change_number, parent, false);
    // Attaching needs a non-null parent; the one-argument inflate passes null together with false
    // and never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeNumberBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource ID.
    int id;
    missingId: {
      // id is set before each lookup so a break leaves it on the failed ID; for example, if
      // et_mobile is absent while the views before it are present, id equals R.id.et_mobile at the
      // break.
      id = R.id.account_top_bar;
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_accountTopBar = IncludeTopBarViewBinding.bind(accountTopBar);

      id = R.id.btn_submit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.card_mobile;
      CardConstraintLayout cardMobile = ViewBindings.findChildViewById(rootView, id);
      if (cardMobile == null) {
        break missingId;
      }

      id = R.id.card_verification_code;
      CardConstraintLayout cardVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (cardVerificationCode == null) {
        break missingId;
      }

      id = R.id.et_mobile;
      EditText etMobile = ViewBindings.findChildViewById(rootView, id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.et_verification_code;
      EditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerificationCode == null) {
        break missingId;
      }

      // Looked up as a plain View because only the included root is needed; its binding is built
      // on the next line before id moves on.
      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.ll_mobile;
      LinearLayout llMobile = ViewBindings.findChildViewById(rootView, id);
      if (llMobile == null) {
        break missingId;
      }

      id = R.id.ll_verification_code;
      LinearLayout llVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (llVerificationCode == null) {
        break missingId;
      }

      id = R.id.tv_get_code;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ActivityChangeNumberBinding((ConstraintLayout) rootView, binding_accountTopBar,
          btnSubmit, cardMobile, cardVerificationCode, etMobile, etVerificationCode,
          binding_includeTitleBar, llMobile, llVerificationCode, tvGetCode);
    }
    // Converts the ID left in id into its resource name so the message names the first missing
    // view in lookup order, even when several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
