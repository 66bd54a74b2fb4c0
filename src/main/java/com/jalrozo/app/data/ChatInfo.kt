/*
 * Holds the details of one open chat and rebuilds them from Intent extras. fromIntent decides
 * between group and private chat from the group id, and isGroup later reads that decision back
 * through chatType.
 */
package com.jalrozo.app.data

import android.content.Intent
import com.jalrozo.app.R

/**
 * 聊天信息数据类
 */
data class ChatInfo(
    val chatId: String,           // 聊天ID
    val chatName: String,         // 聊天名称
    val chatAvatar: String,       // 聊天头像
    val chatType: Int,            // 聊天类型
    val groupId: String,          // 群组ID
    val chatUserId: String,       // 聊天用户ID
    val memberCount: Int = 0,     // 群成员数量
    val userAvatar: Int = R.drawable.icon_default_tx  // 用户头像资源
) {
    /**
     * 是否为群聊
     */
    fun isGroup(): Boolean = chatType == ChatType.GROUP.value
    
    companion object {
        /**
         * 从Intent中获取ChatInfo
         */
        fun fromIntent(intent: Intent): ChatInfo {
            val groupId = intent.getStringExtra("group_id") ?: ""
            // A non-empty group_id alone marks a group chat here. A missing extra becomes an empty
            // string, which sends every later branch down the non-group path.
            val isGroup = groupId.isNotEmpty()
            
            return ChatInfo(
                chatId = intent.getStringExtra("chat_id") ?: "",
                chatName = if (isGroup) {
                    // Group chats take their name from group_name instead of chat_name, so a group
                    // Intent that only carries chat_name gets an empty name.
                    intent.getStringExtra("group_name") ?: ""
                } else {
                    intent.getStringExtra("chat_name") ?: ""
                },
                chatAvatar = intent.getStringExtra("chat_avatar") ?: "",
                chatType = if (isGroup) ChatType.GROUP.value else {
                    // chat_type is read only when there is no group id, and it defaults to the
                    // private value when absent.
                    intent.getIntExtra("chat_type", ChatType.PRIVATE.value)
                },
                groupId = groupId,
                chatUserId = intent.getStringExtra("chat_user_id") ?: "",
                memberCount = intent.getIntExtra("member_count", 0),
                userAvatar = intent.getIntExtra("user_avatar", R.drawable.icon_default_tx)
            )
        }
    }
}
