/*
 * Keeps one chat WebSocket open while the user is logged in and reopens it after it drops.
 * connect() builds the URL from the current domain and token, reuses one lazily built OkHttp
 * client, and opens a socket whose WsListener passes open, message, close and failure events back
 * into this object. The close and failure paths clear the flags and call scheduleReconnect, which
 * waits 3 s and then calls reconnect(). reconnect() waits a further backoff delay and then calls
 * connect() again. A network-recovery callback, registered on the first connect, can also restart
 * the cycle, and disconnect() cancels the pending job and removes that callback.
 */
package com.jalrozo.app.websocket

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.util.NetworkStateManager
import ex.ss.lib.components.log.SSLog
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.logging.HttpLoggingInterceptor

object WsConnect {
    private const val TAG = "WsConnect"

    /**
     * This is the current socket. The listener's onClosed compares against it by identity, so
     * close events from a replaced socket are ignored.
     */
    private var webSocket: WebSocket? = null
    private var okHttpClient: OkHttpClient? = null
    private val isConnecting = AtomicBoolean(false)
    private val isConnected = AtomicBoolean(false)
    private var reconnectJob: Job? = null
    /**
     * Incremented by each connect() that passes its guards. It is reset to 0 on open, disconnect,
     * resetConnection and network recovery, and reconnect() stops scheduling once it reaches 10.
     */
    private var connectionAttempts = 0
    private val maxReconnectAttempts = 10
    private val lastMessageTime = AtomicLong(0)
    /**
     * SupervisorJob keeps one failed child from cancelling the others. Reconnect timers and push
     * dispatch all run on the main thread here.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var isNetworkCallbackRegistered = false

    // 网络恢复回调
    private val networkRecoveryCallback: () -> Unit = {
        SSLog.d(TAG, "网络恢复回调触发")
        scope.launch {
            // 延迟一秒再重连
            delay(1000)
            // The checks are repeated after the delay because a connect or logout may have
            // happened during that second.
            if (UserConfig.isLogin() && !isConnected.get() && !isConnecting.get()) {
                SSLog.d(TAG, "网络恢复，尝试重连 WebSocket")
                connectionAttempts = 0
                connect()
            }
        }
    }

    fun connect() {
        if (isConnecting.get() || isConnected.get()) return

        if (!UserConfig.isLogin()) return

        // 检查网络是否可用
        if (!NetworkStateManager.isNetworkAvailable()) {
            SSLog.d(TAG, "网络不可用，跳过连接")
            return
        }

        // This flag is cleared by onConnected, onClosed, onFailed or the catch below. Until then,
        // further connect() calls return early.
        isConnecting.set(true)
        connectionAttempts++

        SSLog.d(TAG, "开始连接 WebSocket，尝试次数: $connectionAttempts")

        try {
            // 注册网络恢复回调
            registerNetworkCallback()

            // 构建 WebSocket URL
            val domain = AppConfig.currentDomain
            val wsUrl = when {
                domain.startsWith("https://") -> domain.replace("https://", "wss://")
                domain.startsWith("http://") -> domain.replace("http://", "ws://")
                else -> "ws://$domain"
            }
            // 确保以斜杠结尾
            val baseEndpoint = if (wsUrl.endsWith("/")) wsUrl else "$wsUrl/"
            val fullUrl = "${baseEndpoint}api/websocket?group=chat&token=${UserConfig.token}"

            // 创建 OkHttp 客户端
            if (okHttpClient == null) {
                // The client is built once and shared by later connects. A read timeout of 0
                // disables it for the long-lived socket, and pings every 20 s let OkHttp detect a
                // dead connection.
                okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)  // 连接超时10秒
                    .readTimeout(0, TimeUnit.MILLISECONDS)  // 读取无超时
                    .writeTimeout(10, TimeUnit.SECONDS)    // 写入超时10秒
                    .pingInterval(20, TimeUnit.SECONDS)    // 心跳间隔20秒
                    .retryOnConnectionFailure(true)        // 连接失败时重试
                    .addInterceptor(
                        HttpLoggingInterceptor { 
                            // 忽略日志
                        }.apply {
                            level = HttpLoggingInterceptor.Level.BASIC
                        }
                    )
                    .build()
            }

            // 创建请求
            val request = Request.Builder()
                .url(fullUrl)
                .addHeader("User-Agent", "Android-Chat-Client")
                .addHeader("Connection", "Upgrade")
                .addHeader("Upgrade", "websocket")
                .build()

            // 关闭现有连接
            webSocket?.close(1000, "重新连接")
            // The reference is dropped before the new socket is assigned. The old socket's later
            // onClosed then fails the identity check and does not trigger a second reconnect.
            webSocket = null
            
            // 连接 WebSocket
            webSocket = okHttpClient!!.newWebSocket(request, WsListener())
        } catch (e: Exception) {
            // The flag is cleared so the next connect() is not blocked by a failed attempt.
            isConnecting.set(false)
            scheduleReconnect()
        }
    }

    fun disconnect() {
        SSLog.d(TAG, "断开 WebSocket 连接")

        // 取消重连任务
        reconnectJob?.cancel()

        // 注销网络恢复回调
        unregisterNetworkCallback()

        webSocket?.close(1000, "主动断开")
        webSocket = null
        isConnecting.set(false)
        isConnected.set(false)
        connectionAttempts = 0
    }

    private fun reconnect() {
        // Skips while a backoff job is still pending, so overlapping close and failure events do
        // not stack timers.
        if (reconnectJob?.isActive == true || !UserConfig.isLogin()) {
            SSLog.d(TAG, "跳过重连: isActive=${reconnectJob?.isActive}, isLogin=${UserConfig.isLogin()}")
            return
        }

        if (connectionAttempts >= maxReconnectAttempts) {
            SSLog.d(TAG, "达到最大重连次数: $connectionAttempts")
            return
        }

        // 检查网络是否可用
        if (!NetworkStateManager.isNetworkAvailable()) {
            SSLog.d(TAG, "网络不可用，等待网络恢复后重连")
            return
        }

        // 指数退避策略：延迟时间 = min(2^(attempts-1) * 2000ms, 30000ms)
        val delay = if (connectionAttempts > 15) 30000L else try {
            minOf((1L shl (connectionAttempts - 1)) * 2000L, 30000L)
        } catch (e: Exception) {
            30000L
        }

        // Stored so that disconnect() can cancel it and reconnect() can see it is still active.
        // Login and network are checked again after the wait.
        reconnectJob = scope.launch {
            delay(delay)
            if (UserConfig.isLogin() && NetworkStateManager.isNetworkAvailable()) {
                connect()
            }
        }
    }

    // WebSocket 事件处理
    private fun onConnected() {
        SSLog.d(TAG, "WebSocket 连接成功")
        isConnecting.set(false)
        isConnected.set(true)
        connectionAttempts = 0  // 成功后重置计数器
        lastMessageTime.set(System.currentTimeMillis())
    }

    private fun onClosed(code: Int, reason: String) {
        SSLog.d(TAG, "WebSocket 连接关闭: code=$code, reason=$reason")

        webSocket = null
        isConnecting.set(false)
        isConnected.set(false)

        // 只有在用户仍然登录时才尝试重连
        if (UserConfig.isLogin()) {
            scheduleReconnect()
        }
    }

    private fun onFailed(t: Throwable) {
        SSLog.e(TAG, "WebSocket 连接失败: ${t.message}", t)

        webSocket = null
        isConnecting.set(false)
        isConnected.set(false)

        // 只有在用户仍然登录时才尝试重连
        if (UserConfig.isLogin()) {
            scheduleReconnect()
        }
    }

    /**
     * This outer wait is not tracked in reconnectJob. Its reconnect() call applies the login,
     * attempt-cap and network checks again.
     */
    private fun scheduleReconnect(delayMs: Long = 3000L) {
        scope.launch {
            delay(delayMs)
            reconnect()
        }
    }

