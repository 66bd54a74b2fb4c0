/*
 * Renders one chat message's content into a list row's views, choosing the view group and binding
 * from the message's type string and from whether it was sent or received. The two public entry
 * points first call the caller's hideAllContent callback, then hand off to one private binder per
 * type. Each binder fills text, loads images, sets durations and attaches click handlers that open
 * previews, files, voice playback or card screens. Call messages of type livekit become a status
 * line; a close event's result comes from a call-duration helper or from stored history, and is
 * kept in an in-memory cache shared by every row. The object also holds a single voice recorder
 * manager between setupVoiceRecording and releaseVoiceRecorder.
 */
package com.jalrozo.app.ui.chat

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrozo.app.R
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.model.CallHelper
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.chatPageSet.privately.FriendCardActivity
import com.jalrozo.app.ui.group.GroupCardActivity
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.ChatMessageTypeUtil.FileUtil
import com.jalrozo.app.util.ChatMessageTypeUtil.ImageUtil
import com.jalrozo.app.util.ChatMessageTypeUtil.VideoUtil
import com.jalrozo.app.util.ChatMessageTypeUtil.VoiceRecordUtil
import com.jalrozo.app.util.FileOpenUtil
import com.jalrozo.app.util.MessageUrlUtils
import com.jalrozo.app.util.VoicePlayerManager
import com.jalrozo.app.util.VoiceRecorderManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking

/**
 * 消息类型处理器
 * 构建所有类型的消息内容，包括文本、@文本、表情、音视频、livekit 等
 */
object MessageTypeHandler {

    // 表情尺寸配置（sp）
    private const val EMOJI_SIZE_SINGLE = 48f
    private const val EMOJI_SIZE_FEW = 32f
    /**
     * EMOJI_SIZE_NORMAL is also the size for all plain text, mention text and call lines, so
     * changing it resizes ordinary messages as well as large emoji groups.
     */
    private const val EMOJI_SIZE_NORMAL = 16f

    // 通话结果缓存
    private val callResultCache = mutableMapOf<String, String>()

    // 语音录制管理器
    private var voiceRecorderManager: VoiceRecorderManager? = null

    /**
     * 设置语音录制功能
     */
    fun setupVoiceRecording(
        context: Context,
        voiceButton: View,
        onVoiceRecorded: (voicePath: String, duration: Int) -> Unit
    ) {
        // Replaces whatever manager was held before, so only one recorder exists at a time for
        // every caller of this object.
        voiceRecorderManager = VoiceRecorderManager(
            context = context,
            voiceButton = voiceButton,
            onVoiceRecorded = onVoiceRecorded
        )
    }

    /**
     * 释放语音录制资源
     */
    fun releaseVoiceRecorder() {
        // Releases first and then drops the reference, so a repeated call does nothing and the
        // object no longer holds the old Context and button.
        voiceRecorderManager?.release()
        voiceRecorderManager = null
    }

    /**
     * 构建发送消息内容
     */
    fun handleSentMessage(
        msg: ChatMsg,
        tvText: TextView,
        clSentImage: ConstraintLayout?,
        clVideo: ConstraintLayout?,
        clFile: ConstraintLayout?,
        clVoice: ConstraintLayout?,
        clCard: ConstraintLayout?,
        hideAllContent: () -> Unit,
        onLongClickListener: (View) -> Unit
    ) {
        // Runs before the type switch so views bound for an earlier message in a reused row are
        // hidden, and only the matching branch turns its own container back on.
        hideAllContent()

        // Type strings are matched exactly; any value not listed falls through to the placeholder
        // text.
        when (msg.type) {
            "text" -> {
                handleSentText(msg, tvText)
            }
            "image" -> {
                handleSentImage(msg, clSentImage)
            }
            "video" -> {
                handleSentVideo(msg, clVideo)
            }
            "file" -> {
                handleSentFile(msg, clFile)
            }
            "audio" -> {
                // Audio is the only sent branch that also gets tvText, so it can fall back to a
                // text label when no voice container is passed.
                handleSentAudio(msg, clVoice, tvText)
            }
            "group" -> {
                handleSentGroupCard(msg, clCard)
            }
            "user" -> {
                // Only the sent user card receives the long-press callback; the received path
                // attaches no long-press handler here.
                handleSentUserCard(msg, clCard, onLongClickListener)
            }
            "livekit" -> {
                handleSentLivekit(msg, tvText)
            }
            "bulletin" -> {
                handleSentBulletin(msg, tvText)
            }
            else -> {
                handleSentDefault(msg, tvText)
            }
        }
    }

