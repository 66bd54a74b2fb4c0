/*
 * Holds one group member as a selectable list item; the adapter flips its mutable isSelected flag
 * and shows getDisplayName, and the role checks compare role against the helper's codes.
 */
package com.jalrozo.app.ui.chatPageSet.group.otheFunction

import ex.ss.lib.base.adapter.data.BaseMultiItem

/**
 * 选择群成员数据类
 */
data class Member(
    val user_id: String,
    val nickname: String,
    val avatar: String,
    val remark: String,
    val role: Int,
    var isSelected: Boolean = false
) : BaseMultiItem {
    /**
     * 判断内容是否相同
     * 用于 DiffUtil 判断数据是否发生变化
     */
    override fun <T : BaseMultiItem> areContentsTheSame(other: T): Boolean {
        // Only the id and selection state are compared, so a changed name, remark or avatar alone
        // counts as the same content.
        return other is Member && user_id == other.user_id && isSelected == other.isSelected
    }
    
    /**
     * 获取显示的昵称（优先显示备注）
     */
    fun getDisplayName(): String {
        // An empty remark falls back to the nickname.
        return if (remark.isNotEmpty()) remark else nickname
    }
    
    /**
     * 判断是否为群主
     */
    fun isOwner(): Boolean = role == SelectMemberHelper.ROLE_OWNER
    
    /**
     * 判断是否为管理员
     */
    fun isAdmin(): Boolean = role == SelectMemberHelper.ROLE_ADMIN
    
    /**
     * 判断是否为普通成员
     */
    fun isMember(): Boolean = role == SelectMemberHelper.ROLE_MEMBER
}
