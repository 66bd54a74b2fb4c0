package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.UploadFileResponse

import ex.ss.lib.net.bean.ResponseData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class GroupAvatarUploadCollector(
    private val activity: GroupSetActivity,
    private val scope: CoroutineScope
) : FlowCollector<ResponseData<UploadFileResponse>> {
    /**
     * Each emitted upload response is routed to the success handler or the failure handler.
     */
    override suspend fun emit(value: ResponseData<UploadFileResponse>) {
        value.onSuccess(GroupAvatarUploadHandler(activity, scope))
             .onFailed(GroupAvatarUploadFailureHandler(activity))
    }
}
