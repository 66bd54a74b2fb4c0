/*
 * Pairs one group id with a list of user ids to delete.
 */
package com.jalrozo.app.data

data class GroupUserDeleteRequest(
    val id: String,
    val user_id: List<String>
)
