/*
 * Parses each raw push string into a JsonObject and drops repeats through MessageDedup, keyed on
 * the id field. It then routes the message by its type field to the chat, system-notification,
 * in-app banner or application-count handlers. For message types, whether the app is in the
 * foreground decides between a system notification and an in-app banner. LiveKit pushes also go
 * through handleLivekitPush, which turns the operation field into an in-package broadcast or an
 * incoming-call activity launch.
 */
package com.jalrozo.app.websocket

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalrozo.app.App
import com.jalrozo.app.push.MessageDedup
import com.jalrozo.app.ui.call.VideoCallActivity
import com.jalrozo.app.ui.call.VoiceCallActivity
import com.jalrozo.app.ui.widget.InAppNotification
import ex.ss.lib.components.log.SSLog

/**
 * 推送消息总路由入口。
 *
 * 按消息类型分发给各自的处理对象：
 *  - [ChatMsgPush]   聊天消息：更新聊天列表、标记已读、撤回等
 *  - [SystemMsgPush]  系统通知：显示通知栏通知
 *  - [FriendApplyPush] 好友申请：未处理数量刷新
 *  - [GroupApplyPush]  群申请：未处理数量刷新
 */
object PushRoute {

    private const val TAG = "chat_ts"

    private val gson = Gson()

    /**
     * Any parse failure, such as a non-object payload or an unreadable field, ends in the catch
     * below and is only logged.
     */
    fun dispatchPush(message: String) {
        try {
            val json = gson.fromJson(message, JsonObject::class.java)
            // A message without a type field returns here silently, before reaching the dedup
            // check.
            val type = json.get("type")?.asString ?: return

            // 消息去重
            val msgId = json.get("id")?.asString
            val chatId = json.get("chat_id")?.asString
            if (MessageDedup.isDuplicate(msgId)) {
                SSLog.w(TAG, "消息被去重过滤: msgId=$msgId, type=$type, chatId=$chatId")
                return
            }

            SSLog.d(TAG, "处理推送消息: type=$type, msgId=$msgId, chatId=$chatId")

            // Types not listed fall to the else branch and are only logged at debug level.
            when (type) {
                "system", "tip" -> {
                    // System and tip messages never show an in-app banner; they notify only when
                    // the app is in the background.
                    ChatMsgPush.updateChatList(json)
                    // 应用不在前台时才弹系统通知
                    if (!App.instance.isInForeground()) {
                        SystemMsgPush.showSystemMsg(json)
                    }
                }
                "chat_update" -> {
                    ChatMsgPush.updateChatInfo(json)
                }
                "read", "my_read" -> {
                    ChatMsgPush.markMsgRead(json)
                }
                "user", "group", "text", "image", "audio", "video", "file", "bulletin" -> {
                    // Chat content types always update the chat list first, then take exactly one
                    // notification path.
                    ChatMsgPush.updateChatList(json)
                    // 应用在前台：走 InAppNotification；
                    // 应用不在前台：走系统通知
                    if (!App.instance.isInForeground()) {
                        SystemMsgPush.showSystemMsg(json)
                    } else {
                        InAppNotification.show(json)
                    }
                }
                "evacuate" -> {
                    ChatMsgPush.revokeChatMsg(json)
                }
                "friend_apply" -> {
                    FriendApplyPush.refreshFriendCount(json)
                }
                "group_apply" -> {
                    GroupApplyPush.refreshGroupCount(json)
                }
                "livekit" -> {
                    val content = json.getAsJsonObject("content")
                    // Defaults to unknown when content or operation is missing, so such a push
                    // never matches open below.
                    val operation = content?.get("operation")?.asString ?: "unknown"
                    ChatMsgPush.updateChatList(json)
                    // handleLivekitPush catches its own exceptions, so a failed call action does
                    // not stop the notification check that follows.
                    handleLivekitPush(json)
                    // Example: operation open while backgrounded gives both the call-screen launch
                    // attempt and a system notification; in the foreground, only the launch.
                    if (!App.instance.isInForeground() && operation == "open") {
                        SystemMsgPush.showSystemMsg(json)
                    }
                }
                else -> {
                    SSLog.d(TAG, "未处理的消息类型: $type")
                }
            }
        } catch (e: Exception) {
            SSLog.e(TAG, "dispatchPush解析错误: ${e.message}")
        }
    }

