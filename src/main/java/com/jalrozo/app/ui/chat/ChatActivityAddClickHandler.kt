/*
 * Wraps ChatActivity as an (Int) -> Unit, passing each action id to handleAddClick.
 */
package com.jalrozo.app.ui.chat

internal class ChatActivityAddClickHandler(
    private val activity: ChatActivity
) : (Int) -> Unit {
    override fun invoke(actionId: Int) {
        activity.handleAddClick(actionId)
    }
}