    /**
     * 构建接收消息内容
     */
    fun handleReceivedMessage(
        msg: ChatMsg,
        tvText: TextView,
        clImageMessage: ConstraintLayout?,
        clVideo: ConstraintLayout?,
        clFile: ConstraintLayout?,
        clVoice: ConstraintLayout?,
        clCard: ConstraintLayout?,
        hideAllContent: () -> Unit
    ) {
        // Same order as the sent path: clear every container first, then the matching branch shows
        // one.
        hideAllContent()

        when (msg.type) {
            "text" -> {
                handleReceivedText(msg, tvText)
            }
            "image" -> {
                handleReceivedImage(msg, clImageMessage)
            }
            "video" -> {
                handleReceivedVideo(msg, clVideo)
            }
            "file" -> {
                handleReceivedFile(msg, clFile)
            }
            "audio" -> {
                handleReceivedAudio(msg, clVoice)
            }
            "group" -> {
                handleReceivedGroupCard(msg, clCard)
            }
            "user" -> {
                handleReceivedUserCard(msg, clCard)
            }
            "livekit" -> {
                handleReceivedLivekit(msg, tvText)
            }
            "bulletin" -> {
                handleReceivedBulletin(msg, tvText)
            }
            else -> {
                handleReceivedDefault(msg, tvText)
            }
        }
    }

    // ========== Livekit 消息处理 ==========

    /**
     * 处理 livekit 消息并显示到 UI
     * @param isMine 是否为当前用户发送的消息
     */
    private fun handleLivekitMessage(msg: ChatMsg, tvText: TextView, isMine: Boolean) {
        // Both keys are read with safe casts, so a missing or non-string value becomes null and
        // takes the else wording below.
        val operation = msg.content["operation"] as? String
        val type = msg.content["type"] as? String

        tvText.visibility = View.VISIBLE

        // open and conn choose voice, video or generic wording from the type key, close computes a
        // result line, and any other operation shows a generic call-message label.
        val displayText = when (operation) {
            "open" -> {
                when (type) {
                    "audio" -> "发起语音通话"
                    "video" -> "发起视频通话"
                    else -> "发起通话"
                }
            }
            "close" -> {
                // This call can block while message history loads; see calculateCallResult.
                calculateCallResult(msg)
            }
            "conn" -> {
                when (type) {
                    "audio" -> "语音通话已接通"
                    "video" -> "视频通话已接通"
                    else -> "通话已接通"
                }
            }
            else -> "通话消息"
        }

        // An empty result hides the line rather than drawing an empty bubble; otherwise size and
        // color are forced because a reused view may still carry a large emoji size or another
        // color.
        if (displayText.isEmpty()) {
            tvText.visibility = View.GONE
        } else {
            tvText.text = displayText
            tvText.textSize = EMOJI_SIZE_NORMAL
            tvText.setTextColor(Color.BLACK)
            if (isMine) applySentTextEffect(tvText) else applyReceivedTextEffect(tvText)
        }
    }

