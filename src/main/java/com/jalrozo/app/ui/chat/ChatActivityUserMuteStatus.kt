/*
 * Works out whether the current user may type in this group chat, from their own entry in the
 * member list and from the group's admin-only setting. For each member-list emission, it finds the
 * user's row, then collects the group-info flow before the next member-list value is handled.
 */
package com.jalrozo.app.ui.chat

import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.GroupMemberListResponse
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.Flow

internal suspend fun ChatActivity.collectUserMuteStatus(memberListFlow: Flow<ResponseData<GroupMemberListResponse>>) {
    memberListFlow.collect { memberListResponse ->
        memberListResponse.onSuccess { response ->
            val currentUserId = UserConfig.user?.id
            // With no logged-in user id, input is left unmuted and group info is never fetched.
            val currentUserInfo = if (currentUserId != null) {
                response.list.find { it.user_id == currentUserId }
            } else {
                updateInputMuteStatus(false, false)
                return@onSuccess
            }

            val isPersonalMuted = currentUserInfo?.is_ban_msg == 1
            // A user missing from the list falls back to role 3, which the mute rule below treats
            // as an ordinary member.
            currentUserRole = currentUserInfo?.type ?: 3

            val groupInfoFlow = com.jalrozo.app.model.GroupViewModel.getGroupInfo(chatInfo.groupId)
            groupInfoFlow.collect { groupInfoResponse ->
                groupInfoResponse.onSuccess { groupInfo ->
                    isOnlyAllowAdminMsg = groupInfo.is_only_allow_admin_msg == 1

                    // 控制输入禁言：如果个人禁言或（普通成员且只允许管理员发言）
                    val isGlobalMuted = isPersonalMuted ||
                            (isOnlyAllowAdminMsg && currentUserRole == 3)

                    updateInputMuteStatus(isGlobalMuted, isPersonalMuted)
                }.onFailed {
                    // If group info fails, only the personal ban applies, passed as both flags.
                    updateInputMuteStatus(isPersonalMuted, isPersonalMuted)
                }
            }

        }.onFailed {
            updateInputMuteStatus(false, false)
        }
    }
}
