/*
 * Shows and hides an emoji keyboard inside a container below the text field. The EmojiView is
 * built on the first show and then kept. Taps insert emoji, and long presses open a variant popup
 * that shares the same click handler. Recent and variant choices are kept in managers that are
 * written out when the panel closes.
 */
package com.jalrozo.app.ui.chat

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.EmojiVariantPopup
import com.vanniktech.emoji.EmojiView
import com.vanniktech.emoji.RecentEmojiManager
import com.vanniktech.emoji.VariantEmojiManager
import com.vanniktech.emoji.listeners.OnEmojiClickListener

/**
 * 表情面板：在输入框下方的容器里显示表情键盘（vanniktech EmojiView，表情由 App 安装的 Google 表情提供）
 * A picked emoji is inserted at the cursor of [editText]; the backspace key deletes like the soft
 * keyboard does. [onStateChanged] is told each time the panel opens (true) or closes (false).
 */
class EmojiPanelManager(
    private val container: FrameLayout,
    private val editText: EditText,
    private val onStateChanged: (Boolean) -> Unit
) {
    private val recentEmoji = RecentEmojiManager(container.context)
    private val variantEmoji = VariantEmojiManager(container.context)
    private var variantPopup: EmojiVariantPopup? = null
    private var emojiView: EmojiView? = null
    private var isShowing = false

    private val onEmojiClick = OnEmojiClickListener { imageView, emoji ->
        val start = minOf(editText.selectionStart, editText.selectionEnd).coerceAtLeast(0)
        val end = maxOf(editText.selectionStart, editText.selectionEnd).coerceAtLeast(0)
        editText.text.replace(start, end, emoji.unicode, 0, emoji.unicode.length)
        recentEmoji.addEmoji(emoji)
        variantEmoji.addVariant(emoji)
        // Shows the chosen variant on the tapped key.
        imageView.updateEmoji(emoji)
        variantPopup?.dismiss()
    }

    fun show() {
        if (emojiView == null) {
            val popup = EmojiVariantPopup(container.rootView, onEmojiClick)
            variantPopup = popup
            val builder = EmojiPopup.Builder.fromRootView(container.rootView)
                .setRecentEmoji(recentEmoji)
                .setVariantEmoji(variantEmoji)
            emojiView = EmojiView(container.context, onEmojiClick, { imageView, emoji -> popup.show(imageView, emoji) }, builder).apply {
                setOnEmojiBackspaceClickListener {
                    // Sends a delete key-down to the field, so deletion follows its normal key
                    // handling.
                    editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                }
            }
            container.addView(emojiView)
        }
        container.visibility = View.VISIBLE
        // onStateChanged fires only when the state changes, so repeated show or hide calls notify
        // once.
        if (!isShowing) {
            isShowing = true
            onStateChanged(true)
        }
    }

    fun hide() {
        container.visibility = View.GONE
        variantPopup?.dismiss()
        if (isShowing) {
            isShowing = false
            recentEmoji.persist()
            variantEmoji.persist()
            onStateChanged(false)
        }
    }
}
