/*
 * Shows and hides the soft keyboard for one chat EditText through KeyboardUtils, either at once or
 * after a delay on the main looper. Each delayed show is kept in pendingTasks until it runs or is
 * cancelled. This lets cancelAllPendingTasks stop shows that are still waiting, and cleanup does
 * the same and then hides the keyboard.
 */
package com.jalrozo.app.ui.chat

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import com.jalrozo.app.util.KeyboardUtils

/**
 * 聊天输入框的软键盘控制
 * Delayed shows are kept as pending tasks so that a reply cancelled before the delay ends does not
 * bring the keyboard up.
 */
class KeyboardManager(
    private val activity: Activity,
    private val editText: EditText
) {
    private val handler = Handler(Looper.getMainLooper())
    private val pendingTasks = mutableListOf<Runnable>()

    /**
     * 显示键盘；delayMillis 大于 0 时延迟显示
     */
    fun showKeyboard(delayMillis: Long = 0L) {
        if (delayMillis <= 0L) {
            KeyboardUtils.showKeyboard(editText)
            return
        }
        val task = object : Runnable {
            override fun run() {
                // The task removes itself first, so the list holds only shows still queued. When
                // the activity is finishing, the show is skipped.
                pendingTasks.remove(this)
                if (!activity.isFinishing) KeyboardUtils.showKeyboard(editText)
            }
        }
        pendingTasks.add(task)
        handler.postDelayed(task, delayMillis)
    }

    fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(editText)
    }

    /**
     * 取消所有尚未执行的延迟显示
     */
    fun cancelAllPendingTasks() {
        pendingTasks.forEach { handler.removeCallbacks(it) }
        pendingTasks.clear()
    }

    fun cleanup() {
        cancelAllPendingTasks()
        hideKeyboard()
    }
}
