/*
 * Stores a successful admin-list response in the view model's LiveData; a failure keeps the old
 * value.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.GroupAdminInfo
import ex.ss.lib.net.bean.ResponseData

suspend fun GroupViewModel.handleGroupAdminList(data: ResponseData<List<GroupAdminInfo>>) {
    if (data.isSuccess()) {
        groupAdminListLiveData.value = data.data
    }
}
