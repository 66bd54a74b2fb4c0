/*
 * Publishes a successful response's group list to UserViewModel.groupListLiveData; failures change
 * nothing.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.GroupListResponse
import ex.ss.lib.net.bean.ResponseData

suspend fun handleGroupList(data: ResponseData<GroupListResponse>) {
    if (data.isSuccess) {
        // A successful response with null data throws here.
        UserViewModel.groupListLiveData.value = data.data!!.list
    }
}
