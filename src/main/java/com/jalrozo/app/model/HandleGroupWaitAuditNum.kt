/*
 * Stores the waiting-audit count from a successful response; unsuccessful responses leave the
 * existing value as it is.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.GroupWaitAuditNumResponse
import ex.ss.lib.net.bean.ResponseData

fun GroupViewModel.handleGroupWaitAuditNum(it: ResponseData<GroupWaitAuditNumResponse>) {
    if (it.isSuccess) {
        // The !! throws if a successful response carries null data.
        groupWaitAuditNumLiveData.value = it.data!!.num
    }
}
