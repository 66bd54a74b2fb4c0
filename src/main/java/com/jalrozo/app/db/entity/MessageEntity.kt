/*
 * Stores chat messages as rows of the Room table "messages" and converts them to and from ChatMsg.
 * Message and quote bodies are kept as JSON strings, but neither conversion parses or serializes
 * JSON. The caller must decode them before toChatMsg and encode them before fromChatMsg. Sender
 * details are flattened into nullable nickname, avatar and remark columns.
 */
package com.jalrozo.app.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatUser

/**
 * 消息实体
 */
@Entity(tableName = "messages")
data class MessageEntity(
    @PrimaryKey
    @ColumnInfo(name = "msg_id")
    val id: String, // 消息唯一标识（使用服务器ID或临时ID）
    @ColumnInfo(name = "chat_id")
    val chatId: String, // 所属聊天ID
    @ColumnInfo(name = "user_id")
    val userId: String, // 发送者ID
    @ColumnInfo(name = "msg_type")
    val type: String, // 消息类型
    val content: String, // 消息内容（JSON字符串）
    @ColumnInfo(name = "time")
    val createTime: String, // 创建时间
    @ColumnInfo(name = "is_evacuated")
    val isEvacuate: Int, // 是否撤回
    @ColumnInfo(name = "is_read")
    val isRead: Int, // 是否已读
    @ColumnInfo(name = "is_my_read")
    val myIsRead: Int, // 我的已读状态
    val quoteMsgId: String?, // 引用消息ID
    val quoteMsgType: String?, // 引用消息类型
    val quoteMsgContent: String?, // 引用消息内容（JSON字符串）
    val userNickname: String?, // 用户昵称
    val userAvatar: String?, // 用户头像
    val userRemark: String?, // 用户备注
    val isMentionedMe: Boolean = false, // 是否@了我
    val clientSendTime: Long = 0, // 客户端发送时间
    val unSent: Boolean = false, // 是否尚未发送
    @ColumnInfo(name = "is_attachment")
    val isAttachment: Int = 0, // 是否附件消息
    @ColumnInfo(name = "is_send")
    val isSend: Int = 0, // 是否已发送
    val sendFailed: Boolean = false // 发送是否失败
) {
    /**
     * 转换为ChatMsg对象
     */
    fun toChatMsg(
        contentMap: Map<String, Any>,
        quoteContentMap: Map<String, Any>?
    ): ChatMsg {
        // The content and quote columns are ignored here: the result gets the caller's decoded
        // maps. isAttachment and isSend are not passed to ChatMsg.
        return ChatMsg(
            id = id,
            create_time = createTime,
            user_id = userId,
            type = type,
            is_evacuate = isEvacuate,
            is_read = isRead,
            my_is_read = myIsRead,
            content = contentMap,
            user = if (userNickname != null) {
                // A sender object exists only when a nickname was stored. A null remark or avatar
                // becomes "". So a message whose user had only a nickname returns with empty
                // strings in those fields.
                ChatUser(
                    nickname = userNickname,
                    remark = userRemark ?: "",
                    avatar = userAvatar ?: ""
                )
            } else null,
            chat_id = chatId,
            is_mentioned_me = isMentionedMe,
            quote_msg_id = quoteMsgId,
            quote_msg_type = quoteMsgType,
            quote_msg_content = quoteContentMap,
            client_send_time = clientSendTime,
            un_sent = unSent,
            send_failed = sendFailed
        )
    }

    /**
     * fromChatMsg takes chatId as its own argument, so the row's chat_id comes from the caller and
     * not from msg.chat_id.
     */
    companion object {
        /**
         * 从ChatMsg对象创建实体
         */
        fun fromChatMsg(
            msg: ChatMsg,
            chatId: String,
            contentJson: String,
            quoteContentJson: String?
        ): MessageEntity {
            // isAttachment and isSend are not set here, so every row built this way stores 0 for
            // both. If msg.user is null, all three sender columns are null.
            return MessageEntity(
                id = msg.id,
                chatId = chatId,
                userId = msg.user_id,
                type = msg.type,
                content = contentJson,
                createTime = msg.create_time,
                isEvacuate = msg.is_evacuate,
                isRead = msg.is_read,
                myIsRead = msg.my_is_read,
                quoteMsgId = msg.quote_msg_id,
                quoteMsgType = msg.quote_msg_type,
                quoteMsgContent = quoteContentJson,
                userNickname = msg.user?.nickname,
                userAvatar = msg.user?.avatar,
                userRemark = msg.user?.remark,
                isMentionedMe = msg.is_mentioned_me,
                clientSendTime = msg.client_send_time,
                unSent = msg.un_sent,
                sendFailed = msg.send_failed
            )
        }
    }
}
