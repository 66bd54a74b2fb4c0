/*
 * Holds one page of member records with page, size and total.
 */
package com.jalrozo.app.data

data class GroupMemberListResponse(
    val list: List<GroupMemberInfo>,
    val page: Int,
    val page_size: Int,
    val total: Int
)
