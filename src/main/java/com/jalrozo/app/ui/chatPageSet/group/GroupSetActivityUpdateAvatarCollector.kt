package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.GroupAvatarLoader

import ex.ss.lib.net.bean.ResponseData

import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理更新群头像的结果
 */
private class GroupSetActivityUpdateAvatarCollector(val activity: GroupSetActivity): FlowCollector<ResponseData<BooleanResponse>> {

    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value.onSuccess {
            // 更新头像成功后，清除缓存，重新加载
            GroupAvatarLoader(activity).clearGroupCache(activity.groupId)
            activity.loadGroupAvatar()

            // 刷新会话列表
            ChatViewModel.getChatList(true)
        }.onFailed {
            AppToast.show(it.msg ?: "更新群头像失败")
        }
    }

}
