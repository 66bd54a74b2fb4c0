/*
 * Keeps the chat screen's bottom flag, scroll-to-bottom button, paging and input panels in step
 * with list scrolling. Each onScrolled call recomputes isAtBottom from the layout manager and the
 * adapter count. It then shows or hides the button from that flag, may ask ChatViewModel for an
 * older page, and may dismiss the keyboard and panels.
 */
package com.jalrozo.app.ui.chat

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.model.ChatViewModel

/**
 * 滚动监听：更新是否在底部，并在滑动时收起键盘和面板
 */
internal class ChatActivityScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val activity: ChatActivity
) : RecyclerView.OnScrollListener() {
    
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = activity.chatAdapter.itemCount
        
        // With 20 items, a last visible index of 19 counts as bottom; an empty list gives -1 >=
        // -1, so it counts as bottom too.
        activity.isAtBottom = lastVisibleItemPosition >= totalItemCount - 1
        
        activity.binding.tvScrollToBottom.visibility = if (activity.isAtBottom) View.GONE else View.VISIBLE

        // Dragging up to the oldest item loads the older page.
        if (dy < 0 && layoutManager.findFirstVisibleItemPosition() == 0) ChatViewModel.loadMoreMessages(activity.chatInfo.chatId)
        
        // 滑动隐藏面板
        if (kotlin.math.abs(dy) > 10 && !activity.isProgrammaticScroll) {
            // isProgrammaticScroll leaves out scrolls the activity starts itself, so only other
            // scrolls moving more than 10 px in one callback close the keyboard, panel and emoji
            // panel.
            activity.keyboardManager.hideKeyboard()
            if (activity.panelManager.isVisible()) activity.panelManager.hide()
            if (activity.isEmojiShowing) activity.emojiPanelManager.hide()
        }
    }
}
