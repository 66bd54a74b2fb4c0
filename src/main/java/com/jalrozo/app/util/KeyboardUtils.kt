/*
 * Thin wrappers around InputMethodManager for showing, hiding and toggling the soft keyboard from
 * a view, an EditText or an activity. Each method looks up the service itself and does nothing
 * when it is unavailable. The delayed show posts to the view's message queue. The listener helper
 * infers keyboard state from focus changes rather than from the keyboard itself.
 */
package com.jalrozo.app.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtils {

    /**
     * 显示键盘
     */
    fun showKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Focus is requested before showSoftInput because the input method serves the focused
        // view.
        view.requestFocus()
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 延迟显示键盘
     */
    fun showKeyboard(view: View, delayMillis: Long) {
        // The delay gives a newly shown screen or dialog time to attach the view before focus is
        // requested.
        view.postDelayed({
            showKeyboard(view)
        }, delayMillis)
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Uses the view's window token, so any view in the same window can close the keyboard.
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 隐藏键盘 - 从Activity隐藏
     */
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val currentFocus = activity.currentFocus
        // With no focused view there is no window token to use, so nothing is hidden.
        if (currentFocus != null && imm != null) {
            imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }

    /**
     * 切换键盘显示状态
     */
    fun toggleKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * 检查键盘是否显示
     */
    fun isKeyboardVisible(activity: Activity): Boolean {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        // Returns true when the manager reports itself active and false when the service is
        // missing.
        return imm?.isActive == true
    }

    /**
     * 强制显示键盘
     */
    fun forceShowKeyboard(editText: EditText) {
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }

    /**
     * 强制隐藏键盘
     */
    fun forceHideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val currentFocus = activity.currentFocus
        if (currentFocus != null && imm != null) {
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 设置键盘监听器
     */
    fun setKeyboardListener(
        editText: EditText,
        onKeyboardShow: (() -> Unit)? = null,
        onKeyboardHide: (() -> Unit)? = null
    ) {
        // This replaces any focus listener already set on editText, and the show and hide
        // callbacks follow focus, not actual keyboard visibility.
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onKeyboardShow?.invoke()
            } else {
                onKeyboardHide?.invoke()
            }
        }
    }

    /**
     * 清除焦点并隐藏键盘
     */
    fun clearFocusAndHideKeyboard(editText: EditText) {
        editText.clearFocus()
        // Focus is cleared first, and the EditText's window token stays valid, so the hide still
        // works.
        hideKeyboard(editText)
    }
}
