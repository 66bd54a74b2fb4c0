/*
 * Swaps a locally created placeholder message for the one the server returned, both in storage and
 * in the last-message record.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.repo.ChatRepository

/**
 * 替换临时消息为真实消息：删除临时消息、保存最终消息并更新最后一条消息 ID。
 */
internal suspend fun replaceTempMessage(tempMsgId: String, chatId: String, finalMsg: ChatMsg) {
    // The temporary message is deleted before the final one is saved, so the two never coexist in
    // storage.
    ChatRepository.deleteMessageFromDatabase(tempMsgId)
    ChatRepository.saveMessageToDatabase(chatId, finalMsg)
    // The last-message ID becomes the server's ID, not the temporary one.
    ChatRepository.updateLastMessageId(finalMsg.id)
}
