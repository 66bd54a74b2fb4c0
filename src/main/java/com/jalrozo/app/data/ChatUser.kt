package com.jalrozo.app.data

import androidx.annotation.Keep

/**
 * Keep preserves nickname, remark and avatar as the serialized key names.
 */
@Keep
data class ChatUser(
    val nickname: String,
    val remark: String,
    val avatar: String
)
