/*
 * Each function forwards its arguments unchanged to a single platform call: the
 * NotificationChannel constructor, registerReceiver with flags, the LocaleList constructor,
 * getSystemService by class, or the layoutInDisplayCutoutMode field. Callers decide when a call is
 * allowed for the device's API level. App, for example, calls createChannel only inside an SDK_INT
 * >= O check.
 */
package com.jalrozo.app

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.LocaleList

import com.jalrozo.app.ui.call.VideoCallActivity
import com.jalrozo.app.ui.call.VoiceCallActivity
import com.jalrozo.app.websocket.WebSocketService

/**
 * API 兼容性工具类
 * 用于处理不同 Android 版本的 API 差异
 */
object ApiCompat {

    /**
     * 创建 NotificationChannel
     */
    fun createChannel(id: String, name: CharSequence, importance: Int): android.app.NotificationChannel {
        // NotificationChannel exists only from API 26.
        return android.app.NotificationChannel(id, name, importance)
    }

    /**
     * 注册 BroadcastReceiver（API 感知）
     */
    fun registerVideoReceiver(
        activity: VideoCallActivity,
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        flags: Int
    ): Intent? {
        // The three-argument registerReceiver overload takes the receiver-export flags. It returns
        // the current sticky broadcast that matches the filter, or null if there is none.
        return activity.registerReceiver(receiver, filter, flags)
    }

    /**
     * This has the same body as registerVideoReceiver but is typed for the voice call screen.
     */
    fun registerVoiceReceiver(
        activity: VoiceCallActivity,
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        flags: Int
    ): Intent? {
        return activity.registerReceiver(receiver, filter, flags)
    }

    /**
     * 创建 LocaleList（API 感知）
     */
    fun createLocaleList(locales: Array<java.util.Locale>): LocaleList {
        // The spread operator passes each Locale as a separate vararg element, keeping their
        // order, so the first element becomes the top-priority locale.
        return LocaleList(*locales)
    }

    /**
     * 从 WebSocketService 获取 SystemService（API 感知）
     */
    fun getServiceFrom(service: WebSocketService, serviceClass: Class<*>): Any? {
        // The result is null when the class is not a supported system service, so callers must
        // cast it and check it for null.
        return service.getSystemService(serviceClass)
    }

    /**
     * 设置 WindowLayoutParams 的 layoutInDisplayCutoutMode（API 感知）
     * API 28+ 支持此参数
     */
    fun setLayoutInDisplayCutoutMode(params: android.view.WindowManager.LayoutParams, mode: Int) {
        params.layoutInDisplayCutoutMode = mode
    }

    /**
     * 空操作
     */
    fun noOp() {
    }

    /**
     * 空操作
     */
    fun noOpAlt() {
    }
}
