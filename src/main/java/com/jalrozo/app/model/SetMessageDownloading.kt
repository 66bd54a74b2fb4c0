/*
 * Flips the downloading flag on one stored message of a chat, saves the whole list back and posts
 * it to the shared live data for display.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.ChatRepository

/**
 * 更新消息的下载中状态，写入本地存储并刷新 UI
 */
suspend fun setMessageDownloadingBlock(chatId: String, messageId: String, isDownloading: Boolean) {
    val messages = ChatRepository.getChatMessages(chatId).toMutableList()
    var found = false
    for (i in messages.indices) {
        if (messages[i].id == messageId) {
            messages[i] = messages[i].copy(downloading = isDownloading)
            found = true
            break
        }
    }
    // An unknown message id leaves storage and the posted list untouched.
    if (found) {
        ChatRepository.saveChatMessages(chatId, messages)
        ChatViewModel.chatMsgListLiveData.postValue(messages)
    }
}
