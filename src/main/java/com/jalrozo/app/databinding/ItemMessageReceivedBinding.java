/*
 * Binds one item_message_received row: a LinearLayout root holding thirty named views. These
 * include the checkbox; the text, image, video, voice and file containers; the quote preview; a
 * card area with background, avatar and info texts; and a progress bar. inflate builds the tree
 * from R.layout.item_message_received and passes it to bind. bind checks all thirty ids in the
 * order listed and throws on the first absent one. Because every view must exist, each bound row
 * carries all of these variants at once, and the binding itself sets no visibility or content.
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

public final class ItemMessageReceivedBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts to LinearLayout only after all thirty child lookups pass, so a
   * wrong root type shows up as ClassCastException rather than the missing-view message.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field here, final and set once by the constructor from a lookup that bind
   * has already checked for null, so holders of the binding need no null checks.
   */
  @NonNull
  public final CheckBox checkbox;

  /**
   * clFileMessage, clImageMessage, clVideoMessage and clVoiceMessage are all required by bind, so
   * a bound row always holds every one of these containers together.
   */
  @NonNull
  public final ConstraintLayout clFileMessage;

  @NonNull
  public final ConstraintLayout clImageMessage;

  @NonNull
  public final ConstraintLayout clMessageContent;

  @NonNull
  public final ConstraintLayout clReceiveCard;

  /**
   * Typed ImageView although its name starts with cl. The type comes from the local variable in
   * bind, and a layout whose cl_receive_card_background is another view type throws
   * ClassCastException there.
   */
  @NonNull
  public final ImageView clReceiveCardBackground;

  @NonNull
  public final ConstraintLayout clVideoMessage;

  @NonNull
  public final ConstraintLayout clVoiceMessage;

  @NonNull
  public final FrameLayout flFileIconContainer;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBubbleArrow;

  @NonNull
  public final ImageView ivFileIcon;

  @NonNull
  public final ImageView ivImageContent;

  @NonNull
  public final ImageView ivPlayIcon;

  @NonNull
  public final ImageView ivQuoteThumbnail;

  @NonNull
  public final ImageView ivVideoThumbnail;

  @NonNull
  public final ImageView ivVoiceIcon;

  @NonNull
  public final LinearLayout llQuotePreview;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvMessageText;

  @NonNull
  public final TextView tvQuoteContent;

  @NonNull
  public final TextView tvQuoteSender;

  /**
   * Typed ImageView despite the tv prefix. bind assigns the tv_receive_card_avatar lookup to an
   * ImageView, so that view in the layout must be one.
   */
  @NonNull
  public final ImageView tvReceiveCardAvatar;

  @NonNull
  public final TextView tvReceiveCardInfo;

  @NonNull
  public final TextView tvReceiveGroupInfo;

  @NonNull
  public final TextView tvSenderName;

  @NonNull
  public final TextView tvVideoDuration;

  @NonNull
  public final TextView tvVoiceDuration;

  /**
   * Parameter order follows the alphabetical order of the ids that bind checks, and bind passes
   * its locals in exactly that order. Swapping two ConstraintLayouts or two TextViews would still
   * compile but would bind the wrong views.
   */
  private ItemMessageReceivedBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
      @NonNull ConstraintLayout clFileMessage, @NonNull ConstraintLayout clImageMessage,
      @NonNull ConstraintLayout clMessageContent, @NonNull ConstraintLayout clReceiveCard,
      @NonNull ImageView clReceiveCardBackground, @NonNull ConstraintLayout clVideoMessage,
      @NonNull ConstraintLayout clVoiceMessage, @NonNull FrameLayout flFileIconContainer,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivBubbleArrow, @NonNull ImageView ivFileIcon,
      @NonNull ImageView ivImageContent, @NonNull ImageView ivPlayIcon,
      @NonNull ImageView ivQuoteThumbnail, @NonNull ImageView ivVideoThumbnail,
      @NonNull ImageView ivVoiceIcon, @NonNull LinearLayout llQuotePreview,
      @NonNull ProgressBar progressbar, @NonNull TextView tvFileName, @NonNull TextView tvFileSize,
      @NonNull TextView tvMessageText, @NonNull TextView tvQuoteContent,
      @NonNull TextView tvQuoteSender, @NonNull ImageView tvReceiveCardAvatar,
      @NonNull TextView tvReceiveCardInfo, @NonNull TextView tvReceiveGroupInfo,
      @NonNull TextView tvSenderName, @NonNull TextView tvVideoDuration,
      @NonNull TextView tvVoiceDuration) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.clFileMessage = clFileMessage;
    this.clImageMessage = clImageMessage;
    this.clMessageContent = clMessageContent;
    this.clReceiveCard = clReceiveCard;
    this.clReceiveCardBackground = clReceiveCardBackground;
    this.clVideoMessage = clVideoMessage;
    this.clVoiceMessage = clVoiceMessage;
    this.flFileIconContainer = flFileIconContainer;
    this.ivAvatar = ivAvatar;
    this.ivBubbleArrow = ivBubbleArrow;
    this.ivFileIcon = ivFileIcon;
    this.ivImageContent = ivImageContent;
    this.ivPlayIcon = ivPlayIcon;
    this.ivQuoteThumbnail = ivQuoteThumbnail;
    this.ivVideoThumbnail = ivVideoThumbnail;
    this.ivVoiceIcon = ivVoiceIcon;
    this.llQuotePreview = llQuotePreview;
    this.progressbar = progressbar;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
    this.tvMessageText = tvMessageText;
    this.tvQuoteContent = tvQuoteContent;
    this.tvQuoteSender = tvQuoteSender;
    this.tvReceiveCardAvatar = tvReceiveCardAvatar;
    this.tvReceiveCardInfo = tvReceiveCardInfo;
    this.tvReceiveGroupInfo = tvReceiveGroupInfo;
    this.tvSenderName = tvSenderName;
    this.tvVideoDuration = tvVideoDuration;
    this.tvVoiceDuration = tvVoiceDuration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no parent-derived layout parameters are created for the root, and
    // attachToParent false skips addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below so that root is the inflated row itself; LayoutInflater
    // returns the parent instead when it attaches. Passing attachToParent true with a null parent
    // throws NullPointerException at that call.
    View root = inflater.inflate(R.layout.item_message_received, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageReceivedBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // Lookups run in alphabetical id order, which decides what is reported: if iv_play_icon
    // (fourteenth) and tv_file_name (twentieth) are both absent, only iv_play_icon is named. The
    // search covers the root's children and their descendants, and if an id is duplicated, the
    // first match in child order is used.
    missingId: {
      // Checked first, so whenever checkbox is among the absent views, it is the one reported.
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.cl_file_message;
      ConstraintLayout clFileMessage = ViewBindings.findChildViewById(rootView, id);
      if (clFileMessage == null) {
        break missingId;
      }

      id = R.id.cl_image_message;
      ConstraintLayout clImageMessage = ViewBindings.findChildViewById(rootView, id);
      if (clImageMessage == null) {
        break missingId;
      }

      id = R.id.cl_message_content;
      ConstraintLayout clMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (clMessageContent == null) {
        break missingId;
      }

      id = R.id.cl_receive_card;
      ConstraintLayout clReceiveCard = ViewBindings.findChildViewById(rootView, id);
      if (clReceiveCard == null) {
        break missingId;
      }

      id = R.id.cl_receive_card_background;
      ImageView clReceiveCardBackground = ViewBindings.findChildViewById(rootView, id);
      if (clReceiveCardBackground == null) {
        break missingId;
      }

      id = R.id.cl_video_message;
      ConstraintLayout clVideoMessage = ViewBindings.findChildViewById(rootView, id);
      if (clVideoMessage == null) {
        break missingId;
      }

      id = R.id.cl_voice_message;
      ConstraintLayout clVoiceMessage = ViewBindings.findChildViewById(rootView, id);
      if (clVoiceMessage == null) {
        break missingId;
      }

      id = R.id.fl_file_icon_container;
      FrameLayout flFileIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFileIconContainer == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_bubble_arrow;
      ImageView ivBubbleArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBubbleArrow == null) {
        break missingId;
      }

      id = R.id.iv_file_icon;
      ImageView ivFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFileIcon == null) {
        break missingId;
      }

      id = R.id.iv_image_content;
      ImageView ivImageContent = ViewBindings.findChildViewById(rootView, id);
      if (ivImageContent == null) {
        break missingId;
      }

      id = R.id.iv_play_icon;
      ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayIcon == null) {
        break missingId;
      }

      id = R.id.iv_quote_thumbnail;
      ImageView ivQuoteThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivQuoteThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_video_thumbnail;
      ImageView ivVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_voice_icon;
      ImageView ivVoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceIcon == null) {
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

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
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

      id = R.id.tv_receive_card_avatar;
      // Assigned to an ImageView, matching the field type rather than the tv prefix of the id.
      ImageView tvReceiveCardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveCardAvatar == null) {
        break missingId;
      }

      id = R.id.tv_receive_card_info;
      TextView tvReceiveCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveCardInfo == null) {
        break missingId;
      }

      id = R.id.tv_receive_group_info;
      TextView tvReceiveGroupInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveGroupInfo == null) {
        break missingId;
      }

      id = R.id.tv_sender_name;
      TextView tvSenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderName == null) {
        break missingId;
      }

      id = R.id.tv_video_duration;
      TextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDuration == null) {
        break missingId;
      }

      id = R.id.tv_voice_duration;
      TextView tvVoiceDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceDuration == null) {
        break missingId;
      }

      // Thirty lookups feed thirty arguments in the constructor's order. This return runs only
      // when no lookup broke out of the block.
      return new ItemMessageReceivedBinding((LinearLayout) rootView, checkbox, clFileMessage,
          clImageMessage, clMessageContent, clReceiveCard, clReceiveCardBackground, clVideoMessage,
          clVoiceMessage, flFileIconContainer, ivAvatar, ivBubbleArrow, ivFileIcon, ivImageContent,
          ivPlayIcon, ivQuoteThumbnail, ivVideoThumbnail, ivVoiceIcon, llQuotePreview, progressbar,
          tvFileName, tvFileSize, tvMessageText, tvQuoteContent, tvQuoteSender,
          tvReceiveCardAvatar, tvReceiveCardInfo, tvReceiveGroupInfo, tvSenderName, tvVideoDuration,
          tvVoiceDuration);
    }
    // Reached only by break. getResourceName turns the failed id into the package:type/entry form;
    // for example, when only the thirtieth lookup fails, the name ends in id/tv_voice_duration.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name, and the exception type is
    // NullPointerException, so that is the type a caller must catch to handle a layout missing a
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
