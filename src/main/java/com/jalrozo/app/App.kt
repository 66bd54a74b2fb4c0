/*
 * Bootstraps the process once in onCreate, in a fixed order: logging, base libraries and MMKV, the
 * database with a blocking migration, device and channel config, the HTTP client, the WebSocket,
 * and the send, offline and upload queues. After that it sets up the media cache, emoji,
 * notification channels and LiveKit. Foreground state is tracked by counting started activities.
 * When the first one starts, the WebSocket is restarted for a logged-in user and global messages
 * are synced. Separately, AppViewModel gets process-level resume and stop events from
 * ProcessLifecycleOwner. The companion's lateinit instance and simpleCache throw if they are read
 * before onCreate has set them.
 */
package com.jalrozo.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache

import com.meituan.android.walle.WalleChannelReader
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.google.GoogleEmojiProvider
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.db.AppDatabase
import com.jalrozo.app.db.DatabaseMigration
import com.jalrozo.app.model.AppViewModel
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.queue.MediaUploadQueue
import com.jalrozo.app.queue.MessageSendQueue
import com.jalrozo.app.queue.OfflineMessageQueue
import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.repo.Remote
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.FileLogger
import com.jalrozo.app.util.NetworkStateManager
import com.jalrozo.app.websocket.WebSocketService

import ex.ss.lib.base.SSBase
import ex.ss.lib.components.SSComponents
import ex.ss.lib.components.log.SSLog
import ex.ss.lib.net.SSNet
import ex.ss.lib.net.interceptor.CommonHeaderInterceptor
import ex.ss.lib.tools.common.APKTools
import ex.ss.lib.tools.common.DevicesTools

