package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.util.AppToast

import ex.ss.lib.net.bean.ResponseFailed

/**
 * Failure side of the group-info fetch; it ends the loading state and shows the server message,
 * falling back to a fixed text when msg is null.
 */
class GroupInfoFailureHandler(
    private val activity: GroupSetActivity
) : suspend (ResponseFailed) -> Unit {
    override suspend fun invoke(it: ResponseFailed) {
        activity.dismissLoading()
        AppToast.show(it.msg ?: "获取群信息失败")
    }
}
