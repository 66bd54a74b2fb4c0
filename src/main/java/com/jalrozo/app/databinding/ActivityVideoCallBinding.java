/*
 * Binds the activity_video_call layout's seventeen required views to typed final fields: six image
 * buttons, two avatars, four containers, four text views and a frame for video. inflate builds the
 * tree, optionally adds it to a parent, and calls bind. bind looks up every ID in a fixed order
 * and throws a NullPointerException that names the first missing one, so a returned instance never
 * holds a null field. Unlike the other bindings here, this one has no included layouts, so every
 * field is the found view itself.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityVideoCallBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnAnswer;

  @NonNull
  public final ImageView btnDecline;

  @NonNull
  public final ImageView btnHangup;

  @NonNull
  public final ImageView btnHangupWaiting;

  @NonNull
  public final ImageView btnMute;

  @NonNull
  public final ImageView btnSpeaker;

  @NonNull
  public final ImageView ivCallingAvatar;

  @NonNull
  public final ImageView ivUserAvatar;

  /**
   * layoutCalling and layoutWaiting are separate ConstraintLayouts, so code that switches between
   * them must reference both fields.
   */
  @NonNull
  public final ConstraintLayout layoutCalling;

  /**
   * Both button rows are LinearLayouts with their own IDs, so each one is found and checked on its
   * own.
   */
  @NonNull
  public final LinearLayout layoutCallingButtons;

  @NonNull
  public final LinearLayout layoutIncomingButtons;

  @NonNull
  public final ConstraintLayout layoutWaiting;

  @NonNull
  public final TextView tvCallTime;

  @NonNull
  public final TextView tvCallingName;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvUserName;

  /**
   * Typed as FrameLayout, a ViewGroup, so callers can add child views to it at run time.
   */
  @NonNull
  public final FrameLayout videoContainer;

  /**
   * Private, so the only way to obtain an instance is through bind, after every argument has
   * passed its null check.
   */
  private ActivityVideoCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnAnswer, @NonNull ImageView btnDecline, @NonNull ImageView btnHangup,
      @NonNull ImageView btnHangupWaiting, @NonNull ImageView btnMute,
      @NonNull ImageView btnSpeaker, @NonNull ImageView ivCallingAvatar,
      @NonNull ImageView ivUserAvatar, @NonNull ConstraintLayout layoutCalling,
      @NonNull LinearLayout layoutCallingButtons, @NonNull LinearLayout layoutIncomingButtons,
      @NonNull ConstraintLayout layoutWaiting, @NonNull TextView tvCallTime,
      @NonNull TextView tvCallingName, @NonNull TextView tvStatus, @NonNull TextView tvUserName,
      @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.btnAnswer = btnAnswer;
    this.btnDecline = btnDecline;
    this.btnHangup = btnHangup;
    this.btnHangupWaiting = btnHangupWaiting;
    this.btnMute = btnMute;
    this.btnSpeaker = btnSpeaker;
    this.ivCallingAvatar = ivCallingAvatar;
    this.ivUserAvatar = ivUserAvatar;
    this.layoutCalling = layoutCalling;
    this.layoutCallingButtons = layoutCallingButtons;
    this.layoutIncomingButtons = layoutIncomingButtons;
    this.layoutWaiting = layoutWaiting;
    this.tvCallTime = tvCallTime;
    this.tvCallingName = tvCallingName;
    this.tvStatus = tvStatus;
    this.tvUserName = tvUserName;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent set to false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_video_call, parent, false);
    // attachToParent set to true needs a non-null parent, since addView is called on it directly;
    // this happens before bind, so a missing child throws after the root has been added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nothing is returned until all seventeen lookups succeed; any failure leaves the block through
   * a labelled break.
   */
  @NonNull
  public static ActivityVideoCallBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Lookups follow field declaration order, so when several views are absent the answer button
      // is reported ahead of the rest.
      id = R.id.btn_answer;
      ImageView btnAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnAnswer == null) {
        break missingId;
      }

      id = R.id.btn_decline;
      ImageView btnDecline = ViewBindings.findChildViewById(rootView, id);
      if (btnDecline == null) {
        break missingId;
      }

      id = R.id.btn_hangup;
      ImageView btnHangup = ViewBindings.findChildViewById(rootView, id);
      if (btnHangup == null) {
        break missingId;
      }

      id = R.id.btn_hangup_waiting;
      ImageView btnHangupWaiting = ViewBindings.findChildViewById(rootView, id);
      if (btnHangupWaiting == null) {
        break missingId;
      }

      id = R.id.btn_mute;
      ImageView btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btn_speaker;
      ImageView btnSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeaker == null) {
        break missingId;
      }

      id = R.id.iv_calling_avatar;
      ImageView ivCallingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCallingAvatar == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      // findChildViewById returns the match already cast to the declared type, so a layout_calling
      // view that is not a ConstraintLayout throws a ClassCastException here instead of a
      // missing-view error.
      id = R.id.layout_calling;
      ConstraintLayout layoutCalling = ViewBindings.findChildViewById(rootView, id);
      if (layoutCalling == null) {
        break missingId;
      }

      // layout_calling_buttons and layout_incoming_buttons are separate IDs, so each row is found
      // and checked on its own.
      id = R.id.layout_calling_buttons;
      LinearLayout layoutCallingButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallingButtons == null) {
        break missingId;
      }

      id = R.id.layout_incoming_buttons;
      LinearLayout layoutIncomingButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutIncomingButtons == null) {
        break missingId;
      }

      id = R.id.layout_waiting;
      ConstraintLayout layoutWaiting = ViewBindings.findChildViewById(rootView, id);
      if (layoutWaiting == null) {
        break missingId;
      }

      id = R.id.tv_call_time;
      TextView tvCallTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTime == null) {
        break missingId;
      }

      id = R.id.tv_calling_name;
      TextView tvCallingName = ViewBindings.findChildViewById(rootView, id);
      if (tvCallingName == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The video container is checked last, so a missing container is reported only when every
      // earlier view was found.
      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a wrongly typed root fails only when every child
      // exists.
      return new ActivityVideoCallBinding((ConstraintLayout) rootView, btnAnswer, btnDecline,
          btnHangup, btnHangupWaiting, btnMute, btnSpeaker, ivCallingAvatar, ivUserAvatar,
          layoutCalling, layoutCallingButtons, layoutIncomingButtons, layoutWaiting, tvCallTime,
          tvCallingName, tvStatus, tvUserName, videoContainer);
    }
    // id still holds the ID that failed, and its resource name, such as one ending in id/btn_mute,
    // makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a handler catching that type also catches a layout that
    // lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
