package com.jalrozo.app.ui.chatPageSet.group.otheFunction

/**
 * 选择结果数据类
 */
data class SelectResult(
    val selectType: Int,
    val members: List<ResultMember>
)
