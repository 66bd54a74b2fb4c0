package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

/**
 * 邀请确认开关修改响应的收集器。
 */
internal class InviteConfirmChangeCollector(
    private val activity: GroupManageActivity,
    private val isChecked: Boolean
) : FlowCollector<ResponseData<BooleanResponse>> {

    /**
     * Runs for each emitted response. Only failure gets a handler, so success leaves the switch at
     * isChecked.
     */
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        // The loading indicator is hidden first so it clears on both success and failure.
        activity.dismissLoading()
        value
            .onFailed(InviteConfirmFailureAction(activity, isChecked))
    }
}
