/*
 * Binds the fragment_add_panel layout, a LinearLayout root holding nine LinearLayout children
 * named by the public fields. Both inflate variants feed bind, which checks the nine IDs one after
 * another and stops at the first absent one. An instance therefore exists only when all nine were
 * found, and its fields never change afterwards.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * 加号面板布局
 */
public final class FragmentAddPanelBinding implements ViewBinding {
  /**
   * rootView is kept private and exposed through getRoot, typed as LinearLayout to match the cast
   * in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCall;

  @NonNull
  public final LinearLayout llCamera;

  @NonNull
  public final LinearLayout llCard;

  @NonNull
  public final LinearLayout llFile;

  @NonNull
  public final LinearLayout llGroupCard;

  @NonNull
  public final LinearLayout llPhoto;

  @NonNull
  public final LinearLayout llRecord;

  @NonNull
  public final LinearLayout llRow1;

  @NonNull
  public final LinearLayout llRow2;

  /**
   * Private so that instances come only from bind, which has already verified that every argument
   * is non-null.
   */
  private FragmentAddPanelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llCall,
      @NonNull LinearLayout llCamera, @NonNull LinearLayout llCard, @NonNull LinearLayout llFile,
      @NonNull LinearLayout llGroupCard, @NonNull LinearLayout llPhoto,
      @NonNull LinearLayout llRecord, @NonNull LinearLayout llRow1, @NonNull LinearLayout llRow2) {
    this.rootView = rootView;
    this.llCall = llCall;
    this.llCamera = llCamera;
    this.llCard = llCard;
    this.llFile = llFile;
    this.llGroupCard = llGroupCard;
    this.llPhoto = llPhoto;
    this.llRecord = llRecord;
    this.llRow1 = llRow1;
    this.llRow2 = llRow2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for the root while leaving
    // attachment to the check below. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_add_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order, from ll_call to ll_row_2, and id holds the ID being tried. If
    // ll_file and ll_row_1 are both absent, the break happens at ll_file and the error names that
    // ID.
    missingId: {
      id = R.id.ll_call;
      LinearLayout llCall = ViewBindings.findChildViewById(rootView, id);
      if (llCall == null) {
        break missingId;
      }

      id = R.id.ll_camera;
      LinearLayout llCamera = ViewBindings.findChildViewById(rootView, id);
      if (llCamera == null) {
        break missingId;
      }

      id = R.id.ll_card;
      LinearLayout llCard = ViewBindings.findChildViewById(rootView, id);
      if (llCard == null) {
        break missingId;
      }

      id = R.id.ll_file;
      LinearLayout llFile = ViewBindings.findChildViewById(rootView, id);
      if (llFile == null) {
        break missingId;
      }

      id = R.id.ll_group_card;
      LinearLayout llGroupCard = ViewBindings.findChildViewById(rootView, id);
      if (llGroupCard == null) {
        break missingId;
      }

      id = R.id.ll_photo;
      LinearLayout llPhoto = ViewBindings.findChildViewById(rootView, id);
      if (llPhoto == null) {
        break missingId;
      }

      id = R.id.ll_record;
      LinearLayout llRecord = ViewBindings.findChildViewById(rootView, id);
      if (llRecord == null) {
        break missingId;
      }

      id = R.id.ll_row_1;
      LinearLayout llRow1 = ViewBindings.findChildViewById(rootView, id);
      if (llRow1 == null) {
        break missingId;
      }

      id = R.id.ll_row_2;
      LinearLayout llRow2 = ViewBindings.findChildViewById(rootView, id);
      if (llRow2 == null) {
        break missingId;
      }

      // The root cast needs the layout's top-level view to be a LinearLayout; otherwise a
      // ClassCastException is thrown after all lookups have succeeded.
      return new FragmentAddPanelBinding((LinearLayout) rootView, llCall, llCamera, llCard, llFile,
          llGroupCard, llPhoto, llRecord, llRow1, llRow2);
    }
    // Reached only through a break; the thrown NullPointerException carries the full resource name
    // of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
