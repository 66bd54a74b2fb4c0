package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.config.ChatSetConfig
import com.jalrozo.app.data.GroupInfoResponse
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Copies group info into the activity and sets which settings are shown and editable.
 */
private class MemberDataCollector(private val activity: GroupSetActivity) : FlowCollector<ResponseData<GroupInfoResponse>> {
    override suspend fun emit(data: ResponseData<GroupInfoResponse>) {
        data.onSuccess {
            activity.groupName = it.name
            activity.groupRemark = it.remark
            activity.is_top = it.is_top
            activity.is_not_disturb = it.is_not_disturb
            activity.is_auth_friend_apply = it.is_auth_friend_apply
            activity.memberCount = it.num
            activity.currentGroupInfo = it  // 保存当前群信息
            
            // 当type为1或2时，可以修改群头像和群信息
            activity.canModifyAvatar = listOf(1, 2).contains(it.type)
            // Only group types 1 and 2 may edit; any other or unknown type gets false.
            activity.canModifyGroupInfo = listOf(1, 2).contains(it.type)
            
            // 当type为1或2时，显示群二维码和群组管理入口
            if (listOf(1, 2).contains(it.type)) {
                // The else branch hides only group management, so the QR row keeps its previous
                // visibility.
                activity.binding.llGroupQr.visibility = android.view.View.VISIBLE
                activity.binding.llGroupManage.visibility = android.view.View.VISIBLE
            } else {
                // 隐藏"群组管理"选项
                activity.binding.llGroupManage.visibility = android.view.View.GONE
            }
            
            // 保存群组设置到配置管理类
            ChatSetConfig.saveCurrentGroupSetting(
                groupId = activity.groupId,
                isAuthFriendApply = activity.is_auth_friend_apply
            )
            
            // Runs last so the UI reads the memberCount just assigned from num.
            activity.updateMemberCountUI()
        }
    }
}
