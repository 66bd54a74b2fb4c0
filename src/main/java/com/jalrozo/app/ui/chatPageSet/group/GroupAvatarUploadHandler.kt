package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.UploadFileResponse
import com.jalrozo.app.model.GroupViewModel

import kotlinx.coroutines.CoroutineScope

class GroupAvatarUploadHandler(
    private val activity: GroupSetActivity,
    private val scope: CoroutineScope
) : suspend (UploadFileResponse) -> Unit {
    /**
     * After an upload succeeds, the new server path is applied to the group avatar setting.
     */
    override suspend fun invoke(it: UploadFileResponse) {
        val serverPath = it.path
        val groupInfo = activity.currentGroupInfo
        // 直接尝试更新头像
        if (groupInfo != null) {
            // Cached group info is reused here, so no second network round trip happens.
            activity.updateGroupAvatarSetting(serverPath, groupInfo)
        } else {
            // 如果本地没有群信息，尝试重新获取后再更新
            val groupInfoFlow = GroupViewModel.getGroupInfo(activity.groupId)
            groupInfoFlow
                .collect(GroupInfoCollector(activity, serverPath))
        }
    }
}
