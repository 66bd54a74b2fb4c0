/*
 * Applies a registration response: on success it saves the returned token as login data, stores
 * the given enterprise code and starts the WebSocket service, while a failure does nothing.
 */
package com.jalrozo.app.model

import com.jalrozo.app.App
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.LoginData
import com.jalrozo.app.data.RegisterResponse
import com.jalrozo.app.websocket.WebSocketService

import ex.ss.lib.net.bean.ResponseData

suspend fun onRegisterResponse(it: ResponseData<RegisterResponse>, company: String) {
    if (it.isSuccess) {
        val data = LoginData(
            it.data!!.token,
            ""
        )
        UserConfig.saveLoginData(data)
        UserViewModel.saveEnterpriseCode(company)
        WebSocketService.start(App.instance)
    }
}
