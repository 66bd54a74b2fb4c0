/*
 * Turns incoming socket JSON messages into Android system notifications. showSystemMsg drops a
 * message if reminders are off, if it is an already-read call, if it is the user's own chat
 * message, or if do-not-disturb is set. Otherwise it passes the message to showNotification, which
 * ensures a channel exists, builds the title, text and tap intent, and posts the notification.
 * Non-call notifications are recorded per chat id in two parallel maps so
 * cancelNotificationsForChat can later remove them by tag and id. Calls reuse one fixed id, so a
 * new call replaces the previous one.
 */
package com.jalrozo.app.websocket

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.jalrozo.app.App
import com.jalrozo.app.R
import com.jalrozo.app.config.ChatSetConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.ui.call.VideoCallActivity
import com.jalrozo.app.ui.call.VoiceCallActivity
import com.jalrozo.app.ui.main.MainActivity

/**
 * 系统消息推送处理类
 */
object SystemMsgPush {
    
    private const val CHANNEL_ID = "chat_messages"
    private const val CALL_CHANNEL_ID = "call_messages"
    private const val CALL_NOTIFICATION_ID = 1000
    /**
     * Counter for chat notification ids, starting above CALL_NOTIFICATION_ID so the two ranges
     * never meet; read before the post-increment, the first chat notification gets 2000 and the
     * field becomes 2001.
     */
    private var notificationId = 2000
    
    /**
     * Paired with chatIdToNotificationTags: both lists are appended together, so index i of one
     * matches index i of the other, and cancelNotificationsForChat relies on that alignment.
     */
    private val chatIdToNotificationIds = mutableMapOf<String, MutableList<Int>>()
    private val chatIdToNotificationTags = mutableMapOf<String, MutableList<String>>()
    
    /**
     * 处理系统消息
     */
    fun showSystemMsg(json: JsonObject) {
        // Missing fields become empty strings, and with no logged-in user currentUserId is empty
        // as well.
        val msgType = json.get("type")?.asString ?: ""
        val senderId = json.get("user_id")?.asString ?: ""
        val chatId = json.get("chat_id")?.asString ?: ""
        val user = UserConfig.getUser()
        val currentUserId = user?.id ?: ""

        // 检查消息提醒设置
        if (user != null && user.is_msg_remind == 0) {
            return
        }

        // 对于 livekit 消息，my_is_read 为 1 时不显示通知
        if (msgType == "livekit") {
            // A missing my_is_read counts as 0, so the call notification is shown.
            val myIsRead = json.get("my_is_read")?.asInt ?: 0
            if (myIsRead == 1) {
                return
            }
        }

        // 过滤自己发送的聊天消息
        val chatMessageTypes = listOf("text", "image", "audio", "video", "file", "user", "group")
        // The non-empty check stops a false match when both ids are empty, for example no
        // logged-in user and no user_id field, which would otherwise hide every chat message.
        if (chatMessageTypes.contains(msgType) && senderId.isNotEmpty() && senderId == currentUserId) {
            return
        }

        // 检查免打扰设置
        if (chatId.isNotEmpty() && isNotDisturbEnabled(chatId, senderId)) {
            return
        }

        // 显示通知
        showNotification(json)
    }
    
    /**
     * 检查是否免打扰
     */
    private fun isNotDisturbEnabled(chatId: String, senderId: String): Boolean {

        // Any exception here is treated as not muted, so a lookup failure leads to a notification
        // rather than silence.
        try {
            // 检查群聊或私聊是否开启免打扰
            val chatList = ChatViewModel.chatListLiveData.value ?: emptyList()
            // Reads the current LiveData snapshot; if the chat list has not been loaded yet it is
            // empty and only the friend config below can mute.
            val chat = chatList.find { it.id == chatId }
            if (chat?.is_not_disturb == 1) {
                return true
            }
            
            // 检查好友聊天配置中的免打扰（使用发送者ID，即好友ID）
            if (senderId.isNotEmpty()) {
                // Keyed by the sender, not the chat, so a friend marked not-disturb also mutes
                // that sender's messages in any chat that is not itself muted.
                val friendConfig = ChatSetConfig.getFriendChatConfig(senderId)
                if (friendConfig?.isNotDisturb == true) {
                    return true
                }
            }
        } catch (e: Exception) {
            // 忽略错误
        }
        return false
    }
    
