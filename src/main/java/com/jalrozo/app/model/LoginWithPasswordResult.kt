/*
 * Handles a password-login response: on success it saves the returned token as login data, then
 * loads the user profile, then starts the WebSocket service; on failure it only logs the error
 * code and message.
 */
package com.jalrozo.app.model

import com.jalrozo.app.App
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.LoginData
import com.jalrozo.app.data.LoginResponse
import com.jalrozo.app.websocket.WebSocketService

import ex.ss.lib.components.log.SSLog
import ex.ss.lib.net.bean.ResponseData

suspend fun loginWithPasswordResult(data: ResponseData<LoginResponse>) {
    val log = SSLog.create("ip_ts")
    if (data.isSuccess) {
        log.d("loginWithPassword: 登录成功，开始获取用户信息")
        val loginData = LoginData(
            data.data!!.token,
            ""
        )
        UserConfig.saveLoginData(loginData)
        // collect suspends until the user-info flow completes, so the socket is started only after
        // the profile load ends.
        UserViewModel.getUserInfo().collect(LoginUserInfoCollector(log))
        WebSocketService.start(App.instance)
    } else {
        log.e("loginWithPassword: 登录失败, code=${data.failed?.code}, msg=${data.failed?.msg}")
    }
}
