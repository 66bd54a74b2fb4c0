/*
 * Starts sending a group card after restoring the chat if it was deleted. The API call runs in the
 * given scope, its results go to SendGroupCardResultHandler, and this block does not wait for
 * them.
 */
package com.jalrozo.app.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 发送群名片消息
 */
internal class SendGroupCardMsgBlock(
    private val chatId: String,
    private val groupId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        ChatViewModel.restoreChatIfDeleted(chatId)
        ChatViewModel.apiFlow(SendGroupCardApiCall(chatId, groupId))
            .onEach(SendGroupCardResultHandler()).launchIn(scope)
    }
}
