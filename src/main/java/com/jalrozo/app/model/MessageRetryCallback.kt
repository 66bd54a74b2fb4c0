/*
 * Handles the outcome of each queued message send for one chat. Success and retry notices are only
 * logged under the chat_ts tag, while a final failure marks the temp message as failed.
 */
package com.jalrozo.app.model

import com.jalrozo.app.queue.MessageSendQueue

import ex.ss.lib.components.log.SSLog

import kotlinx.coroutines.launch

/**
 * 消息重试回调
 */
class MessageRetryCallback(private val chatId: String) : MessageSendQueue.MessageCallback {
    override fun onSuccess(tempId: String, serverId: String?) {
        SSLog.d("chat_ts", "消息发送成功（队列回调）: tempId=$tempId, serverId=$serverId")
    }

    override fun onFailed(tempId: String, errorMsg: String?) {
        SSLog.d("chat_ts", "消息发送失败（达到最大重试次数）: tempId=$tempId, error=$errorMsg")
        // 更新消息状态为失败
        ChatViewModel.launch {
            // This runs in a coroutine on ChatViewModel's scope, so onFailed returns before the
            // status update finishes.
            ChatViewModel.markMessageAsFailed(chatId, tempId)
        }
    }

    override fun onRetrying(tempId: String, retryCount: Int) {
        SSLog.d("chat_ts", "消息正在重试: tempId=$tempId, retryCount=$retryCount")
    }
}
