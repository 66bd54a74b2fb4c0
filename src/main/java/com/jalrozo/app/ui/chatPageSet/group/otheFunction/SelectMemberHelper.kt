/*
 * Maps a selection type code to the members offered, the page title and the select mode.
 * Transfer-owner and remove-member both drop owners, select-admin keeps only ordinary members, and
 * any other code passes the list through unchanged. getFilteredMembers applies the same rules to
 * GroupAdminInfo records and turns them into unselected Member items.
 */
package com.jalrozo.app.ui.chatPageSet.group.otheFunction

import android.content.Context

import com.jalrozo.app.data.GroupAdminInfo

object SelectMemberHelper {
    
    // 选择类型常量
    const val TRANSFER_OWNER = 0   // 转让群主
    const val SELECT_ADMIN = 1     // 选择管理员
    const val REMOVE_MEMBER = 2    // 移除群员
    
    // 用户角色常量
    const val ROLE_OWNER = 1
    const val ROLE_ADMIN = 2
    const val ROLE_MEMBER = 3
    
    /**
     * 根据选择类型过滤成员列表
     * @param allMembers 所有成员列表
     * @param selectType 选择类型
     * @return 过滤后的成员列表
     */
    fun getFilteredMembersByRole(allMembers: List<Member>, selectType: Int): List<Member> {
        // Example: with members of roles 1, 2 and 3, type 0 or 2 returns the role 2 and role 3
        // members, and type 1 returns only the role 3 member.
        return when (selectType) {
            TRANSFER_OWNER -> {
                // 转让群主：排除群主自己
                allMembers.filterNot { it.role == ROLE_OWNER }
            }
            SELECT_ADMIN -> {
                // 选择管理员：只显示普通成员
                allMembers.filter { it.role == ROLE_MEMBER }
            }
            REMOVE_MEMBER -> {
                // 移除群员：排除群主，显示管理员和普通成员
                allMembers.filterNot { it.role == ROLE_OWNER }
            }
            else -> allMembers
        }
    }
    
    /**
     * 获取过滤后的成员列表并转换为 Member 对象
     * @param adminList GroupAdminInfo 列表
     * @param selectType 选择类型
     * @return 过滤后的 Member 列表
     */
    fun getFilteredMembers(adminList: List<GroupAdminInfo>, selectType: Int): List<Member> {
        // The filter uses the record's isOwner and isMember properties, not the type value that
        // becomes the Member role below.
        val filteredAdmins = when (selectType) {
            TRANSFER_OWNER -> {
                // 转让群主：排除群主自己
                adminList.filterNot { it.isOwner }
            }
            SELECT_ADMIN -> {
                // 选择管理员：只显示普通成员
                adminList.filter { it.isMember }
            }
            REMOVE_MEMBER -> {
                // 移除群员：排除群主自己，显示管理员和普通成员
                adminList.filterNot { it.isOwner }
            }
            else -> adminList
        }
        
        // 转换为 Member 对象列表
        return filteredAdmins.map { admin ->
            Member(
                user_id = admin.user_id,
                nickname = admin.nickname,
                avatar = admin.avatar,
                remark = admin.remark,
                role = admin.type,
                isSelected = false  // 默认都不选中
            )
        }
    }
    
    /**
     * 根据选择类型获取标题
     */
    fun getTitle(context: Context, selectType: Int): String {
        return when (selectType) {
            TRANSFER_OWNER -> "转让群主"
            SELECT_ADMIN -> "选择管理员"
            REMOVE_MEMBER -> "移除群员"
            else -> "选择成员"
        }
    }

    /**
     * 判断是否为单选模式
     */
    fun isSingleSelect(selectType: Int): Boolean {
        // Only transfer-owner is single-select; in that mode the adapter hides the check icons and
        // sends taps to its listener.
        return selectType == TRANSFER_OWNER
    }
}
