package com.jalrozo.app.model

import com.jalrozo.app.repo.ChatRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Marks the listed ids as read; messages already read are set again and still count as updated.
 * Nothing is written or posted when no id matches or the list is empty.
 */
suspend fun ChatViewModel.onMessagesReadBlock(chatId: String, readMsgIds: List<String>) {
    // 从仓库读取该聊天的消息
    val currentMsgList = ChatRepository.getChatMessages(chatId).toMutableList()
    
    var updated = false
    currentMsgList.forEachIndexed { index, msg ->
        if (msg.id in readMsgIds) {
            // Replaced by a copy, so the list on screen (same objects) sees the change and redraws
            currentMsgList[index] = msg.copy(is_read = 1)
            updated = true
        }
    }

    if (updated) {
        // 更新到数据库
        withContext(Dispatchers.IO) {
            saveReadMessages(chatId, currentMsgList)
        }
        // 仅当仍停留在该聊天时刷新界面
        if (currentChatId == chatId) {
            chatMsgListLiveData.postValue(currentMsgList)
        }
    }
}
