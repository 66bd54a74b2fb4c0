/*
 * Tells UserViewModel that a group changed, but only when the given response reports success.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

fun notifyGroupUpdatedIfSuccess(groupId: String, data: ResponseData<BooleanResponse>) {
    if (data.isSuccess()) {
        UserViewModel.notifyGroupUpdated(groupId)
    }
}
