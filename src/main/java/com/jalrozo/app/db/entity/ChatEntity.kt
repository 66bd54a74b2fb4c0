package com.jalrozo.app.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.data.ChatLastMsg

/**
 * 聊天列表实体类
 */
@Entity(tableName = "chats")
data class ChatEntity(
    @PrimaryKey
    @ColumnInfo(name = "chat_id")
    val id: String,

    val type: Int,

    @ColumnInfo(name = "nick_name")
    val name: String,

    val avatar: String,

    @ColumnInfo(name = "group_id")
    val groupId: String,

    @ColumnInfo(name = "user_id")
    val chatUserId: String,

    @ColumnInfo(name = "is_top")
    val isTop: Int,

    @ColumnInfo(name = "is_quit")
    val isQuit: Int,

    @ColumnInfo(name = "is_not_disturb")
    val isNotDisturb: Int,

    @ColumnInfo(name = "last_msg_id")
    val lastMsgId: String,

    @ColumnInfo(name = "unread_count")
    val notReadNum: Int,

    @ColumnInfo(name = "update_time")
    val updateTime: String,

    // 最后一条消息的JSON格式存储
    @ColumnInfo(name = "last_msg")
    val lastMsgJson: String?,

    // 置顶时间，由置顶操作写入
    @ColumnInfo(name = "top_time")
    val topTime: String? = null,

    @ColumnInfo(name = "is_conn")
    val isConn: Int = 0
) {
    /**
     * 将实体类转换为ChatItem
     * 注意：这个ChatEntity没有关联lastMsg，所以需要单独传入
     */
    fun toChatItem(lastMsg: ChatLastMsg?): ChatItem {
        // The returned item always has isCheck and isShowCheckView false, because the entity has no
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
            msg = lastMsg,
            isCheck = false,
            isShowCheckView = false,
            is_conn = isConn
        )
    }

    /**
     * toChatItem and fromChatItem are inverses except for isCheck, isShowCheckView and the last
     * message, which the caller supplies in each direction.
     */
    companion object {
        /**
         * 将ChatItem转换为实体类
         */
        fun fromChatItem(item: ChatItem, lastMsgJson: String?): ChatEntity {
            // The last message is not read from item.msg; the caller must pass it already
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
