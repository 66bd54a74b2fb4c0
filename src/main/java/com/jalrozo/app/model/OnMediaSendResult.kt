/*
 * Applies a media send response to ChatViewModel. Success reports upload success and scrolls down,
 * and failure reports an error and marks the temp message failed.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

/**
 * 处理图片/视频发送结果
 */
suspend fun onMediaSendResult(
    data: ResponseData<BooleanResponse>,
    chatId: String,
    tempId: String
) {
    if (data.isSuccess()) {
        // postValue hands the state change to the main thread asynchronously.
        ChatViewModel._fileUploadState.postValue(ChatViewModel.FileUploadState.Success)
        ChatViewModel.triggerScrollToBottom()
    } else {
        ChatViewModel._fileUploadState.postValue(ChatViewModel.FileUploadState.Error("发送失败"))
        ChatViewModel.markMessageAsFailed(chatId, tempId)
    }
}
