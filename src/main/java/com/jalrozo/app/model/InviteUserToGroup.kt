/*
 * Wraps the group id, invitee id and message into one GroupInviteUserRequest, sends it through API
 * and returns the nullable response unchanged.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupInviteUserRequest
import com.jalrozo.app.repo.API

suspend fun GroupViewModel.inviteUserToGroup(api: API, groupId: String, userId: String, content: String): BaseResponse<BooleanResponse>? {
    val data = GroupInviteUserRequest(groupId, userId, content)
    return api.inviteUserToGroup(data)
}
