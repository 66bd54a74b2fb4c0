package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.data.GroupMemberListResponse

import ex.ss.lib.net.bean.ResponseData

import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the group owner's display name, or clears it when no owner is found or the request fails.
 */
class GroupOwnerCollector(private val activity: GroupManageActivity) :
    FlowCollector<ResponseData<GroupMemberListResponse>> {

    override suspend fun emit(value: ResponseData<GroupMemberListResponse>) {
        value.onSuccess { response ->
            // Member type 1 is the group owner
            val owner = response.list.firstOrNull { it.type == 1 }
            if (owner != null) {
                // An empty remark falls back to the nickname.
                val ownerName = if (owner.remark.isNotEmpty()) owner.remark else owner.nickname
                activity.binding.tvGroupAdminUsername.text = ownerName
            } else {
                // Cleared so a previous owner's name does not stay on screen.
                activity.binding.tvGroupAdminUsername.text = ""
            }
        }.onFailed { _ ->
            activity.binding.tvGroupAdminUsername.text = ""
        }
    }

}
