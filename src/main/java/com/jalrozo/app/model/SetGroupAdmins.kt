/*
 * Sends the group id and admin user ids as one GroupAdminSaveRequest, returning API's nullable
 * response without inspecting it.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupAdminSaveRequest
import com.jalrozo.app.repo.API

suspend fun GroupViewModel.setGroupAdmins(api: API, groupId: String, userList: List<String>): BaseResponse<BooleanResponse>? {
    val data = GroupAdminSaveRequest(groupId, userList)
    return api.setGroupAdmins(data)
}
