/*
 * Decides whether a chat message may be recalled and which text to show when it may not. The
 * decision uses the recall flag, the message type, the chat type, and the caller's group role.
 * Both checks treat a message as the user's own when its user_id equals the logged-in id, falling
 * back to an empty id. canRecallMessage does not check elapsed time; the two-minute window is
 * exposed through isWithinTimeLimitPublic and used in the failure text.
 */
package com.jalrozo.app.util

import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatType
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 消息撤回辅助类
 */
object MessageRecallHelper {

    /** 消息撤回时间限制：2分钟 (毫秒) */
    private const val RECALL_TIME_LIMIT_MS = 2 * 60 * 1000L

    /**
     * 判断消息是否可以撤回
     *
     * @param msg 消息对象
     * @param chatType 聊天类型
     * @param currentUserRole 当前用户在群聊中的角色（1、2 可撤回任何消息，3 只能撤回自己的消息）
     * @return 是否可以撤回
     */
    fun canRecallMessage(
        msg: ChatMsg,
        chatType: Int,
        currentUserRole: Int = 3
    ): Boolean {
        // 条件1: 必须未被撤回
        if (msg.is_evacuate == 1) return false

        // 条件2: 消息类型必须可撤回 (非 tip/system/livekit)
        if (msg.type in listOf("tip", "system", "livekit")) return false

        val currentUserId = UserConfig.getUser()?.id ?: ""
        val isSelfMessage = msg.user_id == currentUserId

        // Chat types other than private and group can never be recalled.
        return when (chatType) {
            // 类型 2: 只能撤回自己的消息
            ChatType.PRIVATE.value -> {
                isSelfMessage
            }

            // 类型 3: 根据用户角色判断
            ChatType.GROUP.value -> {
                // The role defaults to 3 when omitted; roles other than 1–3 are refused.
                when (currentUserRole) {
                    // 角色 1: 可以撤回群里任何消息
                    1 -> true
                    // 角色 2: 可以撤回群里任何消息
                    2 -> true
                    // 角色 3: 只能撤回自己的消息
                    3 -> isSelfMessage
                    else -> false
                }
            }

            else -> false
        }
    }

    /**
     * 判断消息是否在2分钟内
     */
    private fun isWithinTimeLimit(createTime: String): Boolean {
        return try {
            // The time is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone. A
            // message at 12:00:00 checked at 12:01:59 gives 119000 ms, which is within 120000.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date = dateFormat.parse(createTime) ?: return false
            val messageTime = date.time
            val currentTime = System.currentTimeMillis()
            val diffMs = currentTime - messageTime
            diffMs <= RECALL_TIME_LIMIT_MS
        } catch (e: Exception) {
            // A string that does not parse counts as outside the window.
            false
        }
    }

    /**
     * 判断消息是否在2分钟内（公开方法，供外部调用）
     */
    fun isWithinTimeLimitPublic(createTime: String): Boolean {
        return isWithinTimeLimit(createTime)
    }

    /**
     * 获取撤回失败的提示信息
     */
    fun getRecallFailureMessage(
        msg: ChatMsg,
        chatType: Int,
        currentUserRole: Int
    ): String {
        val currentUserId = UserConfig.getUser()?.id ?: ""
        val isSelfMessage = msg.user_id == currentUserId

        // The first matching branch wins, so an already recalled message reports that before
        // anything else. Private or role 1/2 cases that reach the end get the generic text.
        return when {
            msg.is_evacuate == 1 -> "消息已被撤回"
            msg.type in listOf("tip", "system") -> "系统消息无法撤回"
            chatType == ChatType.PRIVATE.value && !isSelfMessage -> "只能撤回自己的消息"
            chatType == ChatType.GROUP.value && currentUserRole == 3 -> {
                if (isSelfMessage) {
                    // For a role-3 user's own group message, elapsed time is the only specific
                    // reason given.
                    if (!isWithinTimeLimit(msg.create_time)) "消息发送超过2分钟，无法撤回"
                    else "撤回失败"
                } else {
                    "只能撤回自己的消息"
                }
            }
            else -> "撤回失败"
        }
    }
}
