/*
 * Describes one row of the chat list, with mutable flags for selection while editing. The type
 * checks compare type against ChatType values, and getChatId and isOnline build on them to pick
 * the peer id and online state.
 */
package com.jalrozo.app.data

data class ChatItem(
    val id: String,
    val update_time: String,
    val type: Int,
    val is_top: Int,
    val name: String,
    var avatar: String,
    val group_id: String,
    val chat_user_id: String,
    val is_quit: Int,
    val is_not_disturb: Int,
    val last_msg_id: String,
    val not_read_num: Int,
    val msg: ChatLastMsg?,
    var isCheck: Boolean,
    var isShowCheckView: Boolean,
    var is_conn: Int = 0  // 连接状态，1=已连接
) {
    /**
     * 获取聊天类型枚举
     */
    val chatType: ChatType? get() = ChatType.fromValue(this.type)
    
    /**
     * 是否为系统消息
     */
    fun isSystem(): Boolean {
        return this.type == ChatType.SYSTEM.value
    }

    /**
     * JvmName stops this property getter from clashing on the JVM with the isSystem() function,
     * which has the same signature; the same applies to the two properties below.
     */
    val isSystem: Boolean @JvmName("isSystemProp") get() = isSystem()
    
    /**
     * 是否为私聊
     */
    fun isPrivate(): Boolean {
        return this.type == ChatType.PRIVATE.value
    }

    val isPrivate: Boolean @JvmName("isPrivateProp") get() = isPrivate()
    
    /**
     * 是否为群聊
     */
    fun isGroup(): Boolean {
        return this.type == ChatType.GROUP.value
    }

    val isGroup: Boolean @JvmName("isGroupProp") get() = isGroup()
    
    /**
     * 是否有未读消息
     */
    fun hasUnread(): Boolean {
        // A zero or negative count both read as having no unread messages.
        return this.not_read_num > 0
    }
    
    /**
     * 获取对应的聊天ID
     * 群聊使用 group_id，私聊使用 chat_user_id
     */
    fun getChatId(): String {
        // System and unrecognised types fall back to the row's own id, so a system row returns id.
        return when {
            isGroup() -> this.group_id
            isPrivate() -> this.chat_user_id
            else -> this.id
        }
    }
    
    /**
     * 检查用户是否在线（仅私聊有效）
     * @return true-在线，false-不在线或非私聊
     */
    fun isOnline(): Boolean {
        // is_conn defaults to 0, so rows without that field read as offline, and a group row with
        // is_conn 1 still returns false.
        return isPrivate() && is_conn == 1
    }
}
