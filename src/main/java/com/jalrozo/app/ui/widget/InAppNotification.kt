/*
 * Shows a banner for incoming chat messages over the top of the front activity, one message at a
 * time. show() posts to the main thread, drops messages that should not notify and queues the
 * rest. showNextNotification() polls the queue, builds text from the message type, plays the
 * default notification sound and inflates a banner into the activity's content view.
 * isShowingNotification, currentNotificationView and dismissRunnable are touched only on the main
 * thread. A banner ends either by its delayed dismiss, which animates out and then shows the next
 * queued message, or by a tap, which removes it at once and opens the chat.
 */
package com.jalrozo.app.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import com.google.gson.JsonObject
import com.jalrozo.app.App
import com.jalrozo.app.R
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 应用内消息通知
 * 在当前页面顶部显示，自动消失或点击跳转
 */
object InAppNotification {

    /**
     * The banner currently attached, or null; it is cleared as soon as a dismiss begins.
     */
    private var currentNotificationView: View? = null
    private var dismissRunnable: Runnable? = null
    /**
     * Main-looper handler. All state changes here run on the main thread, so the plain vars need
     * no locking.
     */
    private val handler = Handler(Looper.getMainLooper())
    private const val AUTO_DISMISS_DELAY = 3000L // 3秒后自动消失

    // 消息队列，用于处理多条消息
    private val messageQueue = ConcurrentLinkedQueue<JsonObject>()
    /**
     * True from the moment a message is polled until the queue is found empty or a banner is
     * tapped. While true, show() only enqueues.
     */
    private var isShowingNotification = false

