package com.jalrozo.app.ui.chatPageSet.group

import android.app.Activity
import android.content.Intent
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.util.AppToast
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

private class ExitGroupCollector(
    private val activity: GroupSetActivity
) : FlowCollector<ResponseData<BooleanResponse>> {
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        // Loading is dismissed before branching so the spinner clears on both success and failure.
        activity.dismissLoading()
        value
            .onSuccess {
                // Refreshes the chat list before finishing so the exited group drops out of it.
                ChatViewModel.getChatList(true)
                val result = Intent().apply {
                    // The "exited_group" extra tells the caller that the user left, not just
                    // closed settings.
                    putExtra("exited_group", true)
                }
                activity.setResult(Activity.RESULT_OK, result)
                activity.finish()
            }
            .onFailed {
                // Falls back to a fixed message when the server gives no msg.
                AppToast.show(it.msg ?: "退出群聊失败")
            }
    }
}
