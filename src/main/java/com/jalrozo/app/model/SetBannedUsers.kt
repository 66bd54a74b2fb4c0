/*
 * Submits the group's banned user ids as one GroupBanMsgSaveRequest and returns API's response; no
 * view-model state changes.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupBanMsgSaveRequest
import com.jalrozo.app.repo.API

suspend fun GroupViewModel.setBannedUsers(
    api: API,
    groupId: String,
    userList: List<String>
): BaseResponse<BooleanResponse>? {
    val data = GroupBanMsgSaveRequest(groupId, userList)
    return api.setBannedUsers(data)
}
