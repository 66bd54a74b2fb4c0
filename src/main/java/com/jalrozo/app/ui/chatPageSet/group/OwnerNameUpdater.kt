package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.GroupAdminInfo

/**
 * 群主名称回调（成功时）。
 */
internal class OwnerNameUpdater(
    private val activity: GroupManageActivity
) : suspend (List<GroupAdminInfo>) -> Unit {

    override suspend fun invoke(list: List<GroupAdminInfo>) {
        // Only the first entry flagged isOwner is used; any later ones are ignored.
        val owner = list.firstOrNull { it.isOwner }
        if (owner != null) {
            // A non-empty remark takes precedence over the nickname.
            val displayName = if (owner.remark.isNotEmpty()) owner.remark else owner.nickname
            activity.binding.tvGroupAdminUsername.text = displayName
        } else {
            // Fallback: owner is not in the admin list, look it up in the member list.
            activity.loadOwnerFromMemberList()
        }
    }
}
