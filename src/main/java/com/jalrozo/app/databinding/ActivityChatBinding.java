/*
 * Binds the chat layout, R.layout.activity_chat, whose root is a RelativeLayout, to typed
 * references. These cover a RecyclerView, an EditText, image and text views, several layout
 * containers, a status-bar holder and the two included bars. inflate creates the tree, and bind
 * does all lookups in the order the fields are declared, checking each of the 27 children for null
 * before any object exists. An instance therefore holds only non-null views. The first absent id
 * stops the search and is reported in a NullPointerException. All fields are final, so a binding
 * stays tied to the one tree it was bound from.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

import ex.ss.lib.base.view.ImmersiveStatusBarHolder;

public final class ActivityChatBinding implements ViewBinding {
  /**
   * Private. getRoot exposes it typed as RelativeLayout, and the cast at the end of bind requires
   * the inflated root to be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IncludeTopBarViewBinding accountTopBar;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView btnVoiceInput;

  @NonNull
  public final ConstraintLayout clInput;

  @NonNull
  public final ConstraintLayout clVoiceRecording;

  @NonNull
  public final FrameLayout emojiPanelContainer;

  @NonNull
  public final EditText etInput;

  /**
   * Typed as ImmersiveStatusBarHolder from the ex.ss.lib package, so the view with this id must be
   * that class or a subclass of it.
   */
  @NonNull
  public final ImmersiveStatusBarHolder immStatusBar;

  /**
   * Like accountTopBar, this holds the included layout's own binding rather than a View.
   */
  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivBulletinClose;

  @NonNull
  public final ImageView ivCancelReply;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final ImageView ivVoiceRecordingIcon;

  @NonNull
  public final LinearLayout linMoreView;

  @NonNull
  public final LinearLayout llBulletinContainer;

  @NonNull
  public final LinearLayout llReplyPreview;

  @NonNull
  public final FrameLayout panelContainer;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final TextView tvBulletinContent;

  @NonNull
  public final TextView tvCheckCancel;

  @NonNull
  public final TextView tvCheckConfig;

  @NonNull
  public final TextView tvReplyContent;

  @NonNull
  public final TextView tvReplyUsername;

  @NonNull
  public final TextView tvScrollToBottom;

  @NonNull
  public final TextView tvVoiceRecordingHint;

  /**
   * Takes the root plus 27 children by position. Many share a type, such as eight TextViews and
   * six ImageViews, so swapping two same-typed arguments in the call from bind would still compile
   * and silently cross the fields.
   */
  private ActivityChatBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeTopBarViewBinding accountTopBar, @NonNull LinearLayout bottomLayout,
      @NonNull TextView btnVoiceInput, @NonNull ConstraintLayout clInput,
      @NonNull ConstraintLayout clVoiceRecording, @NonNull FrameLayout emojiPanelContainer,
      @NonNull EditText etInput, @NonNull ImmersiveStatusBarHolder immStatusBar,
      @NonNull IncludeTitleBarBinding includeTitleBar, @NonNull ImageView ivAdd,
      @NonNull ImageView ivBulletinClose, @NonNull ImageView ivCancelReply,
      @NonNull ImageView ivEmoji, @NonNull ImageView ivVoice,
      @NonNull ImageView ivVoiceRecordingIcon, @NonNull LinearLayout linMoreView,
      @NonNull LinearLayout llBulletinContainer, @NonNull LinearLayout llReplyPreview,
      @NonNull FrameLayout panelContainer, @NonNull RecyclerView rvMessages,
      @NonNull TextView tvBulletinContent, @NonNull TextView tvCheckCancel,
      @NonNull TextView tvCheckConfig, @NonNull TextView tvReplyContent,
      @NonNull TextView tvReplyUsername, @NonNull TextView tvScrollToBottom,
      @NonNull TextView tvVoiceRecordingHint) {
    this.rootView = rootView;
    this.accountTopBar = accountTopBar;
    this.bottomLayout = bottomLayout;
    this.btnVoiceInput = btnVoiceInput;
    this.clInput = clInput;
    this.clVoiceRecording = clVoiceRecording;
    this.emojiPanelContainer = emojiPanelContainer;
    this.etInput = etInput;
    this.immStatusBar = immStatusBar;
    this.includeTitleBar = includeTitleBar;
    this.ivAdd = ivAdd;
    this.ivBulletinClose = ivBulletinClose;
    this.ivCancelReply = ivCancelReply;
    this.ivEmoji = ivEmoji;
    this.ivVoice = ivVoice;
    this.ivVoiceRecordingIcon = ivVoiceRecordingIcon;
    this.linMoreView = linMoreView;
    this.llBulletinContainer = llBulletinContainer;
    this.llReplyPreview = llReplyPreview;
    this.panelContainer = panelContainer;
    this.rvMessages = rvMessages;
    this.tvBulletinContent = tvBulletinContent;
    this.tvCheckCancel = tvCheckCancel;
    this.tvCheckConfig = tvCheckConfig;
    this.tvReplyContent = tvReplyContent;
    this.tvReplyUsername = tvReplyUsername;
    this.tvScrollToBottom = tvScrollToBottom;
    this.tvVoiceRecordingHint = tvVoiceRecordingHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching. The root then has no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that one bind path serves both cases. parent, when given,
    // still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in field order. When several views are missing, the message names the earliest
      // one in this list, starting with account_top_bar.
      id = R.id.account_top_bar;
      View accountTopBar = ViewBindings.findChildViewById(rootView, id);
      if (accountTopBar == null) {
        break missingId;
      }
      // Wrapped at once into the included layout's binding. The raw View is not kept.
      IncludeTopBarViewBinding binding_accountTopBar = IncludeTopBarViewBinding.bind(accountTopBar);

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btn_voice_input;
      TextView btnVoiceInput = ViewBindings.findChildViewById(rootView, id);
      if (btnVoiceInput == null) {
        break missingId;
      }

      id = R.id.cl_input;
      ConstraintLayout clInput = ViewBindings.findChildViewById(rootView, id);
      if (clInput == null) {
        break missingId;
      }

      id = R.id.cl_voice_recording;
      ConstraintLayout clVoiceRecording = ViewBindings.findChildViewById(rootView, id);
      if (clVoiceRecording == null) {
        break missingId;
      }

      id = R.id.emoji_panel_container;
      FrameLayout emojiPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiPanelContainer == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.imm_status_bar;
      // A layout change that makes this id a view of another class would throw ClassCastException
      // at this assignment, not the missing-view error.
      ImmersiveStatusBarHolder immStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (immStatusBar == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      // This id and the two bulletin ids below are camelCase, unlike the others. The lookup uses
      // the exact R.id name, so renaming the id in the layout alone stops this line from
      // compiling.
      id = R.id.ivBulletinClose;
      ImageView ivBulletinClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBulletinClose == null) {
        break missingId;
      }

      id = R.id.iv_cancel_reply;
      ImageView ivCancelReply = ViewBindings.findChildViewById(rootView, id);
      if (ivCancelReply == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.iv_voice_recording_icon;
      ImageView ivVoiceRecordingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceRecordingIcon == null) {
        break missingId;
      }

      id = R.id.lin_more_view;
      LinearLayout linMoreView = ViewBindings.findChildViewById(rootView, id);
      if (linMoreView == null) {
        break missingId;
      }

      id = R.id.llBulletinContainer;
      LinearLayout llBulletinContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBulletinContainer == null) {
        break missingId;
      }

      id = R.id.ll_reply_preview;
      LinearLayout llReplyPreview = ViewBindings.findChildViewById(rootView, id);
      if (llReplyPreview == null) {
        break missingId;
      }

      id = R.id.panel_container;
      FrameLayout panelContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelContainer == null) {
        break missingId;
      }

      id = R.id.rv_messages;
      // The list is only located here. Nothing in this class sets an adapter or layout manager on
      // it.
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.tvBulletinContent;
      TextView tvBulletinContent = ViewBindings.findChildViewById(rootView, id);
      if (tvBulletinContent == null) {
        break missingId;
      }

      id = R.id.tv_check_cancel;
      TextView tvCheckCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckCancel == null) {
        break missingId;
      }

      id = R.id.tv_check_config;
      TextView tvCheckConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckConfig == null) {
        break missingId;
      }

      id = R.id.tv_reply_content;
      TextView tvReplyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyContent == null) {
        break missingId;
      }

      id = R.id.tv_reply_username;
      TextView tvReplyUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyUsername == null) {
        break missingId;
      }

      id = R.id.tv_scroll_to_bottom;
      TextView tvScrollToBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvScrollToBottom == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all 27 children were found.
      id = R.id.tv_voice_recording_hint;
      TextView tvVoiceRecordingHint = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceRecordingHint == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameter order exactly. The cast requires
      // the root to be a RelativeLayout and throws ClassCastException otherwise.
      return new ActivityChatBinding((RelativeLayout) rootView, binding_accountTopBar, bottomLayout,
          btnVoiceInput, clInput, clVoiceRecording, emojiPanelContainer, etInput, immStatusBar,
          binding_includeTitleBar, ivAdd, ivBulletinClose, ivCancelReply, ivEmoji, ivVoice,
          ivVoiceRecordingIcon, linMoreView, llBulletinContainer, llReplyPreview, panelContainer,
          rvMessages, tvBulletinContent, tvCheckCancel, tvCheckConfig, tvReplyContent,
          tvReplyUsername, tvScrollToBottom, tvVoiceRecordingHint);
    }
    // Reached only through a break, with id left at the failing lookup. For example, if
    // tv_voice_recording_hint were the only missing view, the 26 earlier lookups succeed and the
    // message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
