/*
 * On a successful user-card send it scrolls the chat to the bottom; failures are ignored.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

internal fun handleUserCardResult(result: ResponseData<BooleanResponse>) {
    if (result.isSuccess()) ChatViewModel.triggerScrollToBottom()
}
