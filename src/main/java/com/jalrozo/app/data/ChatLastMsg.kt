/*
 * Preview of a chat row's latest message, with loosely typed content fields.
 */
package com.jalrozo.app.data

data class ChatLastMsg(
    val id: String,
    val type: String,
    val content: Map<String, Any>,
    val avatar: String,
    val nickname: String,
    val remark: String?
)
