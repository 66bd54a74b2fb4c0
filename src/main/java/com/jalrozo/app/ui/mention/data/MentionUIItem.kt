package com.jalrozo.app.ui.mention.data

/**
 * Rows of one flat mention picker list: the all-members entry, letter headers, and member rows.
 */
sealed class MentionUIItem {
    // 全体成员入口
    object AllMembers : MentionUIItem()

    // 分组标题 (A, B, C...)
    data class Header(val letter: String) : MentionUIItem()

    // 成员项
    data class Member(val member: SelectableMember) : MentionUIItem()
}
