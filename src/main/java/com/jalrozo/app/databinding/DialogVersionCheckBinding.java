/*
 * Wraps the dialog_version_check layout in a binding that holds its ConstraintLayout root and one
 * status TextView. Inflation and binding are separate steps: inflate produces the tree, bind
 * validates it, and only a fully resolved tree yields an instance.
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

import com.jalrozo.app.R;

public final class DialogVersionCheckBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvVersionStatus;

  private DialogVersionCheckBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvVersionStatus) {
    this.rootView = rootView;
    this.tvVersionStatus = tvVersionStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVersionCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not applied, since there is no
    // container to build them from; callers needing them should use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVersionCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_version_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVersionCheckBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.tv_version_status;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // so an ID placed on the root would be reported missing.
      TextView tvVersionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionStatus == null) {
        break missingId;
      }

      return new DialogVersionCheckBinding((ConstraintLayout) rootView, tvVersionStatus);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
