/*
 * Suspends the calling coroutine for one second, and can be cancelled like any delay.
 */
package com.jalrozo.app.ui.chat

import kotlinx.coroutines.delay

internal suspend fun ChatActivity.delayBeforeResume() {
    delay(1000L)
}
