/*
 * Stores a successful application-list response where groupApplyListIfNeeded reads its page-one
 * cache.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.GroupApplyListResponse
import ex.ss.lib.net.bean.ResponseData

suspend fun GroupViewModel.handleGroupApplyList(data: ResponseData<GroupApplyListResponse>) {
    if (data.isSuccess()) {
        groupApplyListLiveData.value = data.data
        // Skipped on failure, which keeps the refresh state.
        clearGroupApplyRefreshFlag()
    }
}
