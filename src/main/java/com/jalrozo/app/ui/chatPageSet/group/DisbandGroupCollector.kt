package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.util.AppToast
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

/** 解散群组收集器。 */
class DisbandGroupCollector(
    private val activity: GroupManageActivity,
) : FlowCollector<ResponseData<BooleanResponse>> {
    /**
     * Runs once per emitted response; the loading indicator is dismissed first so it closes on
     * both success and failure.
     */
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value.onSuccess {
            AppToast.show("群组已解散")
            activity.finish()
        }.onFailed {
            AppToast.show(it.msg ?: "解散群组失败")
        }
    }
}
