/*
 * One page of FriendApplyItem entries with page, page_size and total counts.
 */
package com.jalrozo.app.data

data class FriendApplyListResponse(
    val list: List<FriendApplyItem>,
    val page: Int,
    val page_size: Int,
    val total: Int
)
