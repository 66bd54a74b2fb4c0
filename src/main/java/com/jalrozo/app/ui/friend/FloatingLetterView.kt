/*
 * Displays one section letter as centred text and hides itself when given an empty letter, so
 * passing "" clears it.
 */
package com.jalrozo.app.ui.friend

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

/**
 * 好友列表上的悬浮字母：显示当前第一个可见好友所在分组的字母，FriendFragment 在滚动和列表更新时调用 setLetter。
 */
class FloatingLetterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Set in init, so every constructor overload centres the letter.
        gravity = Gravity.CENTER
    }

    /**
     * Shows the section letter; an empty letter hides the view.
     */
    fun setLetter(letter: String) {
        text = letter
        isVisible = letter.isNotEmpty()
    }
}
