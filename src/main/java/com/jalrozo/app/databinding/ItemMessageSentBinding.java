/*
 * Turns the item_message_sent layout into an object that holds typed references to its 31 child
 * views plus the LinearLayout root, so callers reach them without doing their own lookups. Both
 * inflate overloads end in bind. bind does every lookup once, in a fixed order, and either returns
 * a fully filled instance or throws with the name of the first view ID it could not find. Every
 * reference is final and is set only by the private constructor, so a binding keeps pointing at
 * the views it was built from.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root view
 * through getRoot.
 */
public final class ItemMessageSentBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, whose LinearLayout return type narrows the View
   * that ViewBinding declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ConstraintLayout clMessageContent;

  @NonNull
  public final ConstraintLayout clSentCard;

  /**
   * Typed as ImageView, unlike the other cl-prefixed fields, which are ConstraintLayouts. It holds
   * whatever view is registered under cl_sent_card_background.
   */
  @NonNull
  public final ImageView clSentCardBackground;

  @NonNull
  public final ConstraintLayout clSentFile;

  @NonNull
  public final ConstraintLayout clSentImage;

  @NonNull
  public final ConstraintLayout clSentVideo;

  @NonNull
  public final ConstraintLayout clSentVoice;

  @NonNull
  public final FrameLayout flSentFileIconContainer;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivQuoteThumbnail;

  @NonNull
  public final ImageView ivSendFailed;

  @NonNull
  public final ImageView ivSentFileIcon;

  @NonNull
  public final ImageView ivSentImage;

  @NonNull
  public final ImageView ivSentPlayIcon;

  @NonNull
  public final ImageView ivSentVideoCover;

  @NonNull
  public final ImageView ivSentVoiceIcon;

  @NonNull
  public final LinearLayout llQuotePreview;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final ImageView sendTextEffect;

  @NonNull
  public final TextView tvMessageText;

  @NonNull
  public final TextView tvQuoteContent;

  @NonNull
  public final TextView tvQuoteSender;

  @NonNull
  public final TextView tvReadStatus;

  /**
   * An ImageView, although the tv prefix marks TextViews everywhere else in this class.
   */
  @NonNull
  public final ImageView tvSentCardAvatar;

  @NonNull
  public final TextView tvSentCardInfo;

  @NonNull
  public final TextView tvSentFileName;

  @NonNull
  public final TextView tvSentFileSize;

  @NonNull
  public final TextView tvSentGroupInfo;

  @NonNull
  public final TextView tvSentVideoDuration;

  @NonNull
  public final TextView tvSentVoiceDuration;

  /**
   * Private, so instances come only from bind (directly or through inflate), which has already
   * checked that every argument is non-null. The argument order must match the call in bind
   * exactly: many neighbouring parameters share a type, so a swap would still compile and wire the
   * wrong view to a field.
   */
  private ItemMessageSentBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
      @NonNull ConstraintLayout clMessageContent, @NonNull ConstraintLayout clSentCard,
      @NonNull ImageView clSentCardBackground, @NonNull ConstraintLayout clSentFile,
      @NonNull ConstraintLayout clSentImage, @NonNull ConstraintLayout clSentVideo,
      @NonNull ConstraintLayout clSentVoice, @NonNull FrameLayout flSentFileIconContainer,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivQuoteThumbnail,
      @NonNull ImageView ivSendFailed, @NonNull ImageView ivSentFileIcon,
      @NonNull ImageView ivSentImage, @NonNull ImageView ivSentPlayIcon,
      @NonNull ImageView ivSentVideoCover, @NonNull ImageView ivSentVoiceIcon,
      @NonNull LinearLayout llQuotePreview, @NonNull ProgressBar progressbar,
      @NonNull ImageView sendTextEffect, @NonNull TextView tvMessageText,
      @NonNull TextView tvQuoteContent, @NonNull TextView tvQuoteSender,
      @NonNull TextView tvReadStatus, @NonNull ImageView tvSentCardAvatar,
      @NonNull TextView tvSentCardInfo, @NonNull TextView tvSentFileName,
      @NonNull TextView tvSentFileSize, @NonNull TextView tvSentGroupInfo,
      @NonNull TextView tvSentVideoDuration, @NonNull TextView tvSentVoiceDuration) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.clMessageContent = clMessageContent;
    this.clSentCard = clSentCard;
    this.clSentCardBackground = clSentCardBackground;
    this.clSentFile = clSentFile;
    this.clSentImage = clSentImage;
    this.clSentVideo = clSentVideo;
    this.clSentVoice = clSentVoice;
    this.flSentFileIconContainer = flSentFileIconContainer;
    this.ivAvatar = ivAvatar;
    this.ivQuoteThumbnail = ivQuoteThumbnail;
    this.ivSendFailed = ivSendFailed;
    this.ivSentFileIcon = ivSentFileIcon;
    this.ivSentImage = ivSentImage;
    this.ivSentPlayIcon = ivSentPlayIcon;
    this.ivSentVideoCover = ivSentVideoCover;
    this.ivSentVoiceIcon = ivSentVoiceIcon;
    this.llQuotePreview = llQuotePreview;
    this.progressbar = progressbar;
    this.sendTextEffect = sendTextEffect;
    this.tvMessageText = tvMessageText;
    this.tvQuoteContent = tvQuoteContent;
    this.tvQuoteSender = tvQuoteSender;
    this.tvReadStatus = tvReadStatus;
    this.tvSentCardAvatar = tvSentCardAvatar;
    this.tvSentCardInfo = tvSentCardInfo;
    this.tvSentFileName = tvSentFileName;
    this.tvSentFileSize = tvSentFileSize;
    this.tvSentGroupInfo = tvSentGroupInfo;
    this.tvSentVideoDuration = tvSentVideoDuration;
    this.tvSentVoiceDuration = tvSentVoiceDuration;
  }

  /**
   * Returns the same view that was passed to bind, cast to LinearLayout once when the binding was
   * built.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the layout_ attributes on the root element produce no layout params.
   * Use the three-argument form when a container is known.
   */
  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, the addView
   * call throws NullPointerException before bind runs.
   */
  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, even when attaching, so the inflater uses parent only to build layout
    // params and returns the inflated root rather than parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.item_message_sent, parent, false);
    // Attaching is done by hand here, after inflation, so the local root is the layout's own root
    // in both cases.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. If a required view is missing, the exception comes after the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Looks up each of the 31 required child IDs beneath rootView and fails on the first one that is
   * absent. rootView must be a LinearLayout: the cast in the return statement throws
   * ClassCastException otherwise, but only after all 31 lookups have succeeded.
   */
  @NonNull
  public static ItemMessageSentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // The labeled block sends every failed lookup to one shared error path. The block always ends
    // in a return when all views are found, so reaching the code after it means a view was
    // missing.
    missingId: {
      // id is assigned before each lookup so that after a break it still holds the ID that failed.
      // Moving the assignment after the lookup would report the previous view instead.
      id = R.id.checkbox;
      // findChildViewById returns null instead of throwing when nothing matches, and that null is
      // what triggers the break.
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.cl_message_content;
      ConstraintLayout clMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (clMessageContent == null) {
        break missingId;
      }

      id = R.id.cl_sent_card;
      ConstraintLayout clSentCard = ViewBindings.findChildViewById(rootView, id);
      if (clSentCard == null) {
        break missingId;
      }

      id = R.id.cl_sent_card_background;
      // The declared variable type sets the generic return type of findChildViewById. If the view
      // under this ID were not an ImageView, the assignment would throw ClassCastException instead
      // of taking the break path.
      ImageView clSentCardBackground = ViewBindings.findChildViewById(rootView, id);
      if (clSentCardBackground == null) {
        break missingId;
      }

      id = R.id.cl_sent_file;
      ConstraintLayout clSentFile = ViewBindings.findChildViewById(rootView, id);
      if (clSentFile == null) {
        break missingId;
      }

      id = R.id.cl_sent_image;
      ConstraintLayout clSentImage = ViewBindings.findChildViewById(rootView, id);
      if (clSentImage == null) {
        break missingId;
      }

      id = R.id.cl_sent_video;
      ConstraintLayout clSentVideo = ViewBindings.findChildViewById(rootView, id);
      if (clSentVideo == null) {
        break missingId;
      }

      id = R.id.cl_sent_voice;
      ConstraintLayout clSentVoice = ViewBindings.findChildViewById(rootView, id);
      if (clSentVoice == null) {
        break missingId;
      }

      id = R.id.fl_sent_file_icon_container;
      FrameLayout flSentFileIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (flSentFileIconContainer == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_quote_thumbnail;
      ImageView ivQuoteThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivQuoteThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_send_failed;
      ImageView ivSendFailed = ViewBindings.findChildViewById(rootView, id);
      if (ivSendFailed == null) {
        break missingId;
      }

      id = R.id.iv_sent_file_icon;
      ImageView ivSentFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSentFileIcon == null) {
        break missingId;
      }

      id = R.id.iv_sent_image;
      ImageView ivSentImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSentImage == null) {
        break missingId;
      }

      id = R.id.iv_sent_play_icon;
      ImageView ivSentPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSentPlayIcon == null) {
        break missingId;
      }

      id = R.id.iv_sent_video_cover;
      ImageView ivSentVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (ivSentVideoCover == null) {
        break missingId;
      }

      id = R.id.iv_sent_voice_icon;
      ImageView ivSentVoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSentVoiceIcon == null) {
        break missingId;
      }

      id = R.id.ll_quote_preview;
      LinearLayout llQuotePreview = ViewBindings.findChildViewById(rootView, id);
      if (llQuotePreview == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.send_text_effect;
      ImageView sendTextEffect = ViewBindings.findChildViewById(rootView, id);
      if (sendTextEffect == null) {
        break missingId;
      }

      id = R.id.tv_message_text;
      TextView tvMessageText = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageText == null) {
        break missingId;
      }

      id = R.id.tv_quote_content;
      TextView tvQuoteContent = ViewBindings.findChildViewById(rootView, id);
      if (tvQuoteContent == null) {
        break missingId;
      }

      id = R.id.tv_quote_sender;
      TextView tvQuoteSender = ViewBindings.findChildViewById(rootView, id);
      if (tvQuoteSender == null) {
        break missingId;
      }

      // Example: if tv_read_status were absent, the 23 lookups above succeed, id is left at
      // R.id.tv_read_status, and the exception message names that resource.
      id = R.id.tv_read_status;
      TextView tvReadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvReadStatus == null) {
        break missingId;
      }

      // Same type rule as for the card background: this ID must resolve to an ImageView, or the
      // assignment throws ClassCastException.
      id = R.id.tv_sent_card_avatar;
      ImageView tvSentCardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvSentCardAvatar == null) {
        break missingId;
      }

      id = R.id.tv_sent_card_info;
      TextView tvSentCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSentCardInfo == null) {
        break missingId;
      }

      id = R.id.tv_sent_file_name;
      TextView tvSentFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvSentFileName == null) {
        break missingId;
      }

      id = R.id.tv_sent_file_size;
      TextView tvSentFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSentFileSize == null) {
        break missingId;
      }

      id = R.id.tv_sent_group_info;
      TextView tvSentGroupInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSentGroupInfo == null) {
        break missingId;
      }

      id = R.id.tv_sent_video_duration;
      TextView tvSentVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvSentVideoDuration == null) {
        break missingId;
      }

      // Last lookup. Control reaches the constructor call below only if this one also succeeds.
      id = R.id.tv_sent_voice_duration;
      TextView tvSentVoiceDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvSentVoiceDuration == null) {
        break missingId;
      }

      // The argument order mirrors the constructor's parameter list. The root is cast here, after
      // all lookups, so a root of the wrong type is detected only once every child is known to
      // exist.
      return new ItemMessageSentBinding((LinearLayout) rootView, checkbox, clMessageContent,
          clSentCard, clSentCardBackground, clSentFile, clSentImage, clSentVideo, clSentVoice,
          flSentFileIconContainer, ivAvatar, ivQuoteThumbnail, ivSendFailed, ivSentFileIcon,
          ivSentImage, ivSentPlayIcon, ivSentVideoCover, ivSentVoiceIcon, llQuotePreview,
          progressbar, sendTextEffect, tvMessageText, tvQuoteContent, tvQuoteSender, tvReadStatus,
          tvSentCardAvatar, tvSentCardInfo, tvSentFileName, tvSentFileSize, tvSentGroupInfo,
          tvSentVideoDuration, tvSentVoiceDuration);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name for a readable message, and throws Resources.NotFoundException
    // itself if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: it either returns a complete binding or throws here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
