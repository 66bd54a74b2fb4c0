/*
 * Request payload carrying an id and a list of user id strings, which may be empty.
 */
package com.jalrozo.app.data

data class GroupBanMsgSaveRequest(
    val id: String,
    val user_list: List<String>
)