import io.livekit.android.LiveKit

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class App : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * The setter is private, so only onCreate assigns this, once per process.
         */
        lateinit var instance: App
            private set
        /**
         * initCache assigns this. The setter is public and there is no guard against reassigning
         * it.
         */
        lateinit var simpleCache: SimpleCache
    }

    /**
     * This counts activities that are started but not yet stopped. The value 0 means no activity
     * is visible.
     */
    private var activityCount = 0
    /**
     * This flag makes sure each foreground or background transition fires its handler only once.
     */
    private var isAppInForeground = false

    override fun onCreate() {
        super.onCreate()
        // This is set first so that anything reaching App.instance during the steps below finds it
        // already assigned.
        instance = this

        // 强制浅色模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // 注册 Activity 生命周期回调
        registerActivityLifecycleCallbacks(this)

        // Any exception inside initializeApp is swallowed there, so the steps after initializeApp
        // here still run even when setup stopped partway.
        initializeApp()
        initCache()

        // Initialize emoji provider
        EmojiManager.install(GoogleEmojiProvider())

        // 初始化通知渠道
        createNotificationChannels()

        // Initialize LiveKit WebRTC
        LiveKit.create(this)
    }

    private fun initializeApp() {
        // One catch wraps every step. A throw in initBase, for example, silently skips the
        // database, network, WebSocket and queue setup for the whole run.
        try {
            initLog()
            initBase()
            initDatabase()

            // 清理可能残留的临时消息（异步执行，不阻塞启动）
            kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                // This runs on the IO dispatcher in GlobalScope, with no lifecycle tie. It may
                // overlap with the init steps below, which do not wait for it.
                ChatRepository.cleanupTempMessages()
            }

            initAppConfig()
            // This comes after initAppConfig, which has already set deviceId, channel and the
            // lifecycle hooks.
            initNetwork()
            initWebSocket()
            // This comes after initDatabase, because the offline queue takes the AppDatabase
            // instance.
            initNetworkMonitor()

            // 存在企业代码时刷新企业信息
            if (AppConfig.enterpriseCode.isNotEmpty()) {
                UserViewModel.refreshEnterprise()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 初始化 WebSocket 服务
     */
    private fun initWebSocket() {
        // 只有用户已登录时才启动 WebSocket 服务
        if (UserConfig.isLogin()) {
            // A logged-out launch starts no socket here. onAppBecameForeground starts it later if
            // the user is logged in by then.
            WebSocketService.start(this)
        }
    }

    private fun initNetworkMonitor() {
        NetworkStateManager.register(this)
        MessageSendQueue.init()  // 初始化发送消息队列
        OfflineMessageQueue.init(AppDatabase.getInstance(this))  // 初始化离线消息队列
        MediaUploadQueue.init()  // 初始化媒体上传队列
    }

    private fun initLog() {
        // Debug output is turned off, and the lambda ignores the level, so every log line is
        // written to FileLogger.app as "tag message".
        SSLog.debug(false)
        FileLogger.initialize(this)
        SSLog.println { _: Int, tag: String, message: String ->
            FileLogger.app.write("$tag $message")
        }
    }

    private fun initBase() {
        SSBase.initialize(this)
        SSBase.setImmersiveStatusBar(true)
        SSComponents.initialize(this)
        SSComponents.initMMKV {
            // slice(0..15) takes exactly the first 16 characters of the signature string as the
            // MMKV crypt key. It throws if the string is shorter, and initializeApp would swallow
            // that.
            setDefCryptKey(APKTools.getSignNature(this@App).slice(0..15))
            setRootPath(File(filesDir, "app").absolutePath)
            // This runs inside the MMKV init block on every launch.
            File(filesDir, "mmkv").delete()
        }
    }

    private fun initDatabase() {
        // Initialize repository with database
        ChatRepository.init(this)

        // Perform migration if needed
        try {
            // runBlocking holds the main thread until the migration finishes. A failure is
            // swallowed, so startup continues with ChatRepository already initialized.
            runBlocking {
                DatabaseMigration.migrateIfNeeded(this@App)
            }
        } catch (e: Exception) {
        }
    }

    private fun initAppConfig() {
        // 只在 deviceId 为空时才生成，避免每次启动都改变
        if (AppConfig.deviceId.isEmpty()) {
            // The ID is generated only when the stored value is empty, so it stays stable across
            // launches.
            AppConfig.deviceId = DevicesTools.androidId(this)
        }

        // ifEmpty turns an empty string into null, so the chain falls through. For example, Walle
        // returns "" and the stored channel is "x", which gives "x". If both are empty, the result
        // is "default".
        AppConfig.channel = WalleChannelReader.getChannel(applicationContext)?.ifEmpty { null } ?: AppConfig.channel.ifEmpty { null } ?: "default"
        
        // 监听进程级前后台切换（不是Activity）
        val processLifecycleOwner = ProcessLifecycleOwner.get()
        
        // 进程从后台回到前台时触发
        processLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle runs the block each time the process reaches RESUMED and cancels
            // it when the process leaves RESUMED. So onProcessResume runs once per return to the
            // foreground.
            processLifecycleOwner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.RESUMED) {
                AppViewModel.onProcessResume()
            }
        }
        
        // 进程切到后台（ON_STOP）时触发
        processLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            // ON_STOP is dispatched each time the process moves to the background, so this runs
            // on every stop.
            if (event == androidx.lifecycle.Lifecycle.Event.ON_STOP) {
                // Other lifecycle events are ignored. Only ON_STOP reaches AppViewModel.
                AppViewModel.onProcessStop()
            }
        })
        
        AppToast.initialize(this)
    }

    private fun initNetwork() {
        val netLog = SSLog.create("RemoteHttp")
        Remote.initErrorMessage(this)
        SSNet.initialize(AppConfig.currentDomain) {
            // The OkHttp settings below give per-stage limits. callTimeout of 300 s caps the whole
            // call, including connect, write and read.
            timeoutSeconds = 180L
            okhttpBuilder = {
                connectTimeout(30, TimeUnit.SECONDS)      // 连接超时 30秒
                writeTimeout(180, TimeUnit.SECONDS)       // 写入超时 180秒
                readTimeout(120, TimeUnit.SECONDS)        // 读取超时 120秒
                callTimeout(300, TimeUnit.SECONDS)        // 完整请求超时 300秒
                addInterceptor(CommonHeaderInterceptor(Remote.commonHeaderProvider))
            }
        }
        // The value is discarded. Reading it right after SSNet.initialize only matters for any
        // work its access performs.
        Remote.api
    }

    /**
     * 创建通知渠道
     */
    private fun createNotificationChannels() {
        // Notification channels exist only from API 26. Below that, no channel is created.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as android.app.NotificationManager
            
            // 检查现有通道是否需要重建
            val existingChannel = notificationManager.getNotificationChannel("chat_messages")
            // For example, an existing channel at IMPORTANCE_DEFAULT (3) is below HIGH (4), so it
            // is deleted and rebuilt. A channel with HIGH importance and a sound is left as it is.
            val needRecreate = existingChannel != null && (
                existingChannel.sound == null ||  // 声音被禁用了
                existingChannel.importance < android.app.NotificationManager.IMPORTANCE_HIGH ||  // 重要性降低了
                existingChannel.importance == android.app.NotificationManager.IMPORTANCE_NONE  // 通道被禁用了
            )
            
            if (existingChannel == null || needRecreate) {
                // An app cannot change the importance or sound of an existing channel, so deleting
                // and recreating it is the only way to restore them.
                if (needRecreate) {
                    // 删除旧通道
                    notificationManager.deleteNotificationChannel("chat_messages")
                }
                
                // 创建新通道 - 确保声音始终启用
                val chatChannel = ApiCompat.createChannel(
                    id = "chat_messages",
                    name = "聊天消息",
                    importance = android.app.NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "聊天消息通知"
                    setShowBadge(true)
                    enableVibration(true)
                    // 使用系统默认通知音
                    setSound(
                        android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION),
                        android.media.AudioAttributes.Builder()
                            .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                    )
                }
                // When needRecreate is false and a channel exists, this block is skipped, so the
                // existing channel stays as the user set it.
                notificationManager.createNotificationChannel(chatChannel)
            }
            
            
            // 创建 WebSocket 后台服务通知渠道（最低优先级，静音）
            val serviceChannel = ApiCompat.createChannel(
                id = "websocket_service",
                name = "消息服务",
                importance = android.app.NotificationManager.IMPORTANCE_MIN
            ).apply {
                description = "保持消息连接稳定"
                setShowBadge(false)
                enableVibration(false)
                enableLights(false)
                setSound(null, null)
            }
            notificationManager.createNotificationChannel(serviceChannel)
        }
    }

    /**
     * 初始化缓存管理器
     */
    fun initCache() {
        val mediaDir = File(cacheDir, "media")
        // 100 × 1024 × 1024 = 104,857,600 bytes. Least-recently-used entries are evicted once the
        // cache goes above this limit.
        val evictor = LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024) // 100MB
        val databaseProvider = StandaloneDatabaseProvider(this)
        
        // SimpleCache locks its folder, so building a second instance on the same media directory
        // in this process throws. initCache must run only once.
        simpleCache = SimpleCache(mediaDir, evictor, databaseProvider)
    }

    // Activity 生命周期回调 - 用于检测 App 前后台状态
    override fun onActivityStarted(activity: Activity) {
        // Example: A starts (1, foreground), B starts (2), A stops (1), then B stops (0,
        // background).
        activityCount++
        if (activityCount == 1 && !isAppInForeground) {
            isAppInForeground = true
            onAppBecameForeground()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The isAppInForeground check keeps this from firing a second background transition.
        activityCount--
        if (activityCount == 0 && isAppInForeground) {
            isAppInForeground = false
            onAppBecameBackground()
        }
    }

    /**
     * These callbacks are required by the interface and do nothing. Only start and stop affect the
     * count.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * App 切换到前台
     */
    private fun onAppBecameForeground() {
        if (UserConfig.isLogin()) {
            // This is skipped when the service already reports running, to avoid a second start.
            if (!WebSocketService.isRunning()) {
                WebSocketService.start(this)
            }
            
            // This runs only for logged-in users, after the socket start has been requested.
            syncGlobalMessagesOnResume()
        }
    }

    /**
     * App 切换到后台
     */
    private fun onAppBecameBackground() {
    }

    /**
     * APP 恢复时同步全局消息
     */
    private fun syncGlobalMessagesOnResume() {
        // This is launched in the process lifecycle scope, and any exception is swallowed, so a
        // failed sync does nothing visible.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            try {
                val lastId = ChatRepository.getLastMessageId()
                if (lastId.isNotEmpty()) {
                    // The sync waits 2000 ms after the last stored message id is found.
                    delay(2000)
                    ChatViewModel.syncGlobalMessages(lastId)
                } else {
                    // With no stored last id, nothing is synced this time. The id is only seeded
                    // from the cache for a later resume.
                    tryInitLastMessageId()
                }
            } catch (e: Exception) {
            }
        }
    }


    /**
     * 尝试从缓存初始化 lastMessageId
     */
    private fun tryInitLastMessageId() {
        // This runs in its own coroutine, so the caller does not wait for the cache read. Its
        // errors are swallowed.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            try {
                ChatViewModel.initLastMessageIdFromCache()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 检查 App 是否在前台
     */
    fun isInForeground(): Boolean = isAppInForeground

}
