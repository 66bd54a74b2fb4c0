/*
 * Holds typed references to the call-type sheet's views. inflate builds
 * R.layout.dialog_call_select and passes its root to bind. bind looks up content, tvCancel,
 * tvVideoCall and tvVoiceCall in turn and stops at the first one that is missing, throwing with
 * that view's resource name. The fields are final and set once in the private constructor, so
 * callers attach listeners straight to them.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Binds the call-type sheet: a full-screen root, the bottom panel and its video, voice and cancel rows.
 */
public final class DialogCallSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvVideoCall;

  @NonNull
  public final TextView tvVoiceCall;

  private DialogCallSelectBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout content, @NonNull TextView tvCancel, @NonNull TextView tvVideoCall, @NonNull TextView tvVoiceCall) {
    this.rootView = rootView;
    this.content = content;
    this.tvCancel = tvCancel;
    this.tvVideoCall = tvVideoCall;
    this.tvVoiceCall = tvVoiceCall;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCallSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, inflate returns the sheet root itself, which bind needs. The
    // parent, when given, still shapes its layout params.
    View root = inflater.inflate(R.layout.dialog_call_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallSelectBinding bind(@NonNull View rootView) {
    // id always holds the ID of the latest lookup, so breaking out of missingId leaves it pointing
    // at the view that was not found.
    int id;
    missingId: {
      id = R.id.content;
      // findChildViewById searches below the root, so an ID on the root itself is never matched.
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_video_call;
      TextView tvVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoCall == null) {
        break missingId;
      }

      id = R.id.tv_voice_call;
      TextView tvVoiceCall = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceCall == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded.
      return new DialogCallSelectBinding((ConstraintLayout) rootView, content, tvCancel, tvVideoCall, tvVoiceCall);
    }
    // Example: if tv_video_call is absent, content and tvCancel were found, id is
    // R.id.tv_video_call, and getResourceName gives a name of the form package:id/tv_video_call
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
