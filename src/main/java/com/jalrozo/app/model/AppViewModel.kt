/*
 * Process-wide state: a session-expired event stream for screens, and logging of the process
 * moving to foreground or background.
 */
package com.jalrozo.app.model

import ex.ss.lib.components.log.SSLog
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 进程级状态：前后台切换、登录过期
 */
object AppViewModel {

    /**
     * With no replay, an event is lost when nobody collects; the one-slot buffer lets tryEmit
     * succeed without suspending.
     */
    private val _sessionExpired = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Emits when the server answers with code -1; screens whose listenerExpire() is on return to login */
    val sessionExpired: SharedFlow<Unit> = _sessionExpired.asSharedFlow()

    fun onSessionExpired() {
        _sessionExpired.tryEmit(Unit)
    }

    fun onProcessResume() {
        SSLog.d("AppViewModel", "process resumed")
    }

    fun onProcessStop() {
        SSLog.d("AppViewModel", "process stopped")
    }
}
