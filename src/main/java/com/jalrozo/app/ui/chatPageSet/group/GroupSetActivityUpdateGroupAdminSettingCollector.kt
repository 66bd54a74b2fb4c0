package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.config.ChatSetConfig
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupInfoResponse
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.util.AppToast

import ex.ss.lib.net.bean.ResponseData

import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取群信息后更新群管理设置，失败时还原开关状态
 */
private class GroupSetActivityUpdateGroupAdminSettingCollector( val activity: GroupSetActivity):
    FlowCollector<ResponseData<GroupInfoResponse>> {

    override suspend fun emit(value: ResponseData<GroupInfoResponse>) {
        value.onSuccess {
            // The three admin flags come from the fresh group info, and only the friend-apply flag
            // is taken from the activity.
            GroupViewModel.updateGroupAdminSetting(
                activity.groupId,
                it.is_only_allow_admin_msg,
                it.is_only_allow_admin,
                it.is_invite_confirm_admin,
                activity.is_auth_friend_apply
            ).collect(object : FlowCollector<ResponseData<BooleanResponse>> {
                override suspend fun emit(value: ResponseData<BooleanResponse>) {
                    activity.dismissLoading()
                    value.onFailed {
                        // The request failed, so flip the flag back to the value it had before the
                        // switch was toggled.
                        activity.is_auth_friend_apply = if (activity.is_auth_friend_apply == 1) 0 else 1
                        // The listener is detached first so that setting isChecked below does not
                        // save the setting and send the request again.
                        activity.binding.sbAdd.setOnCheckedChangeListener(null)
                        activity.binding.sbAdd.isChecked = activity.is_auth_friend_apply == 1
                        // The same listener is attached again so later toggles keep saving locally
                        // and calling the server.
                        activity.binding.sbAdd.setOnCheckedChangeListener { _, isChecked ->
                            activity.is_auth_friend_apply = if (isChecked) 1 else 0
                            ChatSetConfig.saveCurrentGroupSetting(activity.groupId, activity.is_auth_friend_apply)
                            activity.updateGroupAdminSetting()
                        }
                        AppToast.show(it.msg ?: "设置失败")
                    }
                }

            })
            
        }
    }
}
