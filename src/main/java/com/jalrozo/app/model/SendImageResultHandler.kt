/*
 * Handles the image send response. Success sets the upload state to Success and scrolls to the
 * bottom. Failure sets an error state and marks the tempId placeholder in this chat as failed.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

/**
 * 发送图片消息结果处理器
 */
internal class SendImageResultHandler(
    private val chatId: String,
    private val tempId: String
) : suspend (ResponseData<BooleanResponse>) -> Unit {
    override suspend operator fun invoke(data: ResponseData<BooleanResponse>) {
        if (data.isSuccess) {
            ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Success
            ChatViewModel.triggerScrollToBottom()
        } else {
            ChatViewModel._fileUploadState.value = ChatViewModel.FileUploadState.Error("发送失败")
            // The placeholder is marked failed rather than removed, so it stays in the chat's
            // list.
            ChatViewModel.markMessageAsFailed(chatId, tempId)
        }
    }
}
