/*
 * Keeps a WebSocket connection alive in a foreground service while the user is logged in. The
 * companion's start checks login, a starting flag, the live connection and a running flag before
 * starting the service. The system then calls onCreate, which creates the channel and marks the
 * service as running, and onStartCommand, which enters the foreground and starts the connect
 * coroutine, which in turn starts a periodic check loop. onDestroy clears both flags, disconnects
 * and cancels the coroutine scope. The two AtomicBoolean flags live in the companion, so the
 * static API and the service instance share them.
 */
package com.jalrozo.app.websocket

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Process

import androidx.core.app.NotificationCompat

import com.jalrozo.app.R
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.ui.main.MainActivity

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * WebSocket 后台保活服务
 * 用于保持 WebSocket 连接在后台持续运行
 */
class WebSocketService : Service() {

    companion object {
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "websocket_service"

        /**
         * 服务是否正在启动中
         */
        private val isStarting = AtomicBoolean(false)

        /**
         * 服务是否正在运行
         */
        private val isServiceRunning = AtomicBoolean(false)

        /**
         * 启动服务
         */
        fun start(context: Context) {
            val pid = Process.myPid()

            // 检查用户是否已登录
            if (!UserConfig.isLogin()) {
                return
            }

            // 检查服务是否正在启动
            if (isStarting.getAndSet(true)) {
                return
            }

            // 检查连接是否已存在
            if (WsConnect.isConnected()) {
                isStarting.set(false)
                return
            }

            // 检查服务是否已在运行
            if (isServiceRunning.get()) {
                isStarting.set(false)
                return
            }

            try {
                val intent = Intent(context, WebSocketService::class.java)
                // On API 26+ a service started this way must soon call startForeground, which
                // onStartCommand does before connecting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }

                // 3 秒后重置启动标志
                CoroutineScope(Dispatchers.Main).launch {
                    delay(3000)
                    isStarting.set(false)
                }
            } catch (e: Exception) {
                isStarting.set(false)
            }
        }

        /**
         * 停止服务
         */
        fun stop(context: Context) {
            val pid = Process.myPid()
            // Flags are cleared before stopService, so a start call made right afterwards is not
            // rejected by stale state; onDestroy clears them again.
            isServiceRunning.set(false)
            isStarting.set(false)

            val intent = Intent(context, WebSocketService::class.java)
            context.stopService(intent)
        }

        /**
         * 检查服务是否正在运行
         */
        fun isRunning(): Boolean = isServiceRunning.get() && WsConnect.isConnected()
    }

    /**
     * SupervisorJob keeps a failing child coroutine from cancelling its siblings; the scope lives
     * until onDestroy cancels it.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private val binder = LocalBinder()

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        val pid = Process.myPid()
        createNotificationChannel()
        // Set only here, once an instance actually exists, which is why start alone never marks
        // the service as running.
        isServiceRunning.set(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val pid = Process.myPid()

        // 检查用户是否已登录，未登录则停止服务
        if (!UserConfig.isLogin()) {
            stopSelf()
            // START_NOT_STICKY stops the system from recreating a service that was stopped because
            // the user is logged out.
            return START_NOT_STICKY
        }

        // 如果已连接，直接返回
        if (WsConnect.isConnected()) {
            // startForeground is still called while connected, because each startForegroundService
            // call must be matched by it.
            startForeground(NOTIFICATION_ID, createNotification())
            isStarting.set(false)
            return START_STICKY
        }

        try {
            startForeground(NOTIFICATION_ID, createNotification())
            establishConnection()
        } catch (e: Exception) {
        } finally {
            // Runs whether or not startForeground or launching the connection threw, so a failed
            // start never leaves the flag stuck.
            isStarting.set(false)
        }

        // START_STICKY: 服务被杀死后会自动重启
        return START_STICKY
    }

    override fun onDestroy() {
        val pid = Process.myPid()
        isServiceRunning.set(false)
        isStarting.set(false)
        WsConnect.disconnect()
        serviceScope.cancel()
        super.onDestroy()
    }

    /**
     * 建立 WebSocket 连接
     */
    private fun establishConnection() {
        val pid = Process.myPid()

        // The connected check repeats inside the coroutine because the state can change between
        // launch and execution. Exceptions from connect are caught here rather than reaching the
        // scope.
        serviceScope.launch {
            try {
                // 如果已经连接，不需要重新连接
                if (WsConnect.isConnected()) {
                    return@launch
                }
                WsConnect.connect()
                monitorConnection()
            } catch (e: Exception) {
                scheduleReconnect()
            }
        }
    }

    /**
     * 监控连接状态，定期检查
     */
    private fun monitorConnection() {
        val pid = Process.myPid()
        serviceScope.launch {
            // The loop ends on scope cancellation, logout or a cleared running flag. Cancellation
            // interrupts the 60000 ms delay at once, while the other two conditions are only seen
            // after the delay ends.
            while (isActive && UserConfig.isLogin() && isServiceRunning.get()) {
                delay(60000) // 每分钟检查一次
                // 仅检查连接状态，断开时不在此处重连
                WsConnect.isConnected()
            }
        }
    }

    /**
     * 延迟重连（当前为空操作）
     */
    private fun scheduleReconnect(delayMs: Long = 5000) {
        val pid = Process.myPid()
    }

    /**
     * 创建通知渠道
     */
    private fun createNotificationChannel() {
        // Notification channels exist only on API 26+. Creating a channel again with the same id
        // keeps the importance already set for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "消息服务",
                NotificationManager.IMPORTANCE_MIN
            ).apply {
                description = "保持消息连接稳定"
                setShowBadge(false)
                enableVibration(false)
                enableLights(false)
                setSound(null, null)
            }

            val notificationManager =
                getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * 创建前台服务通知
     */
    private fun createNotification(): Notification {
        val intent = Intent(this, MainActivity::class.java)
        // Request code 0 with the same target intent gives back the same PendingIntent on every
        // call.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("")
            .setContentText("")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .setOngoing(true) // 不可滑动删除
            .setPriority(NotificationCompat.PRIORITY_MIN) // 最低优先级
            .setShowWhen(false) // 不显示时间
            .setSilent(true) // 静默
            .build()
    }

    /**
     * 本地 Binder
     */
    inner class LocalBinder : Binder() {
        /**
         * Lets in-process clients that bind reach this service instance directly.
         */
        fun getService(): WebSocketService = this@WebSocketService
    }
}
