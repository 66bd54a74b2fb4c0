package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.SelectResult
import com.jalrozo.app.util.AppToast
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

private class RemoveMemberCollector(
    private val activity: GroupSetActivity,
    private val result: SelectResult
) : FlowCollector<ResponseData<BooleanResponse>> {
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        // Loading is dismissed first so it clears whatever the outcome.
        activity.dismissLoading()
        value
            .onSuccess { 
                // Names come from the selection, not the response; an empty selection yields an
                // empty list.
                val names = result.members.joinToString(", ") { it.nickname }
                AppToast.show("已移除群员：$names")
                // Reloads members from the server instead of editing the shown list locally.
                activity.loadMemberData()
            }
            .onFailed { 
                AppToast.show(it.msg ?: "移除群员失败")
            }
    }
}
