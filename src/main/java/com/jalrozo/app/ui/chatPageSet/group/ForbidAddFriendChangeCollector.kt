package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.util.AppToast
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

/** 禁止添加好友收集器。 */
class ForbidAddFriendChangeCollector(
    private val activity: GroupManageActivity,
    private val isChecked: Boolean,
) : FlowCollector<ResponseData<BooleanResponse>> {
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value.onFailed {
            // The flag is restored to its prior value, so a checked attempt that failed leaves 0
            // and an unchecked one leaves 1.
            activity.currentIsAuthFriendApply = if (isChecked) 0 else 1
            // Without removing the listener, reverting the switch would call
            // handleForbidAddFriendChange and resend the change.
            activity.binding.sbForbidAddFriend.setOnCheckedChangeListener(null)
            activity.binding.sbForbidAddFriend.isChecked = !isChecked
            activity.binding.sbForbidAddFriend.setOnCheckedChangeListener { _, newIsChecked ->
                activity.handleForbidAddFriendChange(newIsChecked)
            }
            AppToast.show(it.msg ?: "设置失败")
        }
    }
}
