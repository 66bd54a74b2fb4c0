/*
 * Applies a video send result. Success sets the upload state to Success and scrolls to the bottom.
 * Failure sets an Error state with a fixed text and marks the placeholder with tempMsgId as failed
 * in that chat.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

internal suspend fun handleVideoResult(result: ResponseData<BooleanResponse>, chatId: String, tempMsgId: String) {
    if (result.isSuccess()) {
        ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Success
        ChatViewModel.triggerScrollToBottom()
    } else {
        ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Error("发送失败")
        ChatViewModel.markMessageAsFailed(chatId, tempMsgId)
    }
}
