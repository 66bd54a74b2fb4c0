package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.ResultMember
import com.jalrozo.app.util.AppToast
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

/**
 * 转让群主响应的 FlowCollector 实现。
 */
internal class TransferOwnerCollector(
    private val activity: GroupManageActivity,
    private val member: ResultMember
) : FlowCollector<ResponseData<BooleanResponse>> {

    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        // Loading is dismissed before the result is inspected, covering both outcomes.
        activity.dismissLoading()
        value
            .onSuccess {
                AppToast.show("群主已转让给${member.nickname}")
                // Reloads admin info after a successful transfer so the owner shown reflects the
                // new owner.
                activity.loadGroupAdminInfo()
            }
            .onFailed { data ->
                AppToast.show(data.msg ?: "转让失败")
            }
    }
}
