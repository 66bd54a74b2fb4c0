/*
 * Wraps one inflated item_group_request card and keeps direct references to its nine named child
 * views, so callers reach the accept and ignore buttons, the avatar, two LinearLayout rows and
 * four text views without repeated lookups. Both inflate overloads build the tree from
 * R.layout.item_group_request and hand it to bind. bind resolves every id in turn, throws if any
 * is absent, and otherwise creates the object through the private constructor. All references are
 * final, so a binding stays tied to the tree it was built from.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ItemGroupRequestBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnIgnore;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutStatus;

  @NonNull
  public final TextView tvInviterInfo;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so every instance comes from bind, which has already checked each argument against
   * null.
   */
  private ItemGroupRequestBinding(@NonNull CardView rootView, @NonNull Button btnAccept,
      @NonNull Button btnIgnore, @NonNull ImageView ivUserAvatar, @NonNull LinearLayout layoutButtons,
      @NonNull LinearLayout layoutStatus, @NonNull TextView tvInviterInfo, @NonNull TextView tvMessage,
      @NonNull TextView tvStatus, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnIgnore = btnIgnore;
    this.ivUserAvatar = ivUserAvatar;
    this.layoutButtons = layoutButtons;
    this.layoutStatus = layoutStatus;
    this.tvInviterInfo = tvInviterInfo;
    this.tvMessage = tvMessage;
    this.tvStatus = tvStatus;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater derives no layout parameters for the root from a parent, and
    // attachToParent false keeps the addView branch from running on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout parameters; attaching is done by addView below,
    // so root is always the inflated card itself. Passing attachToParent true with a null parent
    // throws NullPointerException at that call.
    View root = inflater.inflate(R.layout.item_group_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupRequestBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // Lookups search the root's children and their descendants. If an id is duplicated, the
      // first match in child order wins, and a found view of a different type than the local
      // variable throws ClassCastException at the assignment.
      id = R.id.btn_accept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btn_ignore;
      Button btnIgnore = ViewBindings.findChildViewById(rootView, id);
      if (btnIgnore == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.layout_buttons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layout_status;
      LinearLayout layoutStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatus == null) {
        break missingId;
      }

      id = R.id.tv_inviter_info;
      TextView tvInviterInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInviterInfo == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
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

      return new ItemGroupRequestBinding((CardView) rootView, btnAccept, btnIgnore, ivUserAvatar,
          layoutButtons, layoutStatus, tvInviterInfo, tvMessage, tvStatus, tvUserName);
    }
    // getResourceName gives the package:type/entry form, so a missing tv_status is reported as a
    // name ending in id/tv_status rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
