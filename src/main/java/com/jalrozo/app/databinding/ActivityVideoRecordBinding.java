/*
 * Binds the activity_video_record layout: four image buttons, a Chronometer, a tip TextView, the
 * app's VideoCameraView and a nested title-bar binding. Both inflate overloads funnel into bind.
 * bind looks up the eight required views in a fixed order and stops at the first one that is
 * absent. A returned binding therefore never holds a null field, and getRoot hands back the
 * LinearLayout it was bound from.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;
import com.jalrozo.app.ui.record_video.carema.VideoCameraView;

public final class ActivityVideoRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final ImageView btnCapture;

  @NonNull
  public final ImageView btnConfirm;

  @NonNull
  public final ImageView btnSwitch;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final Chronometer recordTime;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final VideoCameraView videoCameraView;

  private ActivityVideoRecordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnCancel, @NonNull ImageView btnCapture, @NonNull ImageView btnConfirm,
      @NonNull ImageView btnSwitch, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull Chronometer recordTime, @NonNull TextView tvTip,
      @NonNull VideoCameraView videoCameraView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCapture = btnCapture;
    this.btnConfirm = btnConfirm;
    this.btnSwitch = btnSwitch;
    this.includeTitleBar = includeTitleBar;
    this.recordTime = recordTime;
    this.tvTip = tvTip;
    this.videoCameraView = videoCameraView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout's root layout params are not resolved against any container,
    // and nothing is attached; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root, not the parent, which bind
    // needs as its starting view.
    View root = inflater.inflate(R.layout.activity_video_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoRecordBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Lookups run in declaration order. If both tv_tip and videoCameraView are absent, only tv_tip
    // is reported, because id still holds R.id.tv_tip when the break happens.
    missingId: {
      id = R.id.btn_cancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_capture;
      ImageView btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      ImageView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_switch;
      ImageView btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The included title bar is bound as soon as it is found, so its own missing-view error
      // surfaces before record_time, tv_tip or videoCameraView are checked.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.record_time;
      Chronometer recordTime = ViewBindings.findChildViewById(rootView, id);
      if (recordTime == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.videoCameraView;
      // findChildViewById is generic in its return type, so this assignment casts to
      // VideoCameraView; a view with this id but another class throws ClassCastException here
      // instead of taking the missing-id path.
      VideoCameraView videoCameraView = ViewBindings.findChildViewById(rootView, id);
      if (videoCameraView == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed; bind accepts any View, so a root
      // of another type fails only at this point.
      return new ActivityVideoRecordBinding((LinearLayout) rootView, btnCancel, btnCapture,
          btnConfirm, btnSwitch, binding_includeTitleBar, recordTime, tvTip, videoCameraView);
    }
    // The id left in id is the one whose lookup failed, and it is turned into its resource name so
    // that the message identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
