/*
 * Holds typed references to the privacy dialog: the agree and disagree controls, the title and
 * content texts and the ScrollView. inflate builds R.layout.dialog_privacy_policy and passes its
 * LinearLayout root to bind. bind looks up the five views in order and throws on the first one
 * absent. Field names follow the IDs with underscores dropped and the next letter capitalised, so
 * btn_agree becomes btnAgree, while the scrollView ID already has that form.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Binds the privacy policy dialog: title, scrolling content and the agree / disagree buttons.
 */
public final class DialogPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as AppCompatButton, while btnDisagree is a TextView, so each ID must hold a view of its
   * field's class or bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton btnAgree;

  @NonNull
  public final TextView btnDisagree;

  /**
   * Bound separately from scrollView, so callers set the text here and scroll through the other
   * field.
   */
  @NonNull
  public final TextView privacyContent;

  @NonNull
  public final TextView privacyTitle;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so only bind creates instances, after every lookup has passed.
   */
  private DialogPrivacyPolicyBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnAgree, @NonNull TextView btnDisagree, @NonNull TextView privacyContent, @NonNull TextView privacyTitle, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnDisagree = btnDisagree;
    this.privacyContent = privacyContent;
    this.privacyTitle = privacyTitle;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the new root because attach is false; adding it to the parent happens below, on
    // request.
    View root = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
    // Holds the latest looked-up ID for the failure message.
    int id;
    missingId: {
      id = R.id.btn_agree;
      AppCompatButton btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_disagree;
      TextView btnDisagree = ViewBindings.findChildViewById(rootView, id);
      if (btnDisagree == null) {
        break missingId;
      }

      id = R.id.privacy_content;
      TextView privacyContent = ViewBindings.findChildViewById(rootView, id);
      if (privacyContent == null) {
        break missingId;
      }

      id = R.id.privacy_title;
      TextView privacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyTitle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // This ID keeps its camelCase name, so renaming it in the layout changes the ID constant
      // used here.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when all five views were found.
      return new DialogPrivacyPolicyBinding((LinearLayout) rootView, btnAgree, btnDisagree, privacyContent, privacyTitle, scrollView);
    }
    // Example: if privacy_title is missing, the three earlier lookups pass, id is
    // R.id.privacy_title and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
