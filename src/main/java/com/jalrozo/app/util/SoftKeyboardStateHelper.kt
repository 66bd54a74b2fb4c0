/*
 * Detects the soft keyboard from global layout passes of the root view, comparing the window's
 * visible bottom with the root height. One flag holds the state, so listeners hear only
 * transitions and never the same state twice. The layout listener is attached in the constructor,
 * so cleanup() must run when the view goes away.
 */
package com.jalrozo.app.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 软键盘显示/隐藏监听
 * Watches the visible frame of the window behind [activityRootView]: when more than a quarter of
 * the root's height is covered, the soft keyboard counts as open.
 */
class SoftKeyboardStateHelper(private val activityRootView: View) {

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int)
        fun onSoftKeyboardClosed()
    }

    private val listeners = mutableListOf<SoftKeyboardStateListener>()
    private var isSoftKeyboardOpened = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = Rect()
        activityRootView.getWindowVisibleDisplayFrame(visible)
        val rootHeight = activityRootView.rootView.height
        // With a 2000 px root and the visible frame ending at 1200, heightDiff is 800, above the
        // 500 threshold, so the keyboard counts as open with height 800.
        val heightDiff = rootHeight - visible.bottom
        if (!isSoftKeyboardOpened && heightDiff > rootHeight / 4) {
            isSoftKeyboardOpened = true
            // Listeners are iterated over a copy, so a callback may add listeners without breaking
            // the loop.
            listeners.toList().forEach { it.onSoftKeyboardOpened(heightDiff) }
        } else if (isSoftKeyboardOpened && heightDiff <= rootHeight / 4) {
            isSoftKeyboardOpened = false
            listeners.toList().forEach { it.onSoftKeyboardClosed() }
        }
    }

    init {
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        listeners.add(listener)
    }

    /**
     * 移除布局监听和所有回调
     */
    fun cleanup() {
        activityRootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        listeners.clear()
    }
}
