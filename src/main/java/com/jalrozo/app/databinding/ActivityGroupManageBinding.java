/*
 * Gives typed access to the views of the activity_group_manage layout, whose root is a ScrollView.
 * inflate creates the layout and passes its root to bind, which looks up twenty-two children by id
 * in a fixed order, turns the two included bars into nested binding objects and hands everything
 * to the private constructor. All lookups must succeed before any binding exists; the first
 * missing id aborts with a NullPointerException naming it. Callers then use the public final
 * fields directly and getRoot to install the view.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.jalrozo.app.R;

import ex.ss.lib.components.view.CardConstraintLayout;

public final class ActivityGroupManageBinding implements ViewBinding {
  /**
   * Kept private; callers reach it only through getRoot, whose return type narrows ViewBinding's
   * View to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Held as the binding object built from the included root, not as the root View itself;
   * includeTitleBar below works the same way.
   */
  @NonNull
  public final IncludeTopBarViewBinding accountTopBar;

  /**
   * Seven CardConstraintLayout fields follow; a layout element of another class under one of these
   * ids makes the typed lookup in bind fail with ClassCastException.
   */
  @NonNull
  public final CardConstraintLayout cardAdminOnly;

  @NonNull
  public final CardConstraintLayout cardAdminOnlyMsg;

  @NonNull
  public final CardConstraintLayout cardAdminTransfer;

  @NonNull
  public final CardConstraintLayout cardDissolve;

  @NonNull
  public final CardConstraintLayout cardForbidAddFriend;

  @NonNull
  public final CardConstraintLayout cardInviteConfirm;

  @NonNull
  public final CardConstraintLayout cardNotice;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final LinearLayout llAdmins;

  @NonNull
  public final LinearLayout llNotice;

  @NonNull
  public final LinearLayout llTransfer;

  /**
   * The four SwitchButton fields are instances of the com.kyleduo.switchbutton widget rather than
   * a platform switch.
   */
  @NonNull
  public final SwitchButton sbAdminOnly;

  @NonNull
  public final SwitchButton sbAdminOnlyMsg;

  @NonNull
  public final SwitchButton sbForbidAddFriend;

  @NonNull
  public final SwitchButton sbInviteConfirm;

  @NonNull
  public final TextView tvDesc1;

  @NonNull
  public final TextView tvDesc2;

  @NonNull
  public final TextView tvDescAdminOnlyMsg;

  @NonNull
  public final TextView tvDescForbidFriend;

  @NonNull
  public final TextView tvDissolve;

  @NonNull
  public final TextView tvGroupAdminUsername;

  /**
   * Instances come only from bind, after all twenty-two lookups have succeeded, so no field is
   * null.
   */
  private ActivityGroupManageBinding(@NonNull ScrollView rootView,
      @NonNull IncludeTopBarViewBinding accountTopBar,
      @NonNull CardConstraintLayout cardAdminOnly,
      @NonNull CardConstraintLayout cardAdminOnlyMsg,
      @NonNull CardConstraintLayout cardAdminTransfer,
      @NonNull CardConstraintLayout cardDissolve,
      @NonNull CardConstraintLayout cardForbidAddFriend,
      @NonNull CardConstraintLayout cardInviteConfirm,
      @NonNull CardConstraintLayout cardNotice, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull LinearLayout llAdmins, @NonNull LinearLayout llNotice,
      @NonNull LinearLayout llTransfer, @NonNull SwitchButton sbAdminOnly,
      @NonNull SwitchButton sbAdminOnlyMsg, @NonNull SwitchButton sbForbidAddFriend,
      @NonNull SwitchButton sbInviteConfirm, @NonNull TextView tvDesc1, @NonNull TextView tvDesc2,
      @NonNull TextView tvDescAdminOnlyMsg, @NonNull TextView tvDescForbidFriend,
      @NonNull TextView tvDissolve, @NonNull TextView tvGroupAdminUsername) {
    this.rootView = rootView;
    this.accountTopBar = accountTopBar;
    this.cardAdminOnly = cardAdminOnly;
    this.cardAdminOnlyMsg = cardAdminOnlyMsg;
    this.cardAdminTransfer = cardAdminTransfer;
    this.cardDissolve = cardDissolve;
    this.cardForbidAddFriend = cardForbidAddFriend;
    this.cardInviteConfirm = cardInviteConfirm;
    this.cardNotice = cardNotice;
    this.includeTitleBar = includeTitleBar;
    this.llAdmins = llAdmins;
    this.llNotice = llNotice;
    this.llTransfer = llTransfer;
    this.sbAdminOnly = sbAdminOnly;
    this.sbAdminOnlyMsg = sbAdminOnlyMsg;
    this.sbForbidAddFriend = sbForbidAddFriend;
    this.sbInviteConfirm = sbInviteConfirm;
    this.tvDesc1 = tvDesc1;
    this.tvDesc2 = tvDesc2;
    this.tvDescAdminOnlyMsg = tvDescAdminOnlyMsg;
    this.tvDescForbidFriend = tvDescForbidFriend;
    this.tvDissolve = tvDissolve;
    this.tvGroupAdminUsername = tvGroupAdminUsername;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the caller adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, since inflating with true would return the parent instead
    // of the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_group_manage, parent, false);
    if (attachToParent) {
      // This branch uses parent directly, so a parent must be supplied whenever attachToParent is
      // true.
      parent.addView(root);
    }
    // Every inflated layout goes through the same checks as a view bound from elsewhere.
    return bind(root);
  }

  @NonNull
  public static ActivityGroupManageBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Ids are checked in this order, so when several are missing only the earliest is reported:
      // with both card_notice and tv_dissolve absent, the exception names card_notice.
      id = R.id.account_top_bar;
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        // Skips the remaining lookups and the return; id keeps R.id.account_top_bar for the
        // message below.
        break missingId;
      }
      // The nested bind runs at once, so any failure inside it surfaces before the later ids here
      // are checked.
      IncludeTopBarViewBinding binding_accountTopBar = IncludeTopBarViewBinding.bind(accountTopBar);

      id = R.id.card_admin_only;
      // The generic lookup takes its type from this variable, so the cast to CardConstraintLayout
      // happens at this assignment.
      CardConstraintLayout cardAdminOnly = ViewBindings.findChildViewById(rootView, id);
      if (cardAdminOnly == null) {
        break missingId;
      }

      id = R.id.card_admin_only_msg;
      CardConstraintLayout cardAdminOnlyMsg = ViewBindings.findChildViewById(rootView, id);
      if (cardAdminOnlyMsg == null) {
        break missingId;
      }

      id = R.id.card_admin_transfer;
      CardConstraintLayout cardAdminTransfer = ViewBindings.findChildViewById(rootView, id);
      if (cardAdminTransfer == null) {
        break missingId;
      }

      id = R.id.card_dissolve;
      CardConstraintLayout cardDissolve = ViewBindings.findChildViewById(rootView, id);
      if (cardDissolve == null) {
        break missingId;
      }

      id = R.id.card_forbid_add_friend;
      CardConstraintLayout cardForbidAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (cardForbidAddFriend == null) {
        break missingId;
      }

      id = R.id.card_invite_confirm;
      CardConstraintLayout cardInviteConfirm = ViewBindings.findChildViewById(rootView, id);
      if (cardInviteConfirm == null) {
        break missingId;
      }

      id = R.id.card_notice;
      CardConstraintLayout cardNotice = ViewBindings.findChildViewById(rootView, id);
      if (cardNotice == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Same pattern as the top bar: find the included root as a View, then wrap it.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.ll_admins;
      LinearLayout llAdmins = ViewBindings.findChildViewById(rootView, id);
      if (llAdmins == null) {
        break missingId;
      }

      id = R.id.ll_notice;
      LinearLayout llNotice = ViewBindings.findChildViewById(rootView, id);
      if (llNotice == null) {
        break missingId;
      }

      id = R.id.ll_transfer;
      LinearLayout llTransfer = ViewBindings.findChildViewById(rootView, id);
      if (llTransfer == null) {
        break missingId;
      }

      id = R.id.sb_admin_only;
      SwitchButton sbAdminOnly = ViewBindings.findChildViewById(rootView, id);
      if (sbAdminOnly == null) {
        break missingId;
      }

      id = R.id.sb_admin_only_msg;
      SwitchButton sbAdminOnlyMsg = ViewBindings.findChildViewById(rootView, id);
      if (sbAdminOnlyMsg == null) {
        break missingId;
      }

      id = R.id.sb_forbid_add_friend;
      SwitchButton sbForbidAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (sbForbidAddFriend == null) {
        break missingId;
      }

      id = R.id.sb_invite_confirm;
      SwitchButton sbInviteConfirm = ViewBindings.findChildViewById(rootView, id);
      if (sbInviteConfirm == null) {
        break missingId;
      }

      id = R.id.tv_desc1;
      TextView tvDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc1 == null) {
        break missingId;
      }

      id = R.id.tv_desc2;
      TextView tvDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc2 == null) {
        break missingId;
      }

      id = R.id.tv_desc_admin_only_msg;
      TextView tvDescAdminOnlyMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvDescAdminOnlyMsg == null) {
        break missingId;
      }

      id = R.id.tv_desc_forbid_friend;
      TextView tvDescForbidFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvDescForbidFriend == null) {
        break missingId;
      }

      id = R.id.tv_dissolve;
      TextView tvDissolve = ViewBindings.findChildViewById(rootView, id);
      if (tvDissolve == null) {
        break missingId;
      }

      id = R.id.tv_group_admin_username;
      TextView tvGroupAdminUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAdminUsername == null) {
        break missingId;
      }

      // All locals are non-null at this point; the root must be a ScrollView or this cast throws.
      return new ActivityGroupManageBinding((ScrollView) rootView, binding_accountTopBar,
          cardAdminOnly, cardAdminOnlyMsg, cardAdminTransfer, cardDissolve, cardForbidAddFriend,
          cardInviteConfirm, cardNotice, binding_includeTitleBar, llAdmins, llNotice, llTransfer,
          sbAdminOnly, sbAdminOnlyMsg, sbForbidAddFriend, sbInviteConfirm, tvDesc1, tvDesc2,
          tvDescAdminOnlyMsg, tvDescForbidFriend, tvDissolve, tvGroupAdminUsername);
    }
    // Only reached through a break; id is the last value assigned above, turned into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
