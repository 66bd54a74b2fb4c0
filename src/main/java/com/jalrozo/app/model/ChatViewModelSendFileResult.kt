/*
 * Applies the result of sending a file. Success sets the upload state to Success and scrolls to
 * the bottom. Failure sets an Error state and marks the temporary message failed.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

/**
 * 处理发送文件消息的请求结果
 */
internal suspend fun handleSendFileResult(data: ResponseData<BooleanResponse>, chatId: String, tempId: String) {
    if (data.isSuccess()) {
        ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Success
        ChatViewModel.triggerScrollToBottom()
    } else {
        ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Error("发送失败")
        ChatViewModel.markMessageAsFailed(chatId, tempId)
    }
}
