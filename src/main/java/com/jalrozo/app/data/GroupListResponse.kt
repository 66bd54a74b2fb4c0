/*
 * Holds one page of groups plus paging counts and more-flag.
 */
package com.jalrozo.app.data

data class GroupListResponse(
    val list: List<GroupItem>,
    val page: Int,
    val page_size: Int,
    val total: Int,
    val is_more: Int
)
