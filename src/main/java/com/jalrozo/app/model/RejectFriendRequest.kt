/*
 * Sends an audit request for the given apply id, with the fixed value 3 and an empty third
 * argument, and returns the API's auditFriend response.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.FriendAuditRequest
import com.jalrozo.app.repo.API

suspend fun API.rejectFriendRequest(
    applyId: String
): BaseResponse<BooleanResponse> {
    val request = FriendAuditRequest(applyId, 3, "")
    return auditFriend(request)
}
