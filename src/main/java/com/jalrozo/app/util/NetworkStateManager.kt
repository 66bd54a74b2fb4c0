/*
 * Keeps a process-wide flag for whether the device has a usable internet connection, and runs
 * registered callbacks when the flag goes from false back to true. register() first sets the flag
 * from the active network and then installs one NetworkCallback. Its onAvailable, onLost and
 * onCapabilitiesChanged overwrite the flag, and a false-to-true change in onAvailable or
 * onCapabilitiesChanged calls onNetworkRecovered. Recovery callbacks sit in a list guarded by
 * locking on the list itself; they are copied and run on a background coroutine. Callers can
 * collect networkState or read isNetworkAvailable.
 */
package com.jalrozo.app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import ex.ss.lib.components.log.SSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 全局网络状态监听管理器
 * 监听网络状态变化，并在网络恢复时通知观察者
 */
object NetworkStateManager {

    private const val TAG = "NetworkStateManager"

    /**
     * Starts true, so before register() runs, or if it throws, the network counts as available and
     * the first connection fires no recovery.
     */
    private val _networkState = MutableStateFlow(true) // 初始状态，使用默认值
    val networkState: StateFlow<Boolean> = _networkState.asStateFlow()

    /**
     * Set only by register(); unregister() before register() does nothing because of the safe
     * call.
     */
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Every access locks on this list, and iteration only happens over a copy.
     */
    private val networkRecoveryCallbacks = mutableListOf<() -> Unit>()
    // 用 SupervisorJob，单个子任务失败不影响其他任务
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * One shared instance, so unregister() removes the very object register() added.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // 监听网络可用，网络恢复时触发
        override fun onAvailable(network: Network) {
            SSLog.d(TAG, "网络已连接")

            // The old value is read before the write because it decides whether this event counts
            // as a recovery; if the flag was already true, nothing fires.
            val wasDisconnected = !_networkState.value
            // onAvailable sets true without checking validation; a later capabilities change can
            // set it back to false.
            _networkState.value = true
            if (wasDisconnected) {
                onNetworkRecovered()
            }
        }

        // 监听网络断开
        override fun onLost(network: Network) {
            SSLog.d(TAG, "网络已断开")
            // Only the flag changes here; the next onAvailable or validated capabilities change
            // sets it true again and runs the callbacks.
            _networkState.value = false
        }

        // 监听网络能力，网络可用
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            val hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            val isValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

            SSLog.d(TAG, "网络能力变化: hasInternet=$hasInternet, isValidated=$isValidated")
            // 一定要真的能用（能通外网）才算真正可用
            // 不是「连上 WiFi 但没网」

            val wasDisconnected = !_networkState.value
            // Example: internet true but validated false gives false and no callbacks; once both
            // are true after a false state, recovery fires.
            _networkState.value = hasInternet && isValidated

            // Checked after the write, so only a real change from false to true runs the
            // callbacks.
            if (wasDisconnected && _networkState.value) {
                onNetworkRecovered()
            }
        }
    }

    fun register(context: Context) {
        try {
            connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // 初始状态检查
            _networkState.value = checkNetworkAvailable(context)

            // 注册网络监听
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

            // The request asks only for INTERNET; validation is judged inside
            // onCapabilitiesChanged.
            connectivityManager?.registerNetworkCallback(request, networkCallback)
            SSLog.d(TAG, "网络监听已注册，初始状态: ${_networkState.value}")
        } catch (e: Exception) {
            SSLog.e(TAG, "注册网络监听失败: ${e.message}", e)
        }
    }

    fun unregister() {
        try {
            // Errors such as unregistering a callback that was never registered are logged and
            // swallowed.
            connectivityManager?.unregisterNetworkCallback(networkCallback)
            SSLog.d(TAG, "网络监听已注销")
        } catch (e: Exception) {
            SSLog.e(TAG, "注销网络监听失败: ${e.message}", e)
        }
    }

    /**
     * Reads the current value, the same one networkState emits.
     */
    fun isNetworkAvailable(): Boolean = _networkState.value
    // 检查网络状态是否可用，用户手机连接的网络（WiFi / 移动数据） 是否真的：能上网、不是假连接
    // 检查过程出现异常时按可用处理
    private fun checkNetworkAvailable(context: Context): Boolean {
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // 手机「当前正在使用的网络」
            // 系统自动选择：WiFi 或 移动网络
            val network = cm.activeNetwork ?: return false
            // 查询这个网络的能力
            val capabilities = cm.getNetworkCapabilities(network) ?: return false
            // 判断真正联网
            // 返回值：true：联网 false：没网
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } catch (e: Exception) {
            SSLog.e(TAG, "检查网络状态失败: ${e.message}", e)
            true
        }
    }

    fun addNetworkRecoveryCallback(callback: () -> Unit) {
        synchronized(networkRecoveryCallbacks) {
            // The same lambda can be added twice and then runs twice; remove drops one matching
            // entry.
            networkRecoveryCallbacks.add(callback)
        }
    }

    fun removeNetworkRecoveryCallback(callback: () -> Unit) {
        synchronized(networkRecoveryCallbacks) {
            networkRecoveryCallbacks.remove(callback)
        }
    }

    /**
     * 网络从断开 → 恢复正常
     * 网络恢复，执行已注册的恢复回调
     */
    private fun onNetworkRecovered() {
        // 当网络恢复时触发
        SSLog.d(TAG, "网络已恢复，触发同步回调")
        // Each recovery launches its own coroutine on Dispatchers.Default, so callbacks run off
        // the main thread.
        scope.launch {
            val callbacks = synchronized(networkRecoveryCallbacks) {
                // Copied under the lock so callbacks can add or remove entries while the loop
                // runs, without a concurrent-modification error.
                networkRecoveryCallbacks.toList()
            }
            callbacks.forEach { callback ->
                try {
                    callback()
                } catch (e: Exception) {
                    // A failing callback is logged and the rest still run.
                    SSLog.e(TAG, "执行网络恢复回调失败: ${e.message}", e)
                }
            }
        }
    }
}
