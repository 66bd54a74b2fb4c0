/*
 * Updates local read status only when the server reports success; failures change nothing locally.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

fun handleMarkReadResponse(data: ResponseData<BooleanResponse>, chatId: String) {
    if (data.isSuccess) ChatViewModel.updateLocalReadStatus(chatId)
}
