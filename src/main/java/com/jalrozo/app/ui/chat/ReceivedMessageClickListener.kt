/*
 * Forwards a click on a received message to MessageSelectionManager.handleMessageClick, passing
 * the message id, binding, holder and position captured when the listener was built, plus the view
 * actually tapped.
 */
package com.jalrozo.app.ui.chat

import android.view.View
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.databinding.ItemMessageReceivedBinding

class ReceivedMessageClickListener(
    private val manager: MessageSelectionManager,
    private val msg: ChatMsg,
    private val binding: ItemMessageReceivedBinding,
    private val holder: ChatAdapter.ReceivedViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        manager.handleMessageClick(
            messageId = msg.id,
            messageBinding = binding,
            clickedView = view,
            holder = holder,
            position = position
        )
    }
}
