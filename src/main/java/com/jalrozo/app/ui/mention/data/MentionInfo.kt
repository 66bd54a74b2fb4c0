package com.jalrozo.app.ui.mention.data

/**
 * @我的数据类
 */
data class MentionInfo(
    val userId: String,      // @的成员ID
    val displayName: String,  // 显示的名称 @张三
    val startPos: Int,        // @内容在文本中的起始位置
    val endPos: Int           // @内容在文本中的结束位置
)
