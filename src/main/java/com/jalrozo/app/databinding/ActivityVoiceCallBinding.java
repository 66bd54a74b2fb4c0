/*
 * Binds the activity_voice_call layout to fifteen typed view references: six image buttons, two
 * avatar images, three container layouts and four text views. inflate either creates the layout
 * detached or adds it to a given parent, then defers to bind. bind resolves the fifteen ids one
 * after another. It then either returns a fully populated instance or throws a
 * NullPointerException naming the first id it could not find. Every field is final, so each
 * reference stays tied to the one view tree that was passed to bind.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityVoiceCallBinding implements ViewBinding {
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
   * bind searches the subtrees under rootView, so these containers and any views inside them are
   * found however deeply the layout nests them.
   */
  @NonNull
  public final ConstraintLayout layoutCalling;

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
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private ActivityVoiceCallBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnAnswer,
      @NonNull ImageView btnDecline, @NonNull ImageView btnHangup,
      @NonNull ImageView btnHangupWaiting, @NonNull ImageView btnMute,
      @NonNull ImageView btnSpeaker, @NonNull ImageView ivCallingAvatar,
      @NonNull ImageView ivUserAvatar, @NonNull ConstraintLayout layoutCalling,
      @NonNull LinearLayout layoutIncomingButtons, @NonNull ConstraintLayout layoutWaiting,
      @NonNull TextView tvCallTime, @NonNull TextView tvCallingName, @NonNull TextView tvStatus,
      @NonNull TextView tvUserName) {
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
    this.layoutIncomingButtons = layoutIncomingButtons;
    this.layoutWaiting = layoutWaiting;
    this.tvCallTime = tvCallTime;
    this.tvCallingName = tvCallingName;
    this.tvStatus = tvStatus;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, which leaves the root detached and
    // skips the addView branch.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the inflated root instead of the parent;
    // attaching happens separately through addView.
    View root = inflater.inflate(R.layout.activity_voice_call, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent reaches addView on null, so callers pass a real
      // parent whenever they ask for attachment.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceCallBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // With fifteen sequential checks, a tree that lacks only tv_status passes the first thirteen
    // lookups and breaks with id set to R.id.tv_status; the views found so far are dropped when
    // the exception is thrown.
    missingId: {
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

      id = R.id.layout_calling;
      // The declared type fixes the cast applied to the looked-up view, so a view that has this id
      // but is not a ConstraintLayout throws ClassCastException here instead of reaching the
      // missing-id message.
      ConstraintLayout layoutCalling = ViewBindings.findChildViewById(rootView, id);
      if (layoutCalling == null) {
        break missingId;
      }

      id = R.id.layout_incoming_buttons;
      // This container is typed as a LinearLayout, unlike the two ConstraintLayout containers, and
      // the same cast rule applies to it.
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

      // The arguments must follow the constructor's parameter order, since several share a type
      // (eight ImageViews and four TextViews) and a swap would still compile; rootView must be a
      // ConstraintLayout for the cast.
      return new ActivityVoiceCallBinding((ConstraintLayout) rootView, btnAnswer, btnDecline,
          btnHangup, btnHangupWaiting, btnMute, btnSpeaker, ivCallingAvatar, ivUserAvatar,
          layoutCalling, layoutIncomingButtons, layoutWaiting, tvCallTime, tvCallingName, tvStatus,
          tvUserName);
    }
    // For a missing tv_user_name, the message ends in id/tv_user_name, because getResourceName
    // returns the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
