package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.GroupAdminInfo

import ex.ss.lib.net.bean.ResponseData

import kotlinx.coroutines.flow.FlowCollector

/**
 * Feeds each admin-list response to the activity, hiding the loading indicator before either
 * outcome handler runs.
 */
class GroupAdminInfoCollector(
    private val activity: GroupManageActivity
) : FlowCollector<ResponseData<List<GroupAdminInfo>>> {

    override suspend fun emit(value: ResponseData<List<GroupAdminInfo>>) {
        activity.dismissLoading()
        value
            .onSuccess(LoadGroupAdminInfoSuccess(activity))
            .onFailed(LoadGroupAdminInfoFailed(activity))
    }

}
