/*
 * Request body for sending a message; content holds nullable values, quote_msg_id defaults to
 * null.
 */
package com.jalrozo.app.data

data class SendMsgRequest(
    val id: String,
    val type: String,
    val content: Map<String, Any?>,
    val quote_msg_id: String? = null
)
