/*
 * Binds the views of the activity_set layout to typed final fields, so callers reach each one
 * without searching the tree again. A caller either uses inflate, which builds the tree and passes
 * its root to bind, or calls bind directly on a tree inflated elsewhere. bind looks up ten
 * required views by ID in a fixed order, wraps the two included sections in their own binding
 * objects, and stops with an exception at the first ID it cannot find. The root must be a
 * ConstraintLayout, because bind casts it only once every child has been found.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.jalrozo.app.R;

import ex.ss.lib.components.view.CardConstraintLayout;

public final class ActivitySetBinding implements ViewBinding {
  /**
   * The inflated root itself, kept private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardConstraintLayout aboutApp;

  /**
   * Holds a binding object built from the included layout's root rather than the included view
   * itself.
   */
  @NonNull
  public final IncludeTopBarViewBinding accountTopBar;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final CardConstraintLayout cardFeedback;

  @NonNull
  public final CardConstraintLayout cardSwitchSettings;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final SwitchButton switchAddFriendVerify;

  @NonNull
  public final SwitchButton switchAllowSearch;

  @NonNull
  public final SwitchButton switchMessageNotification;

  @NonNull
  public final TextView textView;

  /**
   * Private, so instances come only from bind, which passes an argument only after checking that
   * it is not null.
   */
  private ActivitySetBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardConstraintLayout aboutApp, @NonNull IncludeTopBarViewBinding accountTopBar,
      @NonNull TextView btnLogout, @NonNull CardConstraintLayout cardFeedback,
      @NonNull CardConstraintLayout cardSwitchSettings,
      @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull SwitchButton switchAddFriendVerify, @NonNull SwitchButton switchAllowSearch,
      @NonNull SwitchButton switchMessageNotification, @NonNull TextView textView) {
    this.rootView = rootView;
    this.aboutApp = aboutApp;
    this.accountTopBar = accountTopBar;
    this.btnLogout = btnLogout;
    this.cardFeedback = cardFeedback;
    this.cardSwitchSettings = cardSwitchSettings;
    this.includeTitleBar = includeTitleBar;
    this.switchAddFriendVerify = switchAddFriendVerify;
    this.switchAllowSearch = switchAllowSearch;
    this.switchMessageNotification = switchMessageNotification;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so a parent only supplies layout params and the
    // attaching is done by addView below; attachToParent set to true therefore needs a non-null
    // parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // With attachToParent set to true the root is already in parent before this call, so a missing
    // child throws after the view has been added.
    return bind(root);
  }

  /**
   * The local id always holds the last ID tried, so after a break it names exactly the view that
   * was not found.
   */
  @NonNull
  public static ActivitySetBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one in this
      // sequence is reported.
      id = R.id.about_app;
      CardConstraintLayout aboutApp = ViewBindings.findChildViewById(rootView, id);
      if (aboutApp == null) {
        break missingId;
      }

      id = R.id.account_top_bar;
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        break missingId;
      }
      // Runs only after the null check above, so the included binding is never built from a null
      // view.
      IncludeTopBarViewBinding binding_accountTopBar = IncludeTopBarViewBinding.bind(accountTopBar);

      id = R.id.btn_logout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.card_feedback;
      CardConstraintLayout cardFeedback = ViewBindings.findChildViewById(rootView, id);
      if (cardFeedback == null) {
        break missingId;
      }

      id = R.id.card_switch_settings;
      CardConstraintLayout cardSwitchSettings = ViewBindings.findChildViewById(rootView, id);
      if (cardSwitchSettings == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.switch_add_friend_verify;
      SwitchButton switchAddFriendVerify = ViewBindings.findChildViewById(rootView, id);
      if (switchAddFriendVerify == null) {
        break missingId;
      }

      id = R.id.switch_allow_search;
      SwitchButton switchAllowSearch = ViewBindings.findChildViewById(rootView, id);
      if (switchAllowSearch == null) {
        break missingId;
      }

      id = R.id.switch_message_notification;
      SwitchButton switchMessageNotification = ViewBindings.findChildViewById(rootView, id);
      if (switchMessageNotification == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a root that is not a ConstraintLayout fails here
      // with a ClassCastException instead of the missing-view message.
      return new ActivitySetBinding((ConstraintLayout) rootView, aboutApp, binding_accountTopBar,
          btnLogout, cardFeedback, cardSwitchSettings, binding_includeTitleBar,
          switchAddFriendVerify, switchAllowSearch, switchMessageNotification, textView);
    }
    // Turns the numeric ID into its full resource name of the form package:id/entry, for example
    // ending in id/about_app, so the message names the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
