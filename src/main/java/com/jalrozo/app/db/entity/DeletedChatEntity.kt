package com.jalrozo.app.db.entity

/**
 * 删除的聊天实体类
 * 用于记录已删除的聊天ID及删除时间
 */
data class DeletedChatEntity(
    val chatId: String,

    val deletedTime: Long = System.currentTimeMillis()
)
