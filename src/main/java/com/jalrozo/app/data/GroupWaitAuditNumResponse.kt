package com.jalrozo.app.data

/**
 * 群组待审核人数
 */
data class GroupWaitAuditNumResponse(
    val num: Int
)
