/*
 * On a successful response, copies each private chat's status from the map into is_conn, then
 * refreshes the UI whether or not the request succeeded.
 */
package com.jalrozo.app.model

import ex.ss.lib.net.bean.ResponseData

/**
 * 处理在线状态返回，更新单聊项的在线状态并 updateFinalUI
 */
internal fun ChatViewModel.handleOnlineStatus(data: ResponseData<Map<String, Int>>) {
    if (data.isSuccess) {
        val statusMap = data.data!!
        chatList.forEachIndexed { index, item ->
            if (item.isPrivate && item.chat_user_id.isNotEmpty()) {
                // Users absent from the map get status 0.
                val status = statusMap[item.chat_user_id] ?: 0
                chatList[index] = item.copy(is_conn = status)
            }
        }
    }
    updateFinalUI()
}