    /**
     * 计算通话结果（时长或状态）
     */
    private fun calculateCallResult(closeMsg: ChatMsg): String {
        // Any exception inside, including a repository failure, is caught below and reported as
        // the plain ended-call line, which is cached too.
        try {
            // Without a chat id neither the duration helper nor the history lookup can run, so a
            // null or empty id returns the ended text at once and is not cached.
            val chatId = closeMsg.chat_id ?: return "通话已结束"
            if (chatId.isEmpty()) return "通话已结束"

            // Message id and creation time together form the key; the cache lives in the object,
            // so the first result computed for a close message is reused on every later rebind.
            val cacheKey = "${closeMsg.id}_${closeMsg.create_time}"
            val cachedResult = callResultCache[cacheKey]
            if (cachedResult != null) return cachedResult

            // A non-null value from the helper wins over history; it is cached at once so later
            // rebinds reuse it instead of asking the helper again, and zero or below shows as 0
            // seconds.
            val duration = CallHelper.getAndClearCallDuration(chatId)
            if (duration != null) {
                val result = if (duration > 0) formatCallDuration(duration) else "通话时长 0秒"
                callResultCache[cacheKey] = result
                return result
            }

            // Blocks the calling thread until the chat's messages are loaded; the scans below
            // treat a lower index as an earlier message.
            val messages = runBlocking { com.jalrozo.app.repo.ChatRepository.getChatMessages(chatId) }

            // Finds this exact close event by id, scanning from the newest end.
            var closeIndex = -1
            for (i in messages.size - 1 downTo 0) {
                val msg = messages[i]
                if (msg.type == "livekit" && msg.content["operation"] == "close" && msg.id == closeMsg.id) {
                    closeIndex = i
                    break
                }
            }

            if (closeIndex < 0) {
                callResultCache[cacheKey] = "通话已结束"
                return "通话已结束"
            }

            // The nearest open before that close marks the start of this call; the scan stops at
            // the first hit, so older calls are ignored.
            var openIndex = -1
            for (i in closeIndex - 1 downTo 0) {
                val msg = messages[i]
                if (msg.type == "livekit" && msg.content["operation"] == "open") {
                    openIndex = i
                    break
                }
            }

            if (openIndex < 0) {
                callResultCache[cacheKey] = "通话已结束"
                return "通话已结束"
            }

            // Only a conn strictly between that open and the close counts, and the first one found
            // is taken as the moment the call connected.
            var connMsg: ChatMsg? = null
            for (i in openIndex + 1 until closeIndex) {
                val msg = messages[i]
                if (msg.type == "livekit" && msg.content["operation"] == "conn") {
                    connMsg = msg
                    break
                }
            }

            // With a conn, the duration runs from its creation time to the close's: conn at
            // 10:00:00 and close at 10:02:05 give 125 seconds, shown as 2 minutes 5 seconds. No
            // conn means the call was never answered.
            val result = if (connMsg != null) {
                val durationSeconds = calculateDuration(connMsg.create_time, closeMsg.create_time)
                if (durationSeconds > 0) formatCallDuration(durationSeconds) else "通话时长 0秒"
            } else {
                "通话未接通"
            }

            callResultCache[cacheKey] = result
            // The cancelled status for this chat is cleared only on this history path, after a
            // result has been decided and cached.
            CallHelper.clearCancelledStatus(chatId)
            return result

        } catch (_: Exception) {
            // The key is rebuilt here because the one above is scoped inside the try block.
            val cacheKey = "${closeMsg.id}_${closeMsg.create_time}"
            callResultCache[cacheKey] = "通话已结束"
            return "通话已结束"
        }
    }

