/*
 * After a successful friend rejection, reloads the pending friend-apply list and then its waiting
 * count, discarding the emitted values.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse

import ex.ss.lib.net.bean.ResponseData

suspend fun onRejectFriendResponse(it: ResponseData<BooleanResponse>){
    if (it.isSuccess) {
        UserViewModel.getFriendApplyList().collect {}
        UserViewModel.getFriendWaitAuditNum().collect {}
    }
}
