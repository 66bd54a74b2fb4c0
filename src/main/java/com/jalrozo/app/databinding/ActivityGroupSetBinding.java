/*
 * Binds the activity_group_set layout, which holds a group avatar, name, remark and member count,
 * a row of tappable sections, a members RecyclerView, three SwitchButton toggles, an exit text and
 * two included layouts. inflate creates the tree from the layout resource and passes it to bind.
 * bind resolves eighteen child IDs in a fixed order, wrapping each include in its own binding on
 * the way. Only if all are present is the object built, so every field is non-null. Otherwise it
 * throws with the resource name of the first missing ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.jalrozo.app.R;

public final class ActivityGroupSetBinding implements ViewBinding {
  /**
   * Root of the tree; bind obtains it by casting the view it receives.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain ImageView, so the view at gav_group_avatar only has to be an ImageView or a
   * subclass.
   */
  @NonNull
  public final ImageView gavGroupAvatar;

  /**
   * Two nested bindings are held here rather than raw views, so their children are reached through
   * includeTitleBar and includeTopBarView.
   */
  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  /**
   * Seven LinearLayout rows, each looked up by its own ll_ ID.
   */
  @NonNull
  public final LinearLayout llGroupAvatar;

  @NonNull
  public final LinearLayout llGroupBulletin;

  @NonNull
  public final LinearLayout llGroupManage;

  @NonNull
  public final LinearLayout llGroupName;

  @NonNull
  public final LinearLayout llGroupQr;

  @NonNull
  public final LinearLayout llGroupRemark;

  @NonNull
  public final LinearLayout llViewAllMembers;

  @NonNull
  public final RecyclerView rvMembers;

  /**
   * The three toggles are com.kyleduo SwitchButton widgets; the layout must declare that class at
   * these IDs for the typed lookup to hold.
   */
  @NonNull
  public final SwitchButton sbAdd;

  @NonNull
  public final SwitchButton sbMute;

  @NonNull
  public final SwitchButton sbPin;

  /**
   * Four text views close the list, looked up last in bind.
   */
  @NonNull
  public final TextView tvExitGroup;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvGroupRemark;

  @NonNull
  public final TextView tvMemberCount;

  /**
   * Nineteen arguments, the root plus eighteen children, in the same order bind resolves them.
   */
  private ActivityGroupSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView gavGroupAvatar, @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull LinearLayout llGroupAvatar,
      @NonNull LinearLayout llGroupBulletin, @NonNull LinearLayout llGroupManage,
      @NonNull LinearLayout llGroupName, @NonNull LinearLayout llGroupQr,
      @NonNull LinearLayout llGroupRemark, @NonNull LinearLayout llViewAllMembers,
      @NonNull RecyclerView rvMembers, @NonNull SwitchButton sbAdd, @NonNull SwitchButton sbMute,
      @NonNull SwitchButton sbPin, @NonNull TextView tvExitGroup, @NonNull TextView tvGroupName,
      @NonNull TextView tvGroupRemark, @NonNull TextView tvMemberCount) {
    this.rootView = rootView;
    this.gavGroupAvatar = gavGroupAvatar;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.llGroupAvatar = llGroupAvatar;
    this.llGroupBulletin = llGroupBulletin;
    this.llGroupManage = llGroupManage;
    this.llGroupName = llGroupName;
    this.llGroupQr = llGroupQr;
    this.llGroupRemark = llGroupRemark;
    this.llViewAllMembers = llViewAllMembers;
    this.rvMembers = rvMembers;
    this.sbAdd = sbAdd;
    this.sbMute = sbMute;
    this.sbPin = sbPin;
    this.tvExitGroup = tvExitGroup;
    this.tvGroupName = tvGroupName;
    this.tvGroupRemark = tvGroupRemark;
    this.tvMemberCount = tvMemberCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the inflater has none to take layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching below lets the parent supply layout params either way; attaching
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupSetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID so the error can name it.
    int id;
    // Order matters for the error: with ll_group_qr absent, the seven earlier lookups and both
    // include binds run, then the block exits with id set to R.id.ll_group_qr and the ten later
    // lookups never run.
    missingId: {
      id = R.id.gav_group_avatar;
      ImageView gavGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (gavGroupAvatar == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // The title-bar include is wrapped before any later lookup; an exception from that nested
      // bind stops bind here.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      // Same pattern as the title bar: find the include root as a View, then build
      // IncludeTopBarViewBinding from it.
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

      id = R.id.ll_group_avatar;
      LinearLayout llGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (llGroupAvatar == null) {
        break missingId;
      }

      id = R.id.ll_group_bulletin;
      LinearLayout llGroupBulletin = ViewBindings.findChildViewById(rootView, id);
      if (llGroupBulletin == null) {
        break missingId;
      }

      id = R.id.ll_group_manage;
      LinearLayout llGroupManage = ViewBindings.findChildViewById(rootView, id);
      if (llGroupManage == null) {
        break missingId;
      }

      id = R.id.ll_group_name;
      LinearLayout llGroupName = ViewBindings.findChildViewById(rootView, id);
      if (llGroupName == null) {
        break missingId;
      }

      id = R.id.ll_group_qr;
      LinearLayout llGroupQr = ViewBindings.findChildViewById(rootView, id);
      if (llGroupQr == null) {
        break missingId;
      }

      id = R.id.ll_group_remark;
      LinearLayout llGroupRemark = ViewBindings.findChildViewById(rootView, id);
      if (llGroupRemark == null) {
        break missingId;
      }

      id = R.id.ll_view_all_members;
      LinearLayout llViewAllMembers = ViewBindings.findChildViewById(rootView, id);
      if (llViewAllMembers == null) {
        break missingId;
      }

      id = R.id.rv_members;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.sb_add;
      // SwitchButton lookups return that type directly; a view of another class at sb_add would
      // fail with ClassCastException.
      SwitchButton sbAdd = ViewBindings.findChildViewById(rootView, id);
      if (sbAdd == null) {
        break missingId;
      }

      id = R.id.sb_mute;
      SwitchButton sbMute = ViewBindings.findChildViewById(rootView, id);
      if (sbMute == null) {
        break missingId;
      }

      id = R.id.sb_pin;
      SwitchButton sbPin = ViewBindings.findChildViewById(rootView, id);
      if (sbPin == null) {
        break missingId;
      }

      id = R.id.tv_exit_group;
      TextView tvExitGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvExitGroup == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_group_remark;
      TextView tvGroupRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupRemark == null) {
        break missingId;
      }

      id = R.id.tv_member_count;
      TextView tvMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberCount == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a ConstraintLayout fails only after all
      // eighteen children have been found.
      return new ActivityGroupSetBinding((ConstraintLayout) rootView, gavGroupAvatar,
          binding_includeTitleBar, binding_includeTopBarView, llGroupAvatar, llGroupBulletin,
          llGroupManage, llGroupName, llGroupQr, llGroupRemark, llViewAllMembers, rvMembers, sbAdd,
          sbMute, sbPin, tvExitGroup, tvGroupName, tvGroupRemark, tvMemberCount);
    }
    // Converts the numeric id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException carrying the ID name, so callers that catch missing
    // views should catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
