/*
 * Sends the same admin-setting update as updateGroupAdminSetting, but also passes an avatar
 * string, which may be null, and returns the response unchecked.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupAdminSettingUpdateRequest
import com.jalrozo.app.repo.API

suspend fun updateGroupAdminSettingWithAvatar(
    api: API,
    groupId: String,
    isOnlyAllowAdminMsg: Int,
    isOnlyAllowAdmin: Int,
    isInviteConfirmAdmin: Int,
    isAuthFriendApply: Int,
    avatar: String?
): BaseResponse<BooleanResponse> {
    // The avatar goes in by position as the sixth argument, after the four flags.
    return api.updateGroupAdminSetting(
        GroupAdminSettingUpdateRequest(
            groupId,
            isOnlyAllowAdminMsg,
            isOnlyAllowAdmin,
            isInviteConfirmAdmin,
            isAuthFriendApply,
            avatar
        )
    )
}
