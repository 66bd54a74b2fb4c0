/*
 * Pairs one group id with one user id for a transfer.
 */
package com.jalrozo.app.data

data class GroupTransferRequest(
    val id: String,
    val user_id: String
)
