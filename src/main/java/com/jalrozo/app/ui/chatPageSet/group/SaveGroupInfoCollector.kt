package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.util.AppToast
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

/**
 * On success only the loading is dismissed. A failure also shows the server message or a default.
 */
private class SaveGroupInfoCollector(private val activity: GroupSetActivity) : FlowCollector<ResponseData<BooleanResponse>> {
    override suspend fun emit(data: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        data
            .onSuccess {
                // 更新成功
            }
            .onFailed {
                AppToast.show(it.msg ?: "保存失败")
            }
    }
}
