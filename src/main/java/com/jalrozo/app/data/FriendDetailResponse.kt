/*
 * Combines a FriendDetailInfo and a FriendUserInfo into one value.
 */
package com.jalrozo.app.data

data class FriendDetailResponse(
    val friend: FriendDetailInfo,
    val user: FriendUserInfo
)