    /**
     * Returns whole seconds between two timestamps in the pattern below, parsed with the device
     * default locale; a null parse or any parse exception yields 0.
     */
    private fun calculateDuration(startTime: String, endTime: String): Int {
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val start = format.parse(startTime)
            val end = format.parse(endTime)
            // Dividing the millisecond gap by 1000 truncates, so 1999 ms gives 1; an end before
            // the start gives a negative number, which callers show like zero.
            if (start != null && end != null) ((end.time - start.time) / 1000).toInt() else 0
        } catch (_: Exception) { 0 }
    }

    /**
     * Splits seconds into minutes and remainder: 125 gives 2 minutes 5 seconds, 120 gives only 2
     * minutes, 45 gives only 45 seconds. Hours are never split out, so 3700 shows as 61 minutes 40
     * seconds.
     */
    private fun formatCallDuration(seconds: Int): String {
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return when {
            minutes > 0 && remainingSeconds > 0 -> "通话时长 ${minutes}分${remainingSeconds}秒"
            minutes > 0 -> "通话时长 ${minutes}分"
            else -> "通话时长 ${remainingSeconds}秒"
        }
    }

    // ========== 工具方法 ==========

    /**
     * 分析文本内容，判断是否全为表情符号
     * @return Pair(是否全为表情, 表情数量)
     */
    private fun analyzeEmojiContent(text: String): Pair<Boolean, Int> {
        // Empty text and whitespace-only text both report as not emoji-only with a count of 0.
        if (text.isEmpty()) return Pair(false, 0)
        // All whitespace is stripped first, so spaces between emoji do not break the all-emoji
        // check.
        val trimmedText = text.replace("\\s".toRegex(), "")
        if (trimmedText.isEmpty()) return Pair(false, 0)

        var emojiCount = 0
        var totalChars = 0
        var i = 0
        // Walks by code point rather than by char, so a surrogate pair counts once; the first code
        // point that is neither emoji nor whitespace ends the scan with a negative result.
        while (i < trimmedText.length) {
            val codePoint = trimmedText.codePointAt(i)
            if (isEmoji(codePoint)) {
                emojiCount++
            } else if (!Character.isWhitespace(codePoint)) {
                return Pair(false, 0)
            }
            totalChars++
            i += Character.charCount(codePoint)
        }
        // The count is of code points, so joiners and variation selectors add to it: a heart
        // followed by its variation selector counts as 2, and a joined family sequence counts
        // every part.
        return if (emojiCount > 0 && emojiCount == totalChars) Pair(true, emojiCount)
        else Pair(false, 0)
    }

    /**
     * 根据表情数量动态调整字体大小，并处理 URL 链接
     */
    private fun setEmojiTextStyle(tvText: TextView, text: String, isSent: Boolean) {
        val (isEmojiOnly, emojiCount) = analyzeEmojiContent(text)
        // This is the only call on this path that receives the text, so the view's content comes
        // from it; the branches below only adjust size and shadow.
        MessageUrlUtils.processUrlInTextView(tvText, text)

        if (isEmojiOnly) {
            // 1 emoji gives 48sp, 2 or 3 give 32sp, and 4 or more fall back to 16sp, the same size
            // as plain text.
            val textSize = when {
                emojiCount == 1 -> EMOJI_SIZE_SINGLE
                emojiCount <= 3 -> EMOJI_SIZE_FEW
                else -> EMOJI_SIZE_NORMAL
            }
            tvText.textSize = textSize
            val density = tvText.context.resources.displayMetrics.density
            // Emoji-only messages get their shadow cleared, which undoes any shadow a reused view
            // kept from an earlier text message.
            tvText.setShadowLayer(0f, 0f, 0f, 0)
        } else {
            tvText.textSize = EMOJI_SIZE_NORMAL
            if (isSent) applySentTextEffect(tvText) else applyReceivedTextEffect(tvText)
        }
    }

    // ========== livekit / bulletin 桥接方法 ==========
    private fun handleSentLivekit(msg: ChatMsg, tvText: TextView) { handleLivekitMessage(msg, tvText, true) }
    /**
     * These two bridges only set the isMine flag; sent and received call lines differ only in
     * their shadow effect.
     */
    private fun handleReceivedLivekit(msg: ChatMsg, tvText: TextView) { handleLivekitMessage(msg, tvText, false) }

    /**
     * Bulletin text is prefixed with a group-announcement label; a missing text key leaves just
     * the label.
     */
    private fun handleSentBulletin(msg: ChatMsg, tvText: TextView) {
        tvText.visibility = View.VISIBLE
        tvText.text = "群公告：${msg.content?.get("text")?.toString() ?: ""}"
        applySentTextEffect(tvText)
    }
    /**
     * Same as the sent bulletin except for the lighter received shadow.
     */
    private fun handleReceivedBulletin(msg: ChatMsg, tvText: TextView) {
        tvText.visibility = View.VISIBLE
        tvText.text = "群公告：${msg.content?.get("text")?.toString() ?: ""}"
        applyReceivedTextEffect(tvText)
    }

    // ========== text 消息处理 ==========

    private fun handleSentText(msg: ChatMsg, tvText: TextView) {
        tvText.visibility = View.VISIBLE
        // Missing text becomes an empty string, which the emoji check treats as plain text.
        val text = msg.content["text"]?.toString() ?: ""
        // The cast checks only that the value is a Map; its key and value types are not verified
        // at this point.
        val atList = msg.content["at_list"] as? Map<String, String>
        // Without mentions, emoji sizing and link handling apply; with mentions neither does, and
        // the text is always shown at normal size.
        if (atList.isNullOrEmpty()) setEmojiTextStyle(tvText, text, true)
        else {
            tvText.text = processAtText(text, atList)
            tvText.textSize = EMOJI_SIZE_NORMAL
            applySentTextEffect(tvText)
        }
    }

    /**
     * Mirrors handleSentText, using the received shadow effect.
     */
    private fun handleReceivedText(msg: ChatMsg, tvText: TextView) {
        tvText.visibility = View.VISIBLE
        val text = msg.content["text"]?.toString() ?: ""
        val atList = msg.content["at_list"] as? Map<String, String>
        if (atList.isNullOrEmpty()) setEmojiTextStyle(tvText, text, false)
        else {
            tvText.text = processAtText(text, atList)
            tvText.textSize = EMOJI_SIZE_NORMAL
            applyReceivedTextEffect(tvText)
        }
    }

    /**
     * 处理包含@用户的文本
     */
    private fun processAtText(text: String, atList: Map<String, String>?): CharSequence {
        if (atList.isNullOrEmpty()) return text
        var processedText = text
        // The all key is resolved first to the everyone label, and the loop below skips that key
        // so it is not replaced a second time.
        if (atList.containsKey("all")) processedText = processedText.replace("@user_id:all", "@所有人")
        for ((userId, userName) in atList) {
            // Each placeholder of the form "@user_id:<id>" becomes "@<name>": with {"42":
            // "admin"}, "@user_id:42 hi" becomes "@admin hi". Placeholders whose id is not in the
            // map stay as they are.
            if (userId != "all") processedText = processedText.replace("@user_id:$userId", "@$userName")
        }
        val spannableString = SpannableStringBuilder(processedText)
        // Coloring follows the pattern, not the replaced ranges, so every run from an @ to the
        // next whitespace is colored, including leftover placeholders and an @ inside another
        // word.
        val atPattern = Regex("@\\S+")
        // A match range's last index is inclusive while setSpan's end is exclusive, hence last +
        // 1.
        atPattern.findAll(processedText).forEach { matchResult ->
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#3454E9")), matchResult.range.first, matchResult.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    /** 发送消息文字效果：较明显的阴影 */
    private fun applySentTextEffect(tvText: TextView) {
        // Blur radius and offsets are in pixels, and the color string is ARGB, so its leading byte
        // gives the shadow partial transparency.
        tvText.setShadowLayer(2f, 1f, 1f, Color.parseColor("#33000000"))
        // Requests NORMAL style on the view's current typeface so a style left on a reused view
        // does not carry over.
        tvText.setTypeface(tvText.typeface, Typeface.NORMAL)
    }

    /** 接收消息文字效果：轻微阴影 */
    private fun applyReceivedTextEffect(tvText: TextView) {
        // Uses a smaller blur and offset and a fainter color than the sent effect.
        tvText.setShadowLayer(1.5f, 0.5f, 0.5f, Color.parseColor("#22000000"))
        tvText.setTypeface(tvText.typeface, Typeface.NORMAL)
    }

    // ========== image 消息处理 ==========

    private fun handleSentImage(msg: ChatMsg, clSentImage: ConstraintLayout?) {
        clSentImage?.apply {
            visibility = View.VISIBLE
            val ivSentImage = findViewById<ImageView>(R.id.iv_sent_image)
            ivSentImage?.apply {
                visibility = View.VISIBLE
                val localPath = msg.content["local_path"]?.toString()
                val networkPath = msg.content["path"]?.toString()
                // A local file wins only if its path is set and the file still exists; otherwise
                // the uploaded path is used, and an empty result means neither is available yet.
                val pathToUse = if (!localPath.isNullOrEmpty() && File(localPath).exists()) localPath else networkPath ?: ""
                if (pathToUse.isNotEmpty()) ImageUtil.loadWeChatStyleImage(pathToUse, this)
                setOnClickListener {
                    // An empty path skips image loading above, and a tap then only shows an
                    // uploading toast instead of opening the preview.
                    if (pathToUse.isEmpty()) { AppToast.show("上传中，请稍后"); return@setOnClickListener }
                    val intent = android.content.Intent(context, ImagePreviewActivity::class.java)
                    intent.putExtra("image_path", pathToUse)
                    context.startActivity(intent)
                }
            }
        }
    }

    private fun handleReceivedImage(msg: ChatMsg, clImageMessage: ConstraintLayout?) {
        clImageMessage?.apply {
            visibility = View.VISIBLE
            val imageContent = findViewById<ImageView>(R.id.iv_image_content)
            imageContent?.apply {
                visibility = View.VISIBLE
                // Received images use only the remote path; an empty path is still passed to both
                // the loader and the preview.
                val imagePath = msg.content["path"]?.toString() ?: ""
                ImageUtil.loadWeChatStyleImage(imagePath, this)
                setOnClickListener {
                    val intent = android.content.Intent(context, ImagePreviewActivity::class.java)
                    intent.putExtra("image_path", imagePath)
                    context.startActivity(intent)
                }
            }
        }
    }

    // ========== video 消息处理 ==========

    private fun handleSentVideo(msg: ChatMsg, clVideo: ConstraintLayout?) {
        clVideo?.apply {
            visibility = View.VISIBLE
            val coverLocalPath = msg.content["local_cover"]?.toString()
            val coverPath = msg.content["cover"]?.toString()
            // The cover follows the same rule as sent images: an existing local cover first, else
            // the remote cover, else empty, which skips loading.
            val coverToUse = if (!coverLocalPath.isNullOrEmpty() && File(coverLocalPath).exists()) coverLocalPath else coverPath ?: ""
            val timeValue = msg.content["time"]
            // time may arrive as Int, Double or numeric String; fractions are truncated, so 12.7
            // and "12.7" both give 12, and anything else gives 0.
            val duration = when (timeValue) { is Int -> timeValue; is Double -> timeValue.toInt(); is String -> timeValue.toDoubleOrNull()?.toInt() ?: 0; else -> 0 }
            val videoPath = msg.content["path"]?.toString() ?: ""
            val localVideoPath = msg.content["local_path"]?.toString()
            val tvDuration = findViewById<TextView>(R.id.tv_sent_video_duration)
            tvDuration?.text = VideoUtil.formatVideoDuration(duration)
            val ivCover = findViewById<ImageView>(R.id.iv_sent_video_cover)
            ivCover?.apply { if (coverToUse.isNotEmpty()) ImageUtil.loadWeChatStyleImage(coverToUse, this, isThumbnail = false) }
            setOnClickListener {
                val context = context
                // The local file is checked at tap time rather than at bind time, so a file
                // removed after binding is noticed; a remote path alone is also enough to open.
                val shouldUseLocal = !localVideoPath.isNullOrEmpty() && File(localVideoPath).exists()
                val pathOrHasLocal = shouldUseLocal || videoPath.isNotEmpty()
                if (pathOrHasLocal) {
                    // Video files are named by message id with an mp4 extension, whatever the
                    // remote name is.
                    val fileName = "${msg.id}.mp4"
                    FileOpenUtil.openFile(context, fileName, videoPath, isSent = true, localPath = localVideoPath, messageId = msg.id, chatId = msg.chat_id, callback = { })
                } else AppToast.show("上传中，请稍后")
            }
        }
    }

    private fun handleReceivedVideo(msg: ChatMsg, clVideo: ConstraintLayout?) {
        clVideo?.apply {
            visibility = View.VISIBLE
            val coverPath = msg.content["cover"]?.toString() ?: ""
            val timeValue = msg.content["time"]
            val duration = when (timeValue) { is Int -> timeValue; is Double -> timeValue.toInt(); is String -> timeValue.toDoubleOrNull()?.toInt() ?: 0; else -> 0 }
            val videoPath = msg.content["path"]?.toString() ?: ""
            val tvDuration = findViewById<TextView>(R.id.tv_video_duration)
            tvDuration?.text = VideoUtil.formatVideoDuration(duration)
            val ivThumbnail = findViewById<ImageView>(R.id.iv_video_thumbnail)
            ivThumbnail?.apply { ImageUtil.loadWeChatStyleImage(coverPath, this, isThumbnail = false) }
            setOnClickListener {
                val context = context
                // A received video with no path yet shows a loading toast and opens nothing.
                if (videoPath.isEmpty()) { AppToast.show("加载中，请稍后"); return@setOnClickListener }
                val fileName = "${msg.id}.mp4"
                FileOpenUtil.openFile(context, fileName, videoPath, isSent = false, localPath = null, messageId = msg.id, chatId = msg.chat_id, callback = { })
            }
        }
    }

    // ========== file 消息处理 ==========

    private fun handleSentFile(msg: ChatMsg, clFile: ConstraintLayout?) {
        clFile?.apply {
            visibility = View.VISIBLE
            val fileName = msg.content["name"]?.toString() ?: ""
            val filePath = msg.content["path"]?.toString() ?: ""
            val localPath = msg.content["local_path"]?.toString()
            findViewById<TextView>(R.id.tv_sent_file_name)?.text = fileName
            // The size label is derived from the remote path string, not from any local copy.
            findViewById<TextView>(R.id.tv_sent_file_size)?.text = FileUtil.getFileSize(filePath)
            findViewById<ImageView>(R.id.iv_sent_file_icon)?.setImageResource(FileUtil.getFileIcon(fileName))
            setOnClickListener {
                val context = context
                // Sent files pass their local path and the message's own chat id.
                FileOpenUtil.openFile(context, fileName, filePath, isSent = true, localPath = localPath, messageId = msg.id, chatId = msg.chat_id, callback = { })
            }
        }
    }

    private fun handleReceivedFile(msg: ChatMsg, clFile: ConstraintLayout?) {
        clFile?.apply {
            visibility = View.VISIBLE
            val fileName = msg.content["name"]?.toString() ?: ""
            val filePath = msg.content["path"]?.toString() ?: ""
            findViewById<TextView>(R.id.tv_file_name)?.text = fileName
            findViewById<TextView>(R.id.tv_file_size)?.text = FileUtil.getFileSize(filePath)
            findViewById<ImageView>(R.id.iv_file_icon)?.setImageResource(FileUtil.getFileIcon(fileName))
            setOnClickListener {
                val context = context
                // Received files take the chat id from the hosting activity: the chat id on a
                // one-to-one screen, the group id on a group screen, and an empty string anywhere
                // else.
                val chatId = when (val ctx = context) { is ChatActivity -> ctx.chatInfo.chatId; is GroupChatActivity -> ctx.chatInfo.groupId; else -> "" }
                FileOpenUtil.openFile(context, fileName, filePath, isSent = false, localPath = null, messageId = msg.id, chatId = chatId, callback = { })
            }
        }
    }

    /**
     * Swaps the file icon and the progress bar; INVISIBLE keeps the icon's space so the row does
     * not shift while the bar shows.
     */
    private fun showFileDownloadProgress(fileIcon: ImageView?, progressBar: ProgressBar?, show: Boolean) {
        if (show) { fileIcon?.visibility = View.INVISIBLE; progressBar?.visibility = View.VISIBLE }
        else { fileIcon?.visibility = View.VISIBLE; progressBar?.visibility = View.GONE }
    }

    // ========== audio 消息处理 ==========

    private fun handleSentAudio(msg: ChatMsg, clVoice: ConstraintLayout?, tvText: TextView) {
        val timeValue = msg.content["time"]
        // Same duration parsing as video: Int, Double or numeric String, truncated, else 0.
        val duration = when (timeValue) { is Int -> timeValue; is Double -> timeValue.toInt(); is String -> timeValue.toDoubleOrNull()?.toInt() ?: 0; else -> 0 }
        val audioPath = msg.content["path"]?.toString() ?: ""
        clVoice?.apply {
            visibility = View.VISIBLE
            // The duration is shown in seconds followed by a seconds mark.
            findViewById<TextView>(R.id.tv_sent_voice_duration)?.text = "${duration}″"
            VoiceRecordUtil.setVoiceBarWidth(this, duration, isSent = true)
            setOnClickListener { VoicePlayerManager.playVoice(context = context, audioPath = audioPath, voiceContainer = this, callback = { }) }
        } ?: run {
            tvText.visibility = View.VISIBLE
            tvText.text = "[语音 ${duration}″]"
        }
    }

    private fun handleReceivedAudio(msg: ChatMsg, clVoice: ConstraintLayout?) {
        // Unlike the sent path, a null container here leaves the message with nothing shown.
        clVoice?.apply {
            visibility = View.VISIBLE
            val timeValue = msg.content["time"]
            val duration = when (timeValue) { is Int -> timeValue; is Double -> timeValue.toInt(); is String -> timeValue.toDoubleOrNull()?.toInt() ?: 0; else -> 0 }
            val audioPath = msg.content["path"]?.toString() ?: ""
            findViewById<TextView>(R.id.tv_voice_duration)?.text = "${duration}″"
            VoiceRecordUtil.setVoiceBarWidth(container = this, duration = duration, isSent = false)
            setOnClickListener {
                VoicePlayerManager.playVoice(context = context, audioPath = audioPath, voiceContainer = this, callback = { })
            }
        }
    }

    // ========== group 消息处理 ==========

    private fun handleSentGroupCard(msg: ChatMsg, clCard: ConstraintLayout?) {
        clCard?.apply {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_sent_card_info)?.text = "群名片"
            // Safe casts turn missing or non-string values into empty strings, so the labels and
            // intent extras are never null.
            val groupId = msg.content["group_id"] as? String ?: ""
            val groupName = msg.content["name"] as? String ?: ""
            // "num" arrives as Int or as a Double parsed from JSON.
            val groupNum = (msg.content["num"] as? Number)?.toInt() ?: 0
            val groupAvatar = msg.content["avatar"] as? String ?: ""
            // Shown as name and member count, so a group named Team with 12 members renders
            // "Team(12)".
            findViewById<TextView>(R.id.tv_sent_group_info)?.text = "$groupName(${groupNum})"
            findViewById<ImageView>(R.id.tv_sent_card_avatar)?.apply { visibility = View.VISIBLE; ImageUtil.loadWeChatStyleImage(groupAvatar, this) }
            setOnClickListener {
                // The extras carry the card's data to the group card screen, so their keys must
                // match the ones that screen reads.
                val intent = Intent(context, GroupCardActivity::class.java)
                intent.putExtra("group_id", groupId)
                intent.putExtra("group_name", groupName)
                intent.putExtra("avatar", groupAvatar)
                intent.putExtra("num", groupNum)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Mirrors the sent group card, using the receive-side view ids.
     */
    private fun handleReceivedGroupCard(msg: ChatMsg, clCard: ConstraintLayout?) {
        clCard?.apply {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_receive_card_info)?.text = "群名片"
            val groupId = msg.content["group_id"] as? String ?: ""
            val groupName = msg.content["name"] as? String ?: ""
            val groupNum = (msg.content["num"] as? Number)?.toInt() ?: 0
            val groupAvatar = msg.content["avatar"] as? String ?: ""
            findViewById<TextView>(R.id.tv_receive_group_info)?.text = "$groupName(${groupNum})"
            findViewById<ImageView>(R.id.tv_receive_card_avatar)?.apply { visibility = View.VISIBLE; ImageUtil.loadWeChatStyleImage(groupAvatar, this) }
            setOnClickListener {
                val intent = Intent(context, GroupCardActivity::class.java)
                intent.putExtra("group_id", groupId)
                intent.putExtra("group_name", groupName)
                intent.putExtra("avatar", groupAvatar)
                intent.putExtra("num", groupNum)
                context.startActivity(intent)
            }
        }
    }

    // ========== user 消息处理 ==========

    private fun handleSentUserCard(msg: ChatMsg, clCard: ConstraintLayout?, onLongClickListener: (View) -> Unit) {
        clCard?.apply {
            visibility = View.VISIBLE
            // User cards reuse the group card's view ids, including the group-info line for the
            // nickname.
            findViewById<TextView>(R.id.tv_sent_card_info)?.text = "个人名片"
            val userId = msg.content["user_id"] as? String ?: ""
            val userName = msg.content["nickname"] as? String ?: ""
            val userAvatar = msg.content["avatar"] as? String ?: ""
            val tvUserInfo = findViewById<TextView>(R.id.tv_sent_group_info)
            tvUserInfo?.text = userName
            findViewById<ImageView>(R.id.tv_sent_card_avatar)?.apply { visibility = View.VISIBLE; ImageUtil.loadWeChatStyleImage(userAvatar, this) }
            // Returning true consumes the long press, so the click listener below does not also
            // fire.
            setOnLongClickListener { onLongClickListener(it); true }
            setOnClickListener {
                val intent = Intent(context, FriendCardActivity::class.java)
                intent.putExtra("user_id", userId)
                intent.putExtra("user_name", userName)
                intent.putExtra("avatar", userAvatar)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Mirrors the sent user card, with receive-side view ids and no long-press handler.
     */
    private fun handleReceivedUserCard(msg: ChatMsg, clCard: ConstraintLayout?) {
        clCard?.apply {
            val userId = msg.content["user_id"] as? String ?: ""
            val userName = msg.content["nickname"] as? String ?: ""
            val userAvatar = msg.content["avatar"] as? String ?: ""
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_receive_card_info)?.text = "个人名片"
            val tvUserInfo = findViewById<TextView>(R.id.tv_receive_group_info)
            tvUserInfo?.text = userName
            findViewById<ImageView>(R.id.tv_receive_card_avatar)?.apply { visibility = View.VISIBLE; ImageUtil.loadWeChatStyleImage(userAvatar, this) }
            setOnClickListener {
                val intent = Intent(context, FriendCardActivity::class.java)
                intent.putExtra("user_id", userId)
                intent.putExtra("user_name", userName)
                intent.putExtra("avatar", userAvatar)
                context.startActivity(intent)
            }
        }
    }

    // ========== default 消息处理 ==========

    private fun handleSentDefault(msg: ChatMsg, tvText: TextView) {
        // Unknown types show a generic message placeholder; the content map is not read.
        tvText.visibility = View.VISIBLE
        tvText.text = "[消息]"
    }

    /**
     * Same placeholder for received messages of an unlisted type.
     */
    private fun handleReceivedDefault(msg: ChatMsg, tvText: TextView) {
        tvText.visibility = View.VISIBLE
        tvText.text = "[消息]"
    }

    /**
     * 检查字符是否为表情符号
     */
    private fun isEmoji(codePoint: Int): Boolean {
        // Matches a fixed set of Unicode ranges for common emoji blocks, regional indicators,
        // miscellaneous symbols and dingbats, plus the zero-width joiner and variation selector-16
        // so joined emoji pass as all-emoji; code points outside these, such as digits, count as
        // non-emoji.
        return (codePoint in 0x1F600..0x1F64F) ||
                (codePoint in 0x1F300..0x1F5FF) ||
                (codePoint in 0x1F680..0x1F6FF) ||
                (codePoint in 0x1F1E0..0x1F1FF) ||
                (codePoint in 0x2600..0x26FF) ||
                (codePoint in 0x2700..0x27BF) ||
                (codePoint in 0x1F900..0x1F9FF) ||
                (codePoint in 0x1FA70..0x1FAFF) ||
                (codePoint in 0x1F700..0x1F77F) ||
                (codePoint == 0x200D) ||
                (codePoint == 0xFE0F)
    }
}
