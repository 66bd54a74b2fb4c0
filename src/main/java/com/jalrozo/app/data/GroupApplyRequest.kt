/*
 * Request payload carrying an id and a text content for a group application.
 */
package com.jalrozo.app.data

data class GroupApplyRequest(
    val id: String,
    val content: String
)
