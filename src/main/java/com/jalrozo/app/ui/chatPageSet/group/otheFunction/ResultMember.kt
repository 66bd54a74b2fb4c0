package com.jalrozo.app.ui.chatPageSet.group.otheFunction

/**
 * 结果成员数据类
 */
data class ResultMember(
    val user_id: String,
    val nickname: String
)
