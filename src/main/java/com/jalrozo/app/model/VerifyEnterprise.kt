/*
 * Looks up an enterprise code remotely and, when the lookup succeeds and the returned host differs
 * from the current domain, saves the new domain, rebuilds the network layer, waits briefly and
 * restarts the WebSocket service for logged-in users. The response is then emitted to the
 * collector.
 */
package com.jalrozo.app.model

import com.jalrozo.app.App
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.EnterpriseResponse
import com.jalrozo.app.repo.Remote
import com.jalrozo.app.websocket.WebSocketService
import ex.ss.lib.components.log.SSLog
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ResponseData<EnterpriseResponse>>.verifyEnterprise(code: String) {
    val log = SSLog.create("ip_ts")
    log.d("verifyEnterprise: 开始验证企业号=$code")
    val resp = Remote.getEnterprise(code)
    if (resp.isSuccess()) {
        log.d("verifyEnterprise: 企业号验证成功")
    } else {
        log.e("verifyEnterprise: 企业号验证失败, msg=${resp.failed?.msg}")
    }
    if (resp.isSuccess()) {
        val newHost = resp.data!!.host
        val currentDomain = AppConfig.getCurrentDomain()
        log.d("verifyEnterprise: 当前域名=$currentDomain, 新域名=$newHost")
        if (newHost == currentDomain) {
            log.d("verifyEnterprise: 域名未变化，无需重新初始化")
        } else {
            log.d("verifyEnterprise: 域名发生变化，开始更新域名并重新初始化网络")
            // Order matters here: the domain is saved first, then the network is rebuilt, then the
            // socket restarts.
            AppConfig.updateDomain(newHost)
            log.d("verifyEnterprise: 域名已更新为=$newHost")

            // 域名变更后重新初始化网络
            Remote.reinitNetwork()
            log.d("verifyEnterprise: 网络重新初始化完成")

            // 添加延迟，确保新的 API 实例已完全创建并可用
            kotlinx.coroutines.delay(100)
            log.d("verifyEnterprise: 等待完成，确保新API实例已创建并可用")

            // Only a logged-in user's socket is restarted, by stopping and then starting it.
            if (UserConfig.isLogin()) {
                WebSocketService.stop(App.instance!!)
                WebSocketService.start(App.instance!!)
            }
        }
    }
    // Reached on failure too, so the collector receives every response, failed ones included.
    emit(resp)
}
