/*
 * Builds a GroupAdminSettingUpdateRequest from a group id and four Int admin flags, sends it
 * through the given API and returns the response without checking it.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupAdminSettingUpdateRequest
import com.jalrozo.app.repo.API

suspend fun updateGroupAdminSetting(
    api: API,
    groupId: String,
    isOnlyAllowAdminMsg: Int,
    isOnlyAllowAdmin: Int,
    isInviteConfirmAdmin: Int,
    isAuthFriendApply: Int
): BaseResponse<BooleanResponse> {
    // Arguments are passed by position, so their order must match the request constructor's
    // parameter order.
    return api.updateGroupAdminSetting(
        GroupAdminSettingUpdateRequest(
            groupId,
            isOnlyAllowAdminMsg,
            isOnlyAllowAdmin,
            isInviteConfirmAdmin,
            isAuthFriendApply
        )
    )
}
