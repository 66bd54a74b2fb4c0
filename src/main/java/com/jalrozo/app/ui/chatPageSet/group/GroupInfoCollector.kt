package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.GroupInfoResponse

import ex.ss.lib.net.bean.ResponseData

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the group-info response and carries the uploaded avatar path along so a successful
 * fetch can still apply that avatar.
 */
class GroupInfoCollector(
    private val activity: GroupSetActivity,
    private val serverPath: String
) : FlowCollector<ResponseData<GroupInfoResponse>> {
    override suspend fun emit(value: ResponseData<GroupInfoResponse>) {
        // Success and failure are routed to separate handlers; the failure handler ends the
        // loading state.
        value.onSuccess(GroupInfoSuccessHandler(activity, serverPath))
             .onFailed(GroupInfoFailureHandler(activity))
    }
}
