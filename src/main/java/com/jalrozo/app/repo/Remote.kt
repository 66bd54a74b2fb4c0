/*
 * Central place for network calls: it holds the API object, the headers sent with every request,
 * and callApi, which turns a server reply or a thrown exception into a ResponseData. Error texts
 * start as built-in defaults and are replaced from string resources by initErrorMessage;
 * reinitNetwork switches the domain and swaps in a fresh API object.
 */
package com.jalrozo.app.repo

import android.content.Context
import com.jalrozo.app.R
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.EnterpriseResponse
import com.jalrozo.app.model.AppViewModel
import ex.ss.lib.net.SSNet
import ex.ss.lib.net.bean.ResponseData
import ex.ss.lib.net.bean.ResponseFailed
import java.net.SocketTimeoutException

/**
 * 网络请求入口：API 对象、通用请求头、统一的响应处理
 */
object Remote {

    private var connectFailedMessage = "网络连接失败"
    private var timeoutMessage = "网络连接超时"

    /** Rebuilt by [reinitNetwork] when the domain changes */
    @Volatile
    private var currentApi: API? = null

    /**
     * Created on first use and kept until reinitNetwork replaces it.
     */
    val api: API
        get() = currentApi ?: SSNet.create(API::class.java).also { currentApi = it }

    /** Headers added to every request; read per request, so a new token is used at once */
    val commonHeaderProvider: () -> Map<String, String> = {
        mapOf("token" to UserConfig.token, "device_id" to AppConfig.deviceId, "channel" to AppConfig.channel)
    }

    fun initErrorMessage(context: Context) {
        connectFailedMessage = context.getString(R.string.network_connect_failed)
        timeoutMessage = context.getString(R.string.network_timeout)
    }

    /** Points the network at [AppConfig.currentDomain] again, with the settings given at start */
    fun reinitNetwork() {
        SSNet.initialize(AppConfig.currentDomain)
        // The API object is made after initialize, so it targets the new domain.
        currentApi = SSNet.create(API::class.java)
    }

    /**
     * Code 0 is a success; any other code is a failure with the server's message, and code -1
     * (an expired session) also tells the screens that listen for it.
     */
    suspend fun <T> callApi(block: suspend (API) -> BaseResponse<T>): ResponseData<T> {
        val response = try {
            block(api)
        } catch (e: Exception) {
            val msg = if (e is SocketTimeoutException) timeoutMessage else connectFailedMessage
            return ResponseData.failed(ResponseFailed(-1, msg, e))
        }
        if (response.code == BaseResponse.SUCCESS) {
            return ResponseData.success(response.code, response.msg, response.data)
        }
        if (response.code == BaseResponse.EXPIRE) {
            AppViewModel.onSessionExpired()
        }
        return ResponseData.failed(response.code, response.msg)
    }

    suspend fun getEnterprise(code: String): ResponseData<EnterpriseResponse> = callApi { it.getEnterprise(code) }
}
