package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.util.AppToast
import ex.ss.lib.net.bean.ResponseFailed

/** 邀请确认设置失败回调。 */
class InviteConfirmChangeFailure(
    private val activity: GroupManageActivity,
    private val isChecked: Boolean,
) : suspend (ResponseFailed) -> Unit {
    /**
     * Used as a failure callback only, so it needs no dismissLoading call and handles no success
     * case.
     */
    override suspend fun invoke(failed: ResponseFailed) {
        activity.currentIsInviteConfirmAdmin = if (isChecked) 0 else 1
        // The listener is removed during the revert so the switch change doesn't call
        // handleInviteConfirmChange again.
        activity.binding.sbInviteConfirm.setOnCheckedChangeListener(null)
        activity.binding.sbInviteConfirm.isChecked = !isChecked
        activity.binding.sbInviteConfirm.setOnCheckedChangeListener { _, newIsChecked ->
            activity.handleInviteConfirmChange(newIsChecked)
        }
        AppToast.show(failed.msg ?: "设置失败")
    }
}
