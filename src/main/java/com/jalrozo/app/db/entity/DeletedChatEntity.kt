package com.jalrozo.app.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
/**
 * 删除的聊天实体类
 * 用于记录已删除的聊天ID及删除时间
 */
@Entity(tableName = "deleted_chats")
data class DeletedChatEntity(
    @PrimaryKey
    @ColumnInfo(name = "chat_id")
    val chatId: String,

    @ColumnInfo(name = "deleted_time")
    val deletedTime: Long = System.currentTimeMillis()
)
