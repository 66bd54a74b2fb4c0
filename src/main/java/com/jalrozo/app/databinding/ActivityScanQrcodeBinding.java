/*
 * Binds the activity_scan_qrcode layout. inflate builds the tree and bind collects three children,
 * one of them an included layout wrapped in its own binding object. Lookups run in field order
 * inside a labeled block, and the first missing ID is turned into a resource name and thrown as a
 * NullPointerException, so a built instance always has every field set.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityScanQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a view; the included layout's children are reached through
   * its fields.
   */
  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final LinearLayout scanHintLayout;

  @NonNull
  public final FrameLayout scannerContainer;

  private ActivityScanQrcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull LinearLayout scanHintLayout,
      @NonNull FrameLayout scannerContainer) {
    this.rootView = rootView;
    this.includeTitleBar = includeTitleBar;
    this.scanHintLayout = scanHintLayout;
    this.scannerContainer = scannerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrcodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.include_title_bar;
      // Typed as plain View because only its presence is checked here; its children are bound
      // separately on the next step.
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything this call throws escapes before a missing
      // scan_hint_layout or scanner_container is reported.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.scan_hint_layout;
      LinearLayout scanHintLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanHintLayout == null) {
        break missingId;
      }

      id = R.id.scanner_container;
      FrameLayout scannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (scannerContainer == null) {
        break missingId;
      }

      return new ActivityScanQrcodeBinding((ConstraintLayout) rootView, binding_includeTitleBar,
          scanHintLayout, scannerContainer);
    }
    // id still holds the ID that failed, because each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
