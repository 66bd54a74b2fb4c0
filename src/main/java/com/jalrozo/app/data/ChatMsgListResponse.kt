/*
 * Wraps one list of chat messages with the is_more flag.
 */
package com.jalrozo.app.data

import androidx.annotation.Keep

@Keep
data class ChatMsgListResponse(
    val is_more: Int,
    val list: List<ChatMsg>
)
