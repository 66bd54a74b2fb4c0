/*
 * Retries a message whose send had failed. It finds the message in the stored chat list, switches
 * it from failed to unsent, saves the list and posts it to the open chat. It then sends the
 * message again by type. Text is rebuilt into a request and sent directly. Image, audio, video and
 * file messages are queued for upload again only if their local file still exists; otherwise they
 * are marked failed again.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.queue.MediaUploadQueue
import com.jalrozo.app.repo.ChatRepository
import java.io.File

/**
 * 重试失败的消息（支持 text / image / audio / video / file）
 */
internal suspend fun retryFailedMessageBlock(chatId: String, messageId: String) {
    // Works on a mutable copy of the stored list so that the changed entry can be written back at
    // its index.
    val currentMessages = ChatRepository.getChatMessages(chatId).toMutableList()
    val messageIndex = currentMessages.indexOfFirst { it.id == messageId }
    if (messageIndex < 0) return

    val message = currentMessages[messageIndex]
    // Unknown ids and messages not flagged as failed are ignored, so a message that is already
    // being retried is not sent twice.
    if (!message.send_failed) return

    message.send_failed = false
    message.un_sent = true
    currentMessages[messageIndex] = message
    ChatRepository.saveChatMessages(chatId, currentMessages)

    // 如果是当前聊天，更新 LiveData
    if (ChatViewModel.currentChatId == chatId) {
        // postValue is used because this suspend function may not run on the main thread; other
        // chats' lists are only saved, not posted.
        ChatViewModel.chatMsgListLiveData.postValue(currentMessages)
    }

    when (message.type) {
        "text" -> {
            // If the content has no string under "text", the function returns here and the message
            // stays unsent rather than failed.
            val text = message.content["text"] as? String ?: return
            val request = SendMsgRequest(
                id = chatId,
                type = "text",
                content = mapOf("text" to text),
                quote_msg_id = message.quote_msg_id
            )
            // Passes the existing messageId and the original quote id instead of creating a new
            // message.
            ChatViewModel.sendMessageWithRetry(chatId, messageId, request)
        }

        "image" -> {
            val localPath = message.content["local_path"] as? String
            // A retry needs the original local file; a missing path or a deleted file marks the
            // message failed again.
            if (localPath != null && File(localPath).exists()) {
                ChatViewModel.enqueueMediaUploadRetry(chatId, messageId, localPath, MediaUploadQueue.FileType.IMAGE, message.quote_msg_id)
            } else ChatViewModel.markMessageAsFailed(chatId, messageId)
        }

        "audio" -> {
            val localPath = message.content["local_path"] as? String
            // Falls back to 0 when "time" is missing or not numeric; a stored 12.7 becomes 12.
            val duration = (message.content["time"] as? Number)?.toInt() ?: 0
            if (localPath != null && File(localPath).exists()) {
                ChatViewModel.enqueueMediaUploadRetry(
                    chatId, messageId, localPath, MediaUploadQueue.FileType.AUDIO, message.quote_msg_id, mapOf("time" to duration)
                )
            } else ChatViewModel.markMessageAsFailed(chatId, messageId)
        }

        "video" -> {
            val localPath = message.content["local_path"] as? String
            val cover = message.content["cover"] as? String
            val duration = (message.content["time"] as? Number)?.toInt() ?: 0
            if (localPath != null && File(localPath).exists()) {
                ChatViewModel.enqueueMediaUploadRetry(
                    chatId, messageId, localPath, MediaUploadQueue.FileType.VIDEO, message.quote_msg_id,
                    mapOf("cover" to (cover ?: ""), "time" to duration)
                )
            } else ChatViewModel.markMessageAsFailed(chatId, messageId)
        }

        "file" -> {
            val localPath = message.content["local_path"] as? String
            val name = message.content["name"] as? String ?: ""
            if (localPath != null && File(localPath).exists()) {
                ChatViewModel.enqueueMediaUploadRetry(
                    chatId, messageId, localPath, MediaUploadQueue.FileType.FILE, message.quote_msg_id, mapOf("name" to name)
                )
            } else ChatViewModel.markMessageAsFailed(chatId, messageId)
        }
    }
}
