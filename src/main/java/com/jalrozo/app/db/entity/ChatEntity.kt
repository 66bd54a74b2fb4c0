package com.jalrozo.app.db.entity

import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.data.ChatLastMsg

/**
 * 聊天列表实体类
 */
data class ChatEntity(
    val id: String,

    val type: Int,

    val name: String,

    val avatar: String,

    val groupId: String,

    val chatUserId: String,

    val isTop: Int,

    val isQuit: Int,

    val isNotDisturb: Int,

    val lastMsgId: String,

    val notReadNum: Int,

    val updateTime: String,

    // 最后一条消息的JSON格式存储
    val lastMsgJson: String?,

    val isConn: Int = 0
) {
    /**
     * 将实体类转换为ChatItem
     * 注意：这个ChatEntity没有关联lastMsg，所以需要单独传入
     */
    fun toChatItem(lastMsg: ChatLastMsg?): ChatItem {
        // The returned item always has is_refresh and is_temp false, because the entity has no
        // columns for them; those flags never survive a round trip through this entity.
        return ChatItem(
            id = id,
            update_time = updateTime,
            type = type,
            is_top = isTop,
            name = name,
            avatar = avatar,
            group_id = groupId,
            chat_user_id = chatUserId,
            is_quit = isQuit,
            is_not_disturb = isNotDisturb,
            last_msg_id = lastMsgId,
            not_read_num = notReadNum,
            last_msg = lastMsg,
            is_refresh = false,
            is_temp = false,
            is_conn = isConn
        )
    }

    /**
     * toChatItem and fromChatItem are inverses except for is_refresh, is_temp and the last
     * message, which the caller supplies in each direction.
     */
    companion object {
        /**
         * 将ChatItem转换为实体类
         */
        fun fromChatItem(item: ChatItem, lastMsgJson: String?): ChatEntity {
            // The last message is not read from item.last_msg; the caller must pass it already
            // serialized as lastMsgJson, and null stores no last message.
            return ChatEntity(
                id = item.id,
                type = item.type,
                name = item.name,
                avatar = item.avatar,
                groupId = item.group_id,
                chatUserId = item.chat_user_id,
                isTop = item.is_top,
                isQuit = item.is_quit,
                isNotDisturb = item.is_not_disturb,
                lastMsgId = item.last_msg_id,
                notReadNum = item.not_read_num,
                updateTime = item.update_time,
                lastMsgJson = lastMsgJson,
                isConn = item.is_conn
            )
        }
    }
}
