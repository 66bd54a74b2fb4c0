package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.util.AppToast
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

/** 仅管理员消息开关设置结果收集器。 */
class AdminOnlyMsgChangeCollector(
    private val activity: GroupManageActivity,
    private val isChecked: Boolean,
) : FlowCollector<ResponseData<BooleanResponse>> {
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value.onFailed {
            // On failure the stored flag goes back to its prior value, 0 if the switch had been
            // turned on, 1 otherwise.
            activity.currentIsOnlyAllowAdminMsg = if (isChecked) 0 else 1
            // Detaching first keeps the programmatic revert from triggering
            // handleAdminOnlyMsgChange and repeating the request.
            activity.binding.sbAdminOnlyMsg.setOnCheckedChangeListener(null)
            activity.binding.sbAdminOnlyMsg.isChecked = !isChecked
            activity.binding.sbAdminOnlyMsg.setOnCheckedChangeListener { _, newIsChecked ->
                activity.handleAdminOnlyMsgChange(newIsChecked)
            }
            AppToast.show(it.msg ?: "设置失败")
        }
    }
}
