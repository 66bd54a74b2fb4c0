/*
 * Refreshes online status forever at a fixed 120000 ms spacing, waiting one full interval first;
 * it stops only when its coroutine is cancelled.
 */
package com.jalrozo.app.model

import ex.ss.lib.components.log.SSLog
import kotlinx.coroutines.delay

/**
 * 启动定时轮询在线状态，每 120000ms 刷新一次
 */
suspend fun startOnlineStatusPollingBlock() {
    SSLog.d("chat_ts", "startOnlineStatusPolling: 开始定时轮询在线状态，间隔=120000ms")
    delay(120000L)
    while (true) {
        ChatViewModel.refreshOnlineStatus()
        delay(120000L)
    }
}
