/*
 * Binds the activity_login layout: an ImmersiveStatusBarHolder, a background ImageView, the keFu
 * TextView, a LinearLayout and a ViewPager2. inflate builds the tree from the layout resource and
 * passes it to bind. bind resolves the five IDs in a fixed order beneath the root and builds the
 * object only if all are present, otherwise throwing with the first missing ID's resource name.
 * The root ConstraintLayout is returned from getRoot.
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
import androidx.viewpager2.widget.ViewPager2;

import com.jalrozo.app.R;

import ex.ss.lib.base.view.ImmersiveStatusBarHolder;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImmersiveStatusBarHolder; the layout must declare that class at imm_status_bar.
   */
  @NonNull
  public final ImmersiveStatusBarHolder immStatusBar;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TextView keFu;

  /**
   * Looked up under R.id.linearLayout, an ID spelled as written rather than in the snake case the
   * other IDs use.
   */
  @NonNull
  public final LinearLayout linearLayout;

  /**
   * ViewPager2 from AndroidX; callers attach its adapter after binding.
   */
  @NonNull
  public final ViewPager2 vpLogin;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImmersiveStatusBarHolder immStatusBar, @NonNull ImageView ivBg,
      @NonNull TextView keFu, @NonNull LinearLayout linearLayout, @NonNull ViewPager2 vpLogin) {
    this.rootView = rootView;
    this.immStatusBar = immStatusBar;
    this.ivBg = ivBg;
    this.keFu = keFu;
    this.linearLayout = linearLayout;
    this.vpLogin = vpLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, the usual path when the root is handed to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only lends layout params here; attaching happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID so the error can name it.
    int id;
    // Each failed check jumps out of this block with id set; e.g. a missing ke_fu leaves id as
    // R.id.ke_fu after imm_status_bar and iv_bg passed.
    missingId: {
      id = R.id.imm_status_bar;
      ImmersiveStatusBarHolder immStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (immStatusBar == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ke_fu;
      TextView keFu = ViewBindings.findChildViewById(rootView, id);
      if (keFu == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.vp_login;
      ViewPager2 vpLogin = ViewBindings.findChildViewById(rootView, id);
      if (vpLogin == null) {
        break missingId;
      }

      // Built only after all five lookups succeed, so no field of the result is null.
      return new ActivityLoginBinding((ConstraintLayout) rootView, immStatusBar, ivBg, keFu,
          linearLayout, vpLogin);
    }
    // Turns the numeric id into its resource name, such as com.jalrozo.app:id/vp_login, for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
