package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.ResultMember
import com.jalrozo.app.util.AppToast
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

/**
 * 设置管理员响应的 FlowCollector 实现。
 */
internal class SelectAdminCollector(
    private val activity: GroupManageActivity,
    private val members: List<ResultMember>
) : FlowCollector<ResponseData<BooleanResponse>> {

    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        // Hides loading before branching, so it is dismissed whatever the result.
        activity.dismissLoading()
        value
            .onSuccess {
                // Joins nicknames with ", ", e.g. members "A" and "B" give "A, B".
                val names = members.joinToString(", ") { it.nickname }
            }
            .onFailed { data ->
                AppToast.show(data.msg ?: "设置管理员失败")
            }
    }
}
