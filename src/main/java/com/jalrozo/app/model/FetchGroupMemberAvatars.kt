/*
 * Fetches members of the given group through API with the fixed arguments 1 and 9, returning the
 * raw response.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.GroupMemberListResponse
import com.jalrozo.app.repo.API

suspend fun fetchGroupMemberAvatars(api: API, groupId: String): BaseResponse<GroupMemberListResponse> {
    return api.getGroupMembers(groupId, 1, 9)
}