    /**
     * 显示通知
     */
    private fun showNotification(json: JsonObject) {
        // Without an application instance nothing is posted and nothing is recorded.
        val app = App.instance ?: return

        try {
            // On API 33 and later notifications need the runtime permission; when it is denied the
            // method returns before creating channels or touching the tracking maps.
            if (Build.VERSION.SDK_INT >= 33) {
                val permissionCheck = ContextCompat.checkSelfPermission(
                    app,
                    android.Manifest.permission.POST_NOTIFICATIONS
                )
                if (permissionCheck != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }

            // Unlike showSystemMsg, a missing type defaults to "system" here, so it gets the
            // system title and the content.text body.
            val msgType = json.get("type")?.asString ?: "system"
            val isCall = msgType == "livekit"
            
            // 对于通话消息，使用专门的通话通知渠道
            if (isCall) {
                // On API 26 and later a notification posted to a channel that does not exist is
                // not shown, so the channel is ensured before notify.
                createCallNotificationChannel(app)
            } else {
                createNotificationChannelIfNeeded(app)
            }
            
            val title = getNotificationTitle(msgType)
            val content = getNotificationContent(json, msgType)
            
            // 创建跳转Intent
            val intent = if (isCall) {
                // 通话消息：构建通话Activity
                // 从 content 字段中获取 type（voice 或 video）
                val contentObj = json.getAsJsonObject("content")
                // Only a content type of exactly "video" opens the video screen; "voice", any
                // other value or a missing field opens the voice screen.
                val callTypeFromContent = contentObj?.get("type")?.asString
                val chatId = json.get("chat_id")?.asString ?: ""
                val senderId = json.get("user_id")?.asString ?: ""
                val senderName = json.getAsJsonObject("user")?.get("nickname")?.asString ?: "对方"
                
                val activityClass = if (callTypeFromContent == "video") VideoCallActivity::class.java else VoiceCallActivity::class.java
                Intent(app, activityClass).apply {
                    putExtra("chat_id", chatId)
                    putExtra("user_id", senderId)
                    putExtra("user_name", senderName)
                    putExtra("call_type", if (callTypeFromContent == "video") "video" else "voice")
                    putExtra("is_incoming", true)
                    // NEW_TASK is needed because the activity is started from the application
                    // context, not from an activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            } else {
                // 其他消息：跳转到主页
                Intent(app, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    
                    // 添加额外的数据，以便在 MainActivity 中处理
                    val jsonChatId = json.get("chat_id")?.asString
                    // Without a chat_id the tap just opens MainActivity with no extras.
                    if (!jsonChatId.isNullOrEmpty()) {
                        putExtra("chat_id", jsonChatId)
                        putExtra("from_notification", true)
                        
                        // 如果是消息类型，尝试获取聊天类型和名称
                        val msgTypeForIntent = json.get("type")?.asString ?: ""
                        // Only these five content types carry chat_type and name extras; other
                        // types get just chat_id and from_notification.
                        if (msgTypeForIntent in listOf("file", "text", "audio", "image", "video")) {
                            // Only chat_type 3 is handled as a group; a missing value defaults to
                            // 2 and every value other than 3 takes the single-chat branch.
                            val chatType = json.get("chat_type")?.asInt ?: 2 // 默认单聊
                            putExtra("chat_type", chatType)
                            
                            // 根据聊天类型获取名称
                            when (chatType) {
                                3 -> { // 群聊
                                    json.get("group_id")?.asString?.let { putExtra("group_id", it) }
                                    // 尝试从消息中获取群名称
                                    json.get("group_name")?.asString?.let { putExtra("group_name", it) }
                                }
                                else -> { // 单聊
                                    // 从发送者信息中获取
                                    val senderInfo = json.getAsJsonObject("user")
                                    senderInfo?.let {
                                        it.get("id")?.asString?.let { userId -> putExtra("chat_user_id", userId) }
                                        it.get("nickname")?.asString?.let { nickname -> putExtra("chat_name", nickname) }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The request code is the counter's current value, which for a chat message equals the
            // id it is about to receive, so each chat notification keeps its own PendingIntent
            // instead of FLAG_UPDATE_CURRENT rewriting another's extras.
            val pendingIntent = PendingIntent.getActivity(
                app,
                notificationId,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )

            // 构建通知
            val channelIdToUse = if (isCall) CALL_CHANNEL_ID else CHANNEL_ID
            val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as 
                NotificationManager
            
            // Calls cancel and reuse id 1000, so at most one call notification is visible at a
            // time.
            val notificationIdToUse = if (isCall) {
                // 通话消息：先取消之前的通话通知
                manager.cancel(CALL_NOTIFICATION_ID)
                CALL_NOTIFICATION_ID
            } else {
                // 其他消息：使用唯一的 ID
                notificationId++
            }
            // The timestamp makes the tag unique per post; since notify and cancel must match both
            // tag and id, the tag is stored alongside the id for later cancellation.
            val notificationTag = "msg_${notificationIdToUse}_${System.currentTimeMillis()}"
            
            val largeIcon = BitmapFactory.decodeResource(
                app.resources,
                R.mipmap.default_logo
            )
            var builder = NotificationCompat.Builder(app, channelIdToUse)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setGroup("xzzl_messages")
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_ALL)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            
            // 对于通话消息，设置特殊属性
            if (isCall) {
                // From API 26 the channel's sound, vibration and importance govern what happens;
                // the builder's sound, vibration and priority matter only on older versions.
                builder = builder
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setSound(Uri.parse("android.resource://${app.packageName}/${R.raw.ringtone}"))
                    .setVibrate(longArrayOf(0, 1000, 500, 1000, 500, 1000))
                
                // 对于来电，设置为全屏通知（在锁屏上也显示为全屏）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The same PendingIntent that opens the call screen on tap is used as the
                    // full-screen intent, but only from API 29 here.
                    builder.setFullScreenIntent(pendingIntent, true)
                }
            } else {
                builder = builder
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(longArrayOf(0, 300, 200, 300))
            }
            
            val notification = builder.build()

            // 记录通知ID
            val chatId = json.get("chat_id")?.asString
            // 对于通话消息，不记录到 chatIdToNotificationIds，因为每次都使用同一个 ID
            if (!isCall && !chatId.isNullOrEmpty()) {
                // Calls and messages without a chat_id are never recorded, so
                // cancelNotificationsForChat cannot remove them.
                chatIdToNotificationIds.getOrPut(chatId) { mutableListOf() }.add(notificationIdToUse)
                chatIdToNotificationTags.getOrPut(chatId) { mutableListOf() }.add(notificationTag)
            }

            // 显示通知
            // A call goes without a tag, so the cancel by id above removes the previous call.
            manager.notify(if (isCall) null else notificationTag, notificationIdToUse, notification)
            
            // 对于通话消息，延迟1秒后遍历当前的活动通知
            if (isCall) {
                Handler(Looper.getMainLooper()).postDelayed({
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val notifications = manager.activeNotifications
                        notifications.forEach { _ -> }
                    }
                }, 1000)
            }
        } catch (e: Exception) {
            // 忽略错误
        }
    }
    
    /**
     * 创建通知渠道
     */
    private fun createNotificationChannelIfNeeded(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as 
                NotificationManager
            
            // 检查通知渠道是否存在且已正确配置
            val existingChannel = manager.getNotificationChannel(CHANNEL_ID)
            
            // 如果通知渠道存在但缺少声音或重要性不够，删除并重新创建
            val shouldRecreate = if (existingChannel != null) {
                // A channel the user silenced or lowered is deleted and recreated on the next chat
                // notification, because it fails this check.
                val hasSound = existingChannel.sound != null
                // 检查重要性（如果当前重要性低于 IMPORTANCE_HIGH 或没有设置，需要重新创建）
                val importance = existingChannel.importance
                // IMPORTANCE_NONE is 0 and therefore already below IMPORTANCE_HIGH, so the test
                // comes down to no sound or importance under HIGH.
                val needsRecreate = !hasSound || 
                    importance < NotificationManager.IMPORTANCE_HIGH || 
                    importance == NotificationManager.IMPORTANCE_NONE
                needsRecreate
            } else {
                false
            }
            
            // A channel that already has a sound and HIGH importance is left untouched; a missing
            // channel is created without a delete.
            if (existingChannel == null || shouldRecreate) {
                // 如果通知渠道不存在或配置不正确，删除并重新创建
                if (shouldRecreate && existingChannel != null) {
                    manager.deleteNotificationChannel(CHANNEL_ID)
                }
                
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    "聊天消息",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "聊天消息通知"
                    setShowBadge(true) // 显示角标
                    enableVibration(true) // 启用震动
                    setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        android.media.AudioAttributes.Builder()
                            .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                    )
                }
                manager.createNotificationChannel(channel)
            }
        }
    }
    
    /**
     * 创建通话通知渠道
     */
    private fun createCallNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as 
                NotificationManager
            
            // 检查通话通知渠道是否存在
            val existingChannel = manager.getNotificationChannel(CALL_CHANNEL_ID)
            
            // Unlike the chat channel, an existing call channel is never checked or recreated, so
            // any settings the user changed are kept.
            if (existingChannel == null) {
                // 如果通知渠道不存在，创建新的通话通知渠道
                val channel = NotificationChannel(
                    CALL_CHANNEL_ID,
                    "来电通知",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "语音和视频通话通知"
                    setShowBadge(true)
                    enableVibration(true)
                    enableLights(true)
                    setSound(
                        Uri.parse("android.resource://${context.packageName}/${R.raw.ringtone}"),
                        android.media.AudioAttributes.Builder()
                            .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .build()
                    )
                    // 设置震动模式
                    vibrationPattern = longArrayOf(0, 1000, 500, 1000, 500, 1000)
                }
                manager.createNotificationChannel(channel)
            }
        }
    }
    
    /**
     * 获取通知标题
     */
    private fun getNotificationTitle(type: String): String {
        // Any type not listed, including the empty string, gets the app-branded fallback title.
        return when (type) {
            "livekit" -> "来电"
            "file", "text", "audio", "image", "video" -> "新消息"
            "friend_apply" -> "好友申请"
            "group_apply" -> "群申请"
            "system" -> "系统通知"
            "tip" -> "提示消息"
            "bulletin" -> "群公告"
            else -> "XZZL消息"
        }
    }
    
    /**
     * 获取通知内容
     */
    private fun getNotificationContent(json: JsonObject, type: String): String {
        // Gson's getAsJsonObject throws if "user" or "content" is present but not an object, and
        // asString throws on a JSON null; either case falls back to the generic text.
        return try {
            when (type) {
                "file" -> {
                    val sender = json.getAsJsonObject("user")?.get("nickname")?.asString ?: "用户"
                    "$sender 发送了文件"
                }
                "text" -> {
                    val sender = json.getAsJsonObject("user")?.get("nickname")?.asString ?: "用户"
                    val text = json.getAsJsonObject("content")?.get("text")?.asString ?: "发送了一条消息"
                    "$sender: $text"
                }
                "image" -> {
                    val sender = json.getAsJsonObject("user")?.get("nickname")?.asString ?: "用户"
                    "$sender 发送了一张图片"
                }
                "audio" -> {
                    val sender = json.getAsJsonObject("user")?.get("nickname")?.asString ?: "用户"
                    "$sender 发送了语音消息"
                }
                "video" -> {
                    val sender = json.getAsJsonObject("user")?.get("nickname")?.asString ?: "用户"
                    "$sender 发送了视频"
                }
                "livekit" -> {
                    val sender = json.getAsJsonObject("user")?.get("nickname")?.asString ?: "用户"
                    val content = json.getAsJsonObject("content")
                    val insideType = content?.get("type")?.asString
                    val operation = content?.get("operation")?.asString
                    
                    when {
                        // With operation "open" and content type "video" the text is a video
                        // invitation; any other type gives a voice invitation, and an unknown
                        // operation gives a generic call text.
                        operation == "open" -> if (insideType == "video") "$sender 邀请你视频通话" else "$sender 邀请你语音通话"
                        operation == "close" -> "通话已结束"
                        else -> "$sender 发起通话"
                    }
                }
                "friend_apply" -> {
                    val sender = json.getAsJsonObject("user")?.get("nickname")?.asString ?: "用户"
                    "$sender 申请添加你为好友"
                }
                "group_apply" -> {
                    val sender = json.getAsJsonObject("user")?.get("nickname")?.asString ?: "用户"
                    "$sender 申请加入群聊"
                }
                "bulletin" -> {
                    val sender = json.getAsJsonObject("user")?.get("nickname")?.asString ?: "管理员"
                    "$sender 发布了新群公告"
                }
                "system", "tip" -> {
                    // 系统通知和提示消息：使用 content.text 作为通知内容
                    json.getAsJsonObject("content")?.get("text")?.asString ?: "收到一条消息"
                }
                else -> "收到一条新消息"
            }
        } catch (e: Exception) {
            "收到一条新消息"
        }
    }
    
    /**
     * 取消指定聊天的所有通知
     */
    fun cancelNotificationsForChat(chatId: String) {
        val app = App.instance ?: return
        try {
            val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as 
                NotificationManager
            
            // Both lists must exist; if either is missing nothing is cancelled and the map entries
            // are kept.
            val ids = chatIdToNotificationIds[chatId]
            val tags = chatIdToNotificationTags[chatId]
            
            if (ids != null && tags != null) {
                ids.forEachIndexed { index, id ->
                    val tag = tags.getOrNull(index)
                    if (tag != null) {
                        manager.cancel(tag, id)
                    } else {
                        manager.cancel(id)
                    }
                }
                
                // Entries are removed after cancelling, so a repeated call for the same chat finds
                // nothing and does nothing.
                chatIdToNotificationIds.remove(chatId)
                chatIdToNotificationTags.remove(chatId)
            }
        } catch (e: Exception) {
            // 忽略错误
        }
    }
}
