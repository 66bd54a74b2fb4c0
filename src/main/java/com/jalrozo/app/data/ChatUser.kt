package com.jalrozo.app.data

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Keep preserves nickname, remark and avatar as the serialized key names. Serializable because
 * ChatMsg, which holds it, is passed as one value.
 */
@Keep
data class ChatUser(
    val nickname: String,
    val remark: String,
    val avatar: String
) : Serializable
