/*
 * Looks up the host for the stored enterprise code and, only when it differs from the current
 * domain, switches the network layer to it; a logged-in session also gets its WebSocket stopped
 * and started again.
 */
package com.jalrozo.app.model

import com.jalrozo.app.App
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.repo.Remote
import com.jalrozo.app.websocket.WebSocketService

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.refreshEnterprise() {
    val currentEnterprise = AppConfig.enterpriseCode
    // Without an enterprise code there is nothing to look up, and a failed lookup also leaves the
    // domain unchanged.
    if (currentEnterprise.isEmpty()) {
        return
    }
    val response = Remote.getEnterprise(currentEnterprise)
    if (response.isSuccess) {
        val newpoint = response.data!!.host
        val currentDomain = AppConfig.currentDomain
        // 只有地址改变了才需要重新分配地址和重新连接 WebSocket
        if (newpoint != currentDomain) {
            AppConfig.updateDomain(newpoint)
            Remote.reinitNetwork()
            if (UserConfig.isLogin()) {
                WebSocketService.stop(App.instance)
                WebSocketService.start(App.instance)
            }
        }
    }
}
