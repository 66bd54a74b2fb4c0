/*
 * Multi-user form of the single invite: every listed user id shares one group and message in a
 * single GroupInviteUsersRequest.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupInviteUsersRequest
import com.jalrozo.app.repo.API

suspend fun GroupViewModel.inviteUsersToGroup(api: API, groupId: String, userIds: List<String>, content: String): BaseResponse<BooleanResponse>? {
    // userIds passes through unchecked, so empty or duplicate entries reach API as given.
    val data = GroupInviteUsersRequest(groupId, userIds, content)
    return api.inviteUsersToGroup(data)
}
