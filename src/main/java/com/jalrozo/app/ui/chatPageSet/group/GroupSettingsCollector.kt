package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.GroupInfoResponse
import com.jalrozo.app.util.AppToast

import ex.ss.lib.net.bean.ResponseData

import kotlinx.coroutines.flow.FlowCollector

class GroupSettingsCollector(private val activity: GroupManageActivity) :
    FlowCollector<ResponseData<GroupInfoResponse>> {

    /**
     * Copies the four server flags onto the activity first, so handlers and later checks read the
     * same values the switches show.
     */
    override suspend fun emit(value: ResponseData<GroupInfoResponse>) {
        value.onSuccess { response ->
            activity.currentIsOnlyAllowAdmin = response.is_only_allow_admin
            activity.currentIsInviteConfirmAdmin = response.is_invite_confirm_admin
            activity.currentIsOnlyAllowAdminMsg = response.is_only_allow_admin_msg
            activity.currentIsAuthFriendApply = response.is_auth_friend_apply

            // Detach listeners so setting the initial state does not trigger updates
            activity.binding.sbAdminOnly.setOnCheckedChangeListener(null)
            activity.binding.sbInviteConfirm.setOnCheckedChangeListener(null)
            activity.binding.sbForbidAddFriend.setOnCheckedChangeListener(null)
            activity.binding.sbAdminOnlyMsg.setOnCheckedChangeListener(null)

            // A flag counts as on only when it equals 1; any other value leaves the switch off.
            activity.binding.sbAdminOnly.isChecked = activity.currentIsOnlyAllowAdmin == 1
            activity.binding.sbInviteConfirm.isChecked = activity.currentIsInviteConfirmAdmin == 1
            activity.binding.sbForbidAddFriend.isChecked = activity.currentIsAuthFriendApply == 1
            activity.binding.sbAdminOnlyMsg.isChecked = activity.currentIsOnlyAllowAdminMsg == 1

            // Listeners are reattached only after the switches hold the server state, so only
            // later user toggles call the change handlers.
            activity.binding.sbAdminOnly.setOnCheckedChangeListener { _, checked ->
                activity.handleAdminOnlyChange(checked)
            }
            activity.binding.sbInviteConfirm.setOnCheckedChangeListener { _, checked ->
                activity.handleInviteConfirmChange(checked)
            }
            activity.binding.sbForbidAddFriend.setOnCheckedChangeListener { _, checked ->
                activity.handleForbidAddFriendChange(checked)
            }
            activity.binding.sbAdminOnlyMsg.setOnCheckedChangeListener { _, checked ->
                activity.handleAdminOnlyMsgChange(checked)
            }
        }.onFailed { error ->
            AppToast.show(error.msg ?: "加载群设置失败")
        }
    }

}
