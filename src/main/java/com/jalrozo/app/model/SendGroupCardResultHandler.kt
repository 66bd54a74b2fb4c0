/*
 * On a successful send it only scrolls to the bottom; a failed response changes no state.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

/**
 * 发送群名片消息结果处理器
 */
internal class SendGroupCardResultHandler : suspend (ResponseData<BooleanResponse>) -> Unit {
    override suspend operator fun invoke(data: ResponseData<BooleanResponse>) {
        if (data.isSuccess) {
            ChatViewModel.triggerScrollToBottom()
        }
    }
}
