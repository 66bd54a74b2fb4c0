/*
 * Defines the Room table "offline_message_queue". It holds one row per outgoing message, keyed by
 * its temporary ID, with its JSON content, retry count, last retry time and a numeric status.
 */
package com.jalrozo.app.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
/**
 * 离线消息队列实体
 */
@Entity(tableName = "offline_message_queue")
data class OfflineQueueEntity(
    @PrimaryKey
    @ColumnInfo(name = "temp_id")
    val tempId: String, // 临时消息ID
    @ColumnInfo(name = "chat_id")
    val chatId: String, // 聊天ID
    val type: String, // 消息类型
    val content: String, // 消息内容（JSON字符串）
    val quoteMsgId: String? = null, // 引用消息ID
    @ColumnInfo(name = "created_at")
    val createTime: Long, // 创建时间
    @ColumnInfo(name = "retry_count")
    val retryCount: Int = 0, // 重试次数
    @ColumnInfo(name = "last_retry_at")
    val lastRetryTime: Long = 0, // 最后重试时间
    val status: Int = 0 // 状态：0=待发送，1=发送中，2=已发送，3=发送失败
) {
    /**
     * Values for the status column. New rows default to STATUS_PENDING because status defaults to
     * 0.
     */
    companion object {
        const val STATUS_PENDING = 0
        const val STATUS_SENDING = 1
        const val STATUS_SENT = 2
        const val STATUS_FAILED = 3
    }
}
