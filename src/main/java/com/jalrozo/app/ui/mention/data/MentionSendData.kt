package com.jalrozo.app.ui.mention.data

/**
 * 发送消息时的 @数据
 */
data class MentionSendData(
    val text: String,
    val mentionedUserIds: List<String>,
    val mentionInfos: List<MentionInfo>
)
