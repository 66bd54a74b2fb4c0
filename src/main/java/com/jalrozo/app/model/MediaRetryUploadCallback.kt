/*
 * Relays events from a media upload retry to the chat screen. Each event posts a status to the
 * shared file upload state. A success starts sending the message with the server path, and a
 * failure marks the temporary message as failed.
 */
package com.jalrozo.app.model

import com.jalrozo.app.queue.MediaUploadQueue
import ex.ss.lib.components.log.SSLog
import kotlinx.coroutines.launch

/**
 * 媒体上传回调
 * 监听上传进度、成功、失败和重试事件
 */
class MediaRetryUploadCallback(
    private val chatId: String,
    private val tempId: String,
    private val fileType: MediaUploadQueue.FileType,
    private val quoteMsgId: String?,
    private val extraContent: Map<String, Any>?
) : MediaUploadQueue.UploadCallback {
    
    override fun onProgress(taskId: String, progress: Int) {
        ChatViewModel._fileUploadState.postValue(ChatViewModel.FileUploadState.Uploading("上传中 $progress%"))
    }
    
    override fun onSuccess(taskId: String, serverPath: String) {
        SSLog.d("chat_ts", "媒体重试上传成功: taskId=$taskId, serverPath=$serverPath")
        ChatViewModel._fileUploadState.postValue(ChatViewModel.FileUploadState.Uploading("发送中..."))
        // 继续发送消息
        ChatViewModel.launch {
            // Sends the chat, temp id, quote and extra content given at construction, together
            // with the server path from the upload.
            ChatViewModel.sendMediaMessageAfterUpload(chatId, tempId, serverPath, fileType, quoteMsgId, extraContent)
        }
    }
    
    override fun onFailed(taskId: String, error: String?) {
        SSLog.d("chat_ts", "媒体重试上传失败: taskId=$taskId, error=$error")
        ChatViewModel._fileUploadState.postValue(ChatViewModel.FileUploadState.Error("上传失败"))
        // 标记原消息为失败状态
        ChatViewModel.launch {
            // This runs in a coroutine launched on ChatViewModel because the callback itself does
            // not suspend.
            ChatViewModel.markMessageAsFailed(chatId, tempId)
        }
    }
    
    override fun onRetrying(taskId: String, retryCount: Int) {
        SSLog.d("chat_ts", "媒体上传重试中: taskId=$taskId, retryCount=$retryCount")
        ChatViewModel._fileUploadState.postValue(ChatViewModel.FileUploadState.Uploading("重试上传中..."))
    }
}