    /**
     * 显示新消息通知
     */
    fun show(messageJson: JsonObject) {
        handler.post {
            try {
                // 检查是否开启了消息提醒
                val user = UserConfig.getUser()
                // A stored user with is_msg_remind 0 turns banners off; with no stored user, the
                // remaining checks still run.
                if (user != null && user.is_msg_remind == 0) {
                    return@post
                }

                // Messages whose user_id matches the signed-in id are the user's own and are
                // dropped. If either id is missing, the message passes.
                val userId = messageJson.get("user_id")?.asString
                val currentUserId = user?.id

                // 如果是自己的消息，不显示通知
                if (userId != null && userId == currentUserId) {
                    return@post
                }

                // 检查是否在当前聊天页面
                val chatId = messageJson.get("chat_id")?.asString
                // Skips messages for the chat currently open, as recorded in
                // ChatViewModel.currentChatId.
                if (chatId != null && chatId == ChatViewModel.currentChatId) {
                    return@post
                }

                // 检查通知权限
                if (!App.instance.isNotificationEnabled()) {
                    return@post
                }

                // 加入队列
                messageQueue.offer(messageJson)

                // 如果当前没有显示通知，开始显示
                if (!isShowingNotification) {
                    // Starts the chain only when idle; otherwise the banner on screen pulls the
                    // next item when it is dismissed.
                    showNextNotification()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 显示下一条通知
     */
    private fun showNextNotification() {
        // An empty queue ends the chain and marks the notifier idle.
        val messageJson = messageQueue.poll() ?: run {
            isShowingNotification = false
            return
        }

        // Set before any work, so show() calls arriving meanwhile just enqueue.
        isShowingNotification = true

        try {
            // With no unpaused activity, the message is discarded and the next one tried. The
            // recursion goes on until a banner shows or the queue is empty.
            val currentActivity = getCurrentActivity() ?: run {
                // 当前 Activity 不可用，跳过此条
                showNextNotification()
                return
            }

            // Messages with no type are skipped the same way.
            val messageType = messageJson.get("type")?.asString ?: run {
                showNextNotification()
                return
            }
            val chatId = messageJson.get("chat_id")?.asString ?: ""
            // chat_type is taken as 2 when absent; navigateToChat opens the group screen only when
            // it equals ChatType.GROUP.value.
            val chatType = messageJson.get("chat_type")?.asInt ?: 2
            val userObj = messageJson.getAsJsonObject("user")
            val senderName = userObj?.get("nickname")?.asString ?: "新消息"
            val senderAvatar = userObj?.get("avatar")?.asString ?: ""

            // 根据消息类型获取消息内容
            val messageContent = getMessageContent(messageJson, messageType)

            // 播放提示音
            playNotificationSound(currentActivity)

            // 显示通知 View
            showNotificationView(
                currentActivity,
                senderName,
                messageContent,
                senderAvatar,
                chatId,
                chatType,
                messageJson
            )

        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while building this banner drops the message and moves on to the next.
            showNextNotification()
        }
    }

    private fun showNotificationView(
        activity: Activity,
        senderName: String,
        messageContent: String,
        senderAvatar: String,
        chatId: String,
        chatType: Int,
        messageJson: JsonObject
    ) {
        // 如果已有通知显示，先移除
        currentNotificationView?.let { view ->
            dismissRunnable?.let { handler.removeCallbacks(it) }
            (view.parent as? ViewGroup)?.removeView(view)
        }
        // A previous banner is removed without animation and its pending dismiss cancelled, so at
        // most one banner is attached.
        currentNotificationView = null

        val decorView = activity.window.decorView as ViewGroup
        // The banner is added to the activity's android.R.id.content container, positioned with
        // FrameLayout params and top gravity.
        val contentView = decorView.findViewById<ViewGroup>(android.R.id.content)

        // 加载通知布局
        val notificationView = LayoutInflater.from(activity).inflate(
            R.layout.view_in_app_notification,
            contentView,
            false
        )

        // 设置数据
        val tvTitle = notificationView.findViewById<TextView>(R.id.tvNotificationTitle)
        val tvContent = notificationView.findViewById<TextView>(R.id.tvNotificationContent)
        val ivAvatar = notificationView.findViewById<ImageView>(R.id.ivNotificationAvatar)

        tvTitle.text = senderName
        tvContent.text = messageContent

        // 加载头像
        if (senderAvatar.isNotEmpty()) {
            // Coil loads the avatar asynchronously and circle-crops it, showing default_logo while
            // loading and on error.
            val imageLoader = Coil.imageLoader(ivAvatar.context)
            imageLoader.enqueue(
                ImageRequest.Builder(ivAvatar.context)
                    .data(senderAvatar)
                    .crossfade(true)
                    .placeholder(R.mipmap.default_logo)
                    .error(R.mipmap.default_logo)
                    .transformations(CircleCropTransformation())
                    .target(ivAvatar)
                    .build()
            )
        } else {
            ivAvatar.setImageResource(R.mipmap.default_logo)
        }

        // 设置通知位置（顶部，状态栏下方）
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.TOP
            val statusBarHeight = getStatusBarHeight(activity)
            // Margins are raw pixels, not dp: the status bar height plus 16 px on top, and 16 px
            // on each side.
            topMargin = statusBarHeight + 16
            leftMargin = 16
            rightMargin = 16
        }

        contentView.addView(notificationView, layoutParams)
        currentNotificationView = notificationView

        // 入场动画
        notificationView.translationY = -200f
        // The banner starts 200 px above and transparent, then slides down and fades in over 300
        // ms.
        notificationView.alpha = 0f
        notificationView.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(300)
            .start()

        // 点击跳转
        notificationView.setOnClickListener {
            // The banner is removed before the chat activity starts. With an empty chatId, the tap
            // only removes it.
            dismissAndShowNext()
            navigateToChat(activity, chatId, chatType, messageJson)
        }

        // 设置自动消失
        dismissRunnable = Runnable {
            dismiss()
        }

        // 如果有多条消息，缩短显示时间
        val delay = if (messageQueue.isNotEmpty()) {
            // While more messages are waiting, each banner stays 1.5 s instead of 3 s.
            AUTO_DISMISS_DELAY / 2
        } else {
            AUTO_DISMISS_DELAY
        }

        // The runnable is kept so a replacement banner, a tap or dismiss() can cancel it.
        handler.postDelayed(dismissRunnable!!, delay)
    }

    /**
     * 消失当前通知，并显示下一条
     */
    private fun dismiss() {
        // Cancels the timer, since dismiss can be reached without it firing.
        dismissRunnable?.let { handler.removeCallbacks(it) }
        
        currentNotificationView?.let { view ->
            view.animate()
                .translationY(-200f)
                .alpha(0f)
                .setDuration(200)
                .setListener(object : AnimatorListenerAdapter() {
                    // The next banner is posted only after the 200 ms exit animation ends, so it
                    // follows the old one instead of overlapping its slide.
                    override fun onAnimationEnd(animation: Animator) {
                        (view.parent as? ViewGroup)?.removeView(view)
                        // 显示下一条
                        handler.post { showNextNotification() }
                    }
                })
                .start()
        }
        // Cleared at once, so later calls do not touch the view that is still animating out.
        currentNotificationView = null
    }

    /**
     * 立即移除当前通知并重置显示状态
     */
    private fun dismissAndShowNext() {
        dismissRunnable?.let { handler.removeCallbacks(it) }
        
        currentNotificationView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
        }
        currentNotificationView = null
        // Unlike dismiss(), nothing is posted here. Clearing the flag lets the next show() call
        // restart the queue, and earlier queued messages wait until then.
        isShowingNotification = false
    }

    /**
     * 跳转到聊天页面
     */
    private fun navigateToChat(activity: Activity, chatId: String, chatType: Int, messageJson: JsonObject) {
        // An empty chatId, the default when chat_id is absent, leaves nowhere to navigate.
        if (chatId.isEmpty()) return

        // Group chats pass the group id and name from the message. Any other chat_type opens a
        // private chat with the sender's id, nickname and avatar, with chat_type set to
        // ChatType.PRIVATE.value.
        val intent = if (chatType == ChatType.GROUP.value) {
            val groupId = messageJson.get("group_id")?.asString ?: ""
            val groupName = messageJson.get("group_name")?.asString ?: ""
            Intent(activity, GroupChatActivity::class.java).apply {
                putExtra("chat_id", chatId)
                putExtra("group_id", groupId)
                putExtra("group_name", groupName)
            }
        } else {
            val userObj = messageJson.getAsJsonObject("user")
            val senderId = userObj?.get("id")?.asString ?: ""
            val senderName = userObj?.get("nickname")?.asString ?: ""
            val senderAvatar = userObj?.get("avatar")?.asString ?: ""
            Intent(activity, ChatActivity::class.java).apply {
                putExtra("chat_id", chatId)
                putExtra("chat_type", ChatType.PRIVATE.value)
                putExtra("chat_user_id", senderId)
                putExtra("chat_name", senderName)
                putExtra("chat_avatar", senderAvatar)
            }
        }

        activity.startActivity(intent)
    }

    /**
     * 根据消息类型获取消息内容
     */
    private fun getMessageContent(messageJson: JsonObject, messageType: String): String {
        // Text messages show content.text, and media types show a bracketed label. livekit calls
        // show a video invite only for type video and a voice invite otherwise. Unknown types and
        // any parse error give the generic line.
        return try {
            when (messageType) {
                "text" -> {
                    val contentObj = messageJson.getAsJsonObject("content")
                    contentObj?.get("text")?.asString ?: "发送了一条消息"
                }
                "image" -> "[图片]"
                "audio" -> "[语音]"
                "video" -> "[视频]"
                "file" -> "[文件]"
                "livekit" -> {
                    val contentObj = messageJson.getAsJsonObject("content")
                    val livekitType = contentObj?.get("type")?.asString
                    when (livekitType) {
                        "video" -> "邀请你视频通话"
                        "audio" -> "邀请你语音通话"
                        else -> "邀请你语音通话"
                    }
                }
                else -> "发送了一条消息"
            }
        } catch (e: Exception) {
            "发送了一条消息"
        }
    }

    /**
     * 播放通知提示音
     */
    private fun playNotificationSound(context: Context) {
        try {
            // Plays the default notification ringtone. getRingtone may return null, and failures
            // are only logged.
            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val ringtone = RingtoneManager.getRingtone(context, notification)
            ringtone?.play()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取当前 Activity
     */
    private fun getCurrentActivity(): Activity? {
        // Reads ActivityThread's mActivities map by reflection and returns the activity of the
        // first record whose paused flag is false. If several are unpaused, map order decides. Any
        // reflection failure, a non-ArrayMap value or no unpaused record yields null.
        return try {
            val activityManager = App.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread")
            val currentActivityThread = currentActivityThreadMethod.invoke(null)
            
            val activitiesField = activityThreadClass.getDeclaredField("mActivities")
            activitiesField.isAccessible = true
            val activities = activitiesField.get(currentActivityThread)
            
            if (activities is ArrayMap<*, *>) {
                activities.values?.forEach { record ->
                    val recordClass = record!!::class.java
                    val pausedField = recordClass.getDeclaredField("paused")
                    pausedField.isAccessible = true
                    if (!pausedField.getBoolean(record)) {
                        val activityField = recordClass.getDeclaredField("activity")
                        activityField.isAccessible = true
                        return activityField.get(record) as? Activity
                    }
                }
            }
            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform status_bar_height dimen by name, returning 0 when the id is not
        // found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * 检查通知权限
     */
    private fun Context.isNotificationEnabled(): Boolean {
        // Reports whether the app may post notifications; if the check throws, notifications are
        // treated as enabled.
        return try {
            val notificationManagerCompat = NotificationManagerCompat.from(this)
            notificationManagerCompat.areNotificationsEnabled()
        } catch (e: Exception) {
            true
        }
    }
}
