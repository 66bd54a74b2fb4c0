/*
 * Request payload carrying an id and an integer status for an audit.
 */
package com.jalrozo.app.data

data class GroupAuditRequest(
    val id: String,
    val status: Int
)
