package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.util.AppToast
import kotlinx.coroutines.delay

private class InviteSentNotifier(
    private val activity: GroupSetActivity,
    private val invitedCount: Int
) {
    suspend fun show() {
        // Waits 1.5 s before reloading members and showing the toast.
        delay(1500L)
        activity.loadMemberData()
        // 显示"邀请已发送"提示
        AppToast.show("邀请已发送给 ${invitedCount} 位好友\n等待好友同意后即可加入群聊")
    }
}
