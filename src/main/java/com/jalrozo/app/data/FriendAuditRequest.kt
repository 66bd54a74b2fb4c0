/*
 * Pairs an id with an Int status and a remark string.
 */
package com.jalrozo.app.data

data class FriendAuditRequest(val id: String, val status : Int, val remark : String)
