/*
 * View callback that shows the options for the captured sent message, passing the clicked view,
 * only while selectionManager is not in selection mode.
 */
package com.jalrozo.app.ui.chat

import android.view.View
import com.jalrozo.app.data.ChatMsg

// 非多选模式下长按显示消息操作菜单
internal class SentMessageClickHandler(
    private val selectionManager: MessageSelectionManager,
    private val holder: ChatAdapter.SentViewHolder,
    private val msg: ChatMsg
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (!selectionManager.isSelectionMode) {
            holder.showMessageOptions(msg, view)
        }
    }
}
