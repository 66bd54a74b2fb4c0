package com.jalrozo.app.data

/**
 * 待审核好友数量响应
 */
data class FriendWaitAuditNumResponse(
    val num: Int
)
