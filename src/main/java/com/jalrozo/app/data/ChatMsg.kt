/*
 * Models one chat message with its sender, content map and optional quoted message, plus mutable
 * flags for selection, sending and downloading; Serializable so it can be passed as one value.
 */
package com.jalrozo.app.data

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Only the first nine parameters lack defaults, so every constructor call must supply them.
 */
@Keep
data class ChatMsg(
    var id: String,
    val create_time: String,
    val user_id: String,
    val type: String,
    var is_evacuate: Int,
    var is_read: Int,
    var my_is_read: Int,
    var content: Map<String, Any>,
    val user: ChatUser?,
    var chat_id: String? = null,
    val is_mentioned_me: Boolean = false,
    var is_check_box: Boolean = false,
    var is_show_box_view: Boolean = false,
    var un_sent: Boolean = false,
    var send_failed: Boolean = false,
    var downloading: Boolean = false,
    val quote_msg_id: String? = null,
    val quote_msg_type: String? = null,
    val quote_msg_content: Map<String, Any>? = null,
    var client_send_time: Long = 0L
) : Serializable
