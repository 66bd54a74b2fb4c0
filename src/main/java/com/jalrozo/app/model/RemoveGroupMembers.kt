/*
 * Removes several members in one call by packing the group id and user ids into
 * GroupUserDeleteRequest; API's response is returned.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupUserDeleteRequest
import com.jalrozo.app.repo.API

suspend fun GroupViewModel.removeGroupMembers(
    api: API,
    groupId: String,
    userIds: List<String>
): BaseResponse<BooleanResponse>? {
    // No filtering here; the list goes to API exactly as supplied.
    val data = GroupUserDeleteRequest(groupId, userIds)
    return api.removeGroupMembers(data)
}
