/*
 * After a successful delete, collects UserViewModel's friend list flow to its end, dropping its
 * values; failures skip this.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

suspend fun ResponseData<BooleanResponse>.afterDeleteFriend() {
    if (isSuccess()) UserViewModel.getFriendList().collect {}
}