    private fun onMessageReceived(text: String) {
        lastMessageTime.set(System.currentTimeMillis())

        // A payload that is not valid JSON is swallowed here, and the raw text is still dispatched
        // below.
        try {
            val jsonObject = Gson().fromJson(text, JsonObject::class.java)
            jsonObject.get("type")?.asString
            jsonObject.get("chat_id")?.asString
        } catch (e: Exception) {
            // 忽略解析错误
        }

        // 使用统一的事件分发器处理消息
        try {
            // The raw text, not the parsed object, is handed to PushRoute on the main-thread
            // scope.
            scope.launch {
                PushRoute.dispatchPush(text)
            }
        } catch (e: Exception) {
            // 忽略分发错误
        }
    }

    // WebSocket 监听器
    private class WsListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            onConnected()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            onMessageReceived(text)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // 连接正在关闭
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // 只处理当前连接的关闭事件
            if (webSocket !== WsConnect.webSocket) return
            WsConnect.onClosed(code, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // Unlike onClosed, failures are acted on without checking which socket raised them.
            onFailed(t)
        }
    }

    // 检查是否已连接
    fun isConnected(): Boolean {
        // Both must hold, because the flag and the reference are cleared at slightly different
        // points.
        return isConnected.get() && webSocket != null
    }

    // 重置连接状态
    fun resetConnection() {
        SSLog.d(TAG, "重置连接状态")
        // Only the counter is reset, and no connection is started.
        connectionAttempts = 0
    }

    /**
     * 注册网络恢复监听
     */
    private fun registerNetworkCallback() {
        // The flag ensures the callback is added only once until unregisterNetworkCallback clears
        // it.
        if (!isNetworkCallbackRegistered) {
            NetworkStateManager.addNetworkRecoveryCallback(networkRecoveryCallback)
            isNetworkCallbackRegistered = true
            SSLog.d(TAG, "已注册网络恢复回调")
        }
    }

    /**
     * 注销网络恢复监听
     */
    private fun unregisterNetworkCallback() {
        if (isNetworkCallbackRegistered) {
            NetworkStateManager.removeNetworkRecoveryCallback(networkRecoveryCallback)
            isNetworkCallbackRegistered = false
            SSLog.d(TAG, "已注销网络恢复回调")
        }
    }
}
