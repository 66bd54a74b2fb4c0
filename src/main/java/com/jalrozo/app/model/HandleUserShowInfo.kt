/*
 * Publishes a successful response's user info to UserViewModel.userShowInfoLiveData; failed
 * responses are ignored.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.UserInfo
import ex.ss.lib.net.bean.ResponseData

suspend fun handleUserShowInfo(data: ResponseData<UserInfo>) {
    if (data.isSuccess) {
        UserViewModel.userShowInfoLiveData.value = data.data
    }
}
