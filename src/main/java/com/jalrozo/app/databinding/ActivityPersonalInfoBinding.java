/*
 * Gives typed access to the views of the activity_personal_info layout, including a nested binding
 * for the included title bar. inflate builds the tree from that layout and passes its root to
 * bind. bind looks up each required id in a fixed sequence, wraps the include_title_bar view in an
 * IncludeTitleBarBinding, and passes everything to the private constructor. The resulting fields
 * are final, and a missing required view stops construction with an exception naming its resource.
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

public final class ActivityPersonalInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout genderLayout;

  /**
   * Holds a nested binding rather than a plain view. bind finds the view with id include_title_bar
   * and calls IncludeTitleBarBinding.bind on it, so the title bar's own children are reached
   * through this field.
   */
  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final ImageView ivGenderArrow;

  @NonNull
  public final ImageView ivNicknameArrow;

  @NonNull
  public final ImageView ivRegionArrow;

  @NonNull
  public final ConstraintLayout nicknameLayout;

  @NonNull
  public final ConstraintLayout regionLayout;

  @NonNull
  public final ConstraintLayout signatureLayout;

  @NonNull
  public final View topBar;

  @NonNull
  public final TextView tvGenderValue;

  @NonNull
  public final TextView tvNicknameValue;

  @NonNull
  public final TextView tvRegionValue;

  @NonNull
  public final ImageView userAvatar;

  /**
   * Typed as CardConstraintLayout, so the views under user_avatar_view and user_info_card must be
   * of that class or a subclass for the assignments in bind to succeed.
   */
  @NonNull
  public final CardConstraintLayout userAvatarView;

  @NonNull
  public final CardConstraintLayout userInfoCard;

  /**
   * Only bind calls this, after confirming each argument is non-null. It stores references and
   * nothing else.
   */
  private ActivityPersonalInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout genderLayout, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull ImageView ivGenderArrow, @NonNull ImageView ivNicknameArrow,
      @NonNull ImageView ivRegionArrow, @NonNull ConstraintLayout nicknameLayout,
      @NonNull ConstraintLayout regionLayout, @NonNull ConstraintLayout signatureLayout,
      @NonNull View topBar, @NonNull TextView tvGenderValue, @NonNull TextView tvNicknameValue,
      @NonNull TextView tvRegionValue, @NonNull ImageView userAvatar,
      @NonNull CardConstraintLayout userAvatarView, @NonNull CardConstraintLayout userInfoCard) {
    this.rootView = rootView;
    this.genderLayout = genderLayout;
    this.includeTitleBar = includeTitleBar;
    this.ivGenderArrow = ivGenderArrow;
    this.ivNicknameArrow = ivNicknameArrow;
    this.ivRegionArrow = ivRegionArrow;
    this.nicknameLayout = nicknameLayout;
    this.regionLayout = regionLayout;
    this.signatureLayout = signatureLayout;
    this.topBar = topBar;
    this.tvGenderValue = tvGenderValue;
    this.tvNicknameValue = tvNicknameValue;
    this.tvRegionValue = tvRegionValue;
    this.userAvatar = userAvatar;
    this.userAvatarView = userAvatarView;
    this.userInfoCard = userInfoCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the result is the layout root that bind expects. A non-null
    // parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_personal_info, parent, false);
    // addView is called directly on parent, so parent must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if gender_layout is found but include_title_bar is not, the lookup breaks out
   * with id equal to R.id.include_title_bar before IncludeTitleBarBinding.bind is ever called.
   */
  @NonNull
  public static ActivityPersonalInfoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.gender_layout;
      ConstraintLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      // Looked up as a plain View because only its role as the include's root matters here. The
      // typed access comes from the nested binding built on the next step.
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a real view. The
      // remaining lookups continue only once it returns.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.iv_gender_arrow;
      ImageView ivGenderArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivGenderArrow == null) {
        break missingId;
      }

      id = R.id.iv_nickname_arrow;
      ImageView ivNicknameArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivNicknameArrow == null) {
        break missingId;
      }

      id = R.id.iv_region_arrow;
      ImageView ivRegionArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRegionArrow == null) {
        break missingId;
      }

      id = R.id.nickname_layout;
      ConstraintLayout nicknameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nicknameLayout == null) {
        break missingId;
      }

      id = R.id.region_layout;
      ConstraintLayout regionLayout = ViewBindings.findChildViewById(rootView, id);
      if (regionLayout == null) {
        break missingId;
      }

      id = R.id.signature_layout;
      ConstraintLayout signatureLayout = ViewBindings.findChildViewById(rootView, id);
      if (signatureLayout == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_gender_value;
      TextView tvGenderValue = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderValue == null) {
        break missingId;
      }

      id = R.id.tv_nickname_value;
      TextView tvNicknameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvNicknameValue == null) {
        break missingId;
      }

      id = R.id.tv_region_value;
      TextView tvRegionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRegionValue == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_avatar_view;
      CardConstraintLayout userAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarView == null) {
        break missingId;
      }

      id = R.id.user_info_card;
      CardConstraintLayout userInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (userInfoCard == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout. The nested
      // binding is passed in place of the raw include view.
      return new ActivityPersonalInfoBinding((ConstraintLayout) rootView, genderLayout,
          binding_includeTitleBar, ivGenderArrow, ivNicknameArrow, ivRegionArrow, nicknameLayout,
          regionLayout, signatureLayout, topBar, tvGenderValue, tvNicknameValue, tvRegionValue,
          userAvatar, userAvatarView, userInfoCard);
    }
    // The numeric id left by the failed lookup is turned into its resource name so the message
    // identifies which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
