/*
 * Collects user-info responses from a flow: each successful emission is saved through UserConfig
 * and then posted to UserViewModel.userInfoLiveData, while each failure is only logged.
 */
package com.jalrozo.app.model

import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.UserInfo
import ex.ss.lib.components.log.ILogger
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

class LoginUserInfoCollector(private val log: ILogger) : FlowCollector<ResponseData<UserInfo>> {
    override suspend fun emit(data: ResponseData<UserInfo>) {
        if (data.isSuccess) {
            log.d("loginWithPassword: 用户信息获取成功")
            UserConfig.saveUser(data.data!!)
            // postValue, unlike assigning value, can be called off the main thread.
            UserViewModel.userInfoLiveData.postValue(data.data)
        } else {
            // If failed is null, the message prints as null.
            log.e("loginWithPassword: 用户信息获取失败, ${data.failed?.msg}")
        }
    }
}
