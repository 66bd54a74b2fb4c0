/*
 * Binds the about screen's layout to typed fields. The inflate methods build the view tree from
 * the activity_about layout and hand its root to bind. bind looks up each required child by ID in
 * a fixed order, wraps the two included sub-layouts in their own bindings, and passes everything
 * to the private constructor. Callers get a holder whose fields all point into that one view tree,
 * with getRoot returning its top ConstraintLayout. A layout lacking any required ID makes bind
 * throw instead of returning a partly filled object.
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

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardConstraintLayout aboutVersion;

  @NonNull
  public final TextView aboutVersionTv;

  @NonNull
  public final ImageView appLogo;

  /**
   * Holds a nested binding rather than a raw view, so the included layout's children are reached
   * through that binding's own fields.
   */
  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final ConstraintLayout privacyPolicy;

  @NonNull
  public final TextView privacyPolicyTv;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final ConstraintLayout userAgreement;

  @NonNull
  public final TextView userAgreementTv;

  private ActivityAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardConstraintLayout aboutVersion, @NonNull TextView aboutVersionTv,
      @NonNull ImageView appLogo, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull ConstraintLayout privacyPolicy,
      @NonNull TextView privacyPolicyTv, @NonNull TextView tvAppVersion,
      @NonNull ConstraintLayout userAgreement, @NonNull TextView userAgreementTv) {
    this.rootView = rootView;
    this.aboutVersion = aboutVersion;
    this.aboutVersionTv = aboutVersionTv;
    this.appLogo = appLogo;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.privacyPolicy = privacyPolicy;
    this.privacyPolicyTv = privacyPolicyTv;
    this.tvAppVersion = tvAppVersion;
    this.userAgreement = userAgreement;
    this.userAgreementTv = userAgreementTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no parent-derived layout params
    // and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the inflated root, not the parent, is returned;
    // the parent still supplies layout params. The manual addView below then does the attaching,
    // which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report its ID.
    int id;
    // Each step stores its ID in id before searching, so after a break id names exactly the
    // missing view. Because the lookups run in this order, only the first absent ID is reported
    // even when several are missing.
    missingId: {
      id = R.id.about_version;
      CardConstraintLayout aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      id = R.id.about_version_tv;
      TextView aboutVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersionTv == null) {
        break missingId;
      }

      id = R.id.app_logo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The included view is wrapped as soon as it is found, before any later lookup runs.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

      id = R.id.privacy_policy;
      ConstraintLayout privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.privacy_policy_tv;
      TextView privacyPolicyTv = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTv == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.user_agreement;
      ConstraintLayout userAgreement = ViewBindings.findChildViewById(rootView, id);
      if (userAgreement == null) {
        break missingId;
      }

      id = R.id.user_agreement_tv;
      TextView userAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementTv == null) {
        break missingId;
      }

      // The cast needs bind to have been given the layout's own ConstraintLayout root; any other
      // root type throws ClassCastException here, even after every lookup has succeeded.
      return new ActivityAboutBinding((ConstraintLayout) rootView, aboutVersion, aboutVersionTv,
          appLogo, binding_includeTitleBar, binding_includeTopBarView, privacyPolicy,
          privacyPolicyTv, tvAppVersion, userAgreement, userAgreementTv);
    }
    // Example: if tv_app_version is absent, the break leaves id at R.id.tv_app_version.
    // getResourceName turns that into a full package:type/entry name ending in id/tv_app_version,
    // which becomes the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The absence is signalled with an unchecked NullPointerException, so callers are not forced
    // to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
