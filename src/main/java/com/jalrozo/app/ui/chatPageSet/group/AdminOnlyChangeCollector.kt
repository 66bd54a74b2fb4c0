package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.util.AppToast
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

/** 仅管理员开关设置结果收集器。 */
class AdminOnlyChangeCollector(
    private val activity: GroupManageActivity,
    private val isChecked: Boolean,
) : FlowCollector<ResponseData<BooleanResponse>> {
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value.onFailed {
            // 恢复原状态
            activity.currentIsOnlyAllowAdmin = if (isChecked) 0 else 1
            // The listener is detached before reverting, otherwise setting isChecked would fire
            // handleAdminOnlyChange and send the request again.
            activity.binding.sbAdminOnly.setOnCheckedChangeListener(null)
            activity.binding.sbAdminOnly.isChecked = !isChecked
            activity.binding.sbAdminOnly.setOnCheckedChangeListener { _, newIsChecked ->
                activity.handleAdminOnlyChange(newIsChecked)
            }
            AppToast.show(it.msg ?: "设置失败")
        }
    }
}