    /**
     * 处理 LiveKit 音视频通话推送。
     * operation 可为 conn / close / open
     */
    private fun handleLivekitPush(json: JsonObject) {
        try {
            val content = json.getAsJsonObject("content") ?: return
            val operation = content.get("operation")?.asString ?: return
            val callType = content.get("type")?.asString ?: "audio"
            // Only audio becomes voice, and a missing type defaults to audio; any other value,
            // video included, becomes video.
            val callTypeStr = if (callType == "audio") "voice" else "video"
            // chatId falls back to an empty string and is still put into every broadcast and
            // intent below.
            val chatId = json.get("chat_id")?.asString ?: ""

            when (operation) {
                "conn" -> {
                    // 获取 Token、WebSocket 地址、callType、chatId
                    val token = content.get("token")?.asString ?: ""
                    val host = content.get("host")?.asString ?: ""
                    val roomName = content.get("room_name")?.asString ?: ""
                    val wsUrl = when {
                        host.startsWith("ws://") || host.startsWith("wss://") -> host
                        host.isNotEmpty() -> "ws://$host"
                        else -> "ws://203.0.113.10:7880"
                    }
                    // 发送广播，通知当前通话页面连接
                    val intent = Intent("com.jalrozo.app.START_CONNECTION").apply {
                        setPackage(App.instance.packageName)
                        putExtra("token", token)
                        putExtra("ws_url", wsUrl)
                        putExtra("call_type", callTypeStr)
                        putExtra("chat_id", chatId)
                        putExtra("room_name", roomName)
                    }
                    App.instance.sendBroadcast(intent)
                }
                "close" -> {
                    // 取消通知
                    cancelCallNotifications()
                    // 发送广播，通知当前通话页面关闭
                    val intent = Intent("com.jalrozo.app.CLOSE_CALL").apply {
                        // The close broadcast carries only chat_id and is sent after all app
                        // notifications have been cancelled.
                        setPackage(App.instance.packageName)
                        putExtra("chat_id", chatId)
                    }
                    App.instance.sendBroadcast(intent)
                }
                "open" -> {
                    // my_is_read 为 1 时不弹来电界面
                    val myIsRead = json.get("my_is_read")?.asInt ?: 0
                    // A value of 1 stops here, so no call screen is launched for that push.
                    if (myIsRead == 1) return
                    // 启动来电界面
                    val userObj = json.getAsJsonObject("user")
                    val userName = userObj?.get("nickname")?.asString ?: "未知"
                    val userAvatar = userObj?.get("avatar")?.asString ?: ""
                    val userId = json.get("user_id")?.asString ?: ""
                    val activityClass = if (callTypeStr == "video") {
                        VideoCallActivity::class.java
                    } else {
                        VoiceCallActivity::class.java
                    }
                    val intent = Intent(App.instance, activityClass).apply {
                        putExtra("chat_id", chatId)
                        putExtra("user_id", userId)
                        putExtra("user_name", userName)
                        putExtra("user_avatar", userAvatar)
                        putExtra("call_type", callTypeStr)
                        putExtra("is_incoming", true)
                        // NEW_TASK is needed because the activity is started from the application
                        // context; SINGLE_TOP with CLEAR_TOP reuses an existing instance in the
                        // task instead of stacking a new one.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    // Any exception from startActivity is absorbed by the catch below without
                    // logging.
                    App.instance.startActivity(intent)
                }
            }
        } catch (_: Exception) {
            // 忽略自定义电话界面的错误
        }
    }

    /**
     * 取消所有通知。
     */
    private fun cancelCallNotifications() {
        try {
            val nm = App.instance.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (n in nm.activeNotifications) {
                }
            }
            // cancelAll removes every notification this app has posted, not only call
            // notifications.
            nm.cancelAll()
            // 延迟 500 毫秒再检查一次
            Handler(Looper.getMainLooper()).postDelayed({
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (n in nm.activeNotifications) {
                    }
                }
            }, 500)
        } catch (_: Exception) {}
    }

}
