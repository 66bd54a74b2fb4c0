/*
 * Wraps a group id with nullable name, remark, isTop and isNotDisturb values in a
 * GroupUpdateRequest, sends it through the API and returns the response unchecked.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupUpdateRequest
import com.jalrozo.app.repo.API

suspend fun updateGroupInfo(
    api: API,
    groupId: String,
    name: String?,
    remark: String?,
    isTop: Int?,
    isNotDisturb: Int?
): BaseResponse<BooleanResponse> {
    return api.updateGroupInfo(GroupUpdateRequest(groupId, name, remark, isTop, isNotDisturb))
}
