/*
 * On success, publishes the user info to UserViewModel.userInfoLiveData and then persists it
 * through UserConfig.saveUser; failures change nothing.
 */
package com.jalrozo.app.model

import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.UserInfo
import ex.ss.lib.net.bean.ResponseData

suspend fun handleUserInfo(data: ResponseData<UserInfo>) {
    if (data.isSuccess) {
        UserViewModel.userInfoLiveData.value = data.data
        UserConfig.saveUser(data.data!!)
    }
}
