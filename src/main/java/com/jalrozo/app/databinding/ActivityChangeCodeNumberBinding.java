/*
 * Connects a two-step screen layout to typed fields: a progress card with step labels and a
 * dividing view, a card with a verification code field, a button and several text views, plus two
 * include bindings. inflate builds the tree from R.layout.activity_change_code_number and hands
 * the root to bind. bind looks up sixteen children by ID in a fixed order, wraps the two included
 * roots in their own binding types, and calls the private constructor only when every lookup
 * succeeded. The first missing child stops bind with a NullPointerException naming that child's
 * resource.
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

public final class ActivityChangeCodeNumberBinding implements ViewBinding {
  /**
   * Outermost view of the layout, exposed only through getRoot; bind casts the passed root to
   * ConstraintLayout, so the layout's top element must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child binding rather than a view: the top bar layout is included under the ID
   * account_top_bar and bound with IncludeTopBarViewBinding, the same type that other screens bind
   * under include_top_bar_view.
   */
  @NonNull
  public final IncludeTopBarViewBinding accountTopBar;

  @NonNull
  public final TextView btnSubmit;

  /**
   * Both cards are typed as the library's CardConstraintLayout, so the layout must declare that
   * class for these IDs or code using the fields will see a different type than expected.
   */
  @NonNull
  public final CardConstraintLayout cardProgress;

  @NonNull
  public final CardConstraintLayout cardVerificationCode;

  @NonNull
  public final EditText etVerificationCode;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final LinearLayout llVerificationCode;

  @NonNull
  public final TextView tvCurrentPhone;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final TextView tvStep1Text;

  @NonNull
  public final TextView tvStep2;

  @NonNull
  public final TextView tvStep2Text;

  /**
   * Typed as plain View because bind looks it up as View, so only the View API is available on it.
   */
  @NonNull
  public final View viewLine1;

  /**
   * Private so that instances are made only by bind, after all sixteen lookups have returned
   * non-null.
   */
  private ActivityChangeCodeNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTopBarViewBinding accountTopBar, @NonNull TextView btnSubmit,
      @NonNull CardConstraintLayout cardProgress,
      @NonNull CardConstraintLayout cardVerificationCode, @NonNull EditText etVerificationCode,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull LinearLayout llProgress,
      @NonNull LinearLayout llVerificationCode, @NonNull TextView tvCurrentPhone,
      @NonNull TextView tvDescription, @NonNull TextView tvGetCode, @NonNull TextView tvStep1,
      @NonNull TextView tvStep1Text, @NonNull TextView tvStep2, @NonNull TextView tvStep2Text,
      @NonNull View viewLine1) {
    this.rootView = rootView;
    this.accountTopBar = accountTopBar;
    this.btnSubmit = btnSubmit;
    this.cardProgress = cardProgress;
    this.cardVerificationCode = cardVerificationCode;
    this.etVerificationCode = etVerificationCode;
    this.includeTitleBar = includeTitleBar;
    this.llProgress = llProgress;
    this.llVerificationCode = llVerificationCode;
    this.tvCurrentPhone = tvCurrentPhone;
    this.tvDescription = tvDescription;
    this.tvGetCode = tvGetCode;
    this.tvStep1 = tvStep1;
    this.tvStep1Text = tvStep1Text;
    this.tvStep2 = tvStep2;
    this.tvStep2Text = tvStep2Text;
    this.viewLine1 = viewLine1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeCodeNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeCodeNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout's own root for bind; when
    // attachToParent is true the root is added to parent by hand, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.activity_change_code_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeCodeNumberBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource ID.
    int id;
    missingId: {
      // Each lookup assigns id first, so after a break id names the view that was missing; the
      // first lookup is this included top bar, so a layout without it is reported as
      // account_top_bar even if later views are also absent.
      id = R.id.account_top_bar;
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        break missingId;
      }
      // The included root is wrapped right after its null check, before the next lookup changes
      // id.
      IncludeTopBarViewBinding binding_accountTopBar = IncludeTopBarViewBinding.bind(accountTopBar);

      id = R.id.btn_submit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.card_progress;
      CardConstraintLayout cardProgress = ViewBindings.findChildViewById(rootView, id);
      if (cardProgress == null) {
        break missingId;
      }

      id = R.id.card_verification_code;
      CardConstraintLayout cardVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (cardVerificationCode == null) {
        break missingId;
      }

      id = R.id.et_verification_code;
      EditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerificationCode == null) {
        break missingId;
      }

      // A second include in the same layout, bound with a different binding type, so the tree
      // holds both a title bar and a top bar.
      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.ll_progress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.ll_verification_code;
      LinearLayout llVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (llVerificationCode == null) {
        break missingId;
      }

      id = R.id.tv_current_phone;
      TextView tvCurrentPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPhone == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_get_code;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tv_step1;
      TextView tvStep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tv_step1_text;
      TextView tvStep1Text = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1Text == null) {
        break missingId;
      }

      id = R.id.tv_step2;
      TextView tvStep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2 == null) {
        break missingId;
      }

      id = R.id.tv_step2_text;
      TextView tvStep2Text = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2Text == null) {
        break missingId;
      }

      id = R.id.view_line1;
      // Last lookup; if only view_line1 is missing, all fifteen earlier lookups pass and id equals
      // R.id.view_line1 when the block is left.
      View viewLine1 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine1 == null) {
        break missingId;
      }

      // Reached only when no lookup broke out; the cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new ActivityChangeCodeNumberBinding((ConstraintLayout) rootView, binding_accountTopBar,
          btnSubmit, cardProgress, cardVerificationCode, etVerificationCode, binding_includeTitleBar,
          llProgress, llVerificationCode, tvCurrentPhone, tvDescription, tvGetCode, tvStep1,
          tvStep1Text, tvStep2, tvStep2Text, viewLine1);
    }
    // Only reached by a break, with id holding the failed lookup's ID; getResourceName makes the
    // exception message show a resource name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
