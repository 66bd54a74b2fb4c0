/*
 * Wraps one page of group applications together with the paging values page, page_size and total.
 */
package com.jalrozo.app.data

data class GroupApplyListResponse(
    val list: List<GroupApplyItem>,
    val page: Int,
    val page_size: Int,
    val total: Int
)
