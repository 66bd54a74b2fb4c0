package com.jalrozo.app.ui.chatPageSet.group

import com.jalrozo.app.R
import com.jalrozo.app.data.GroupMember
import com.jalrozo.app.data.GroupMemberListResponse
import com.jalrozo.app.util.AppToast
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Builds the member grid: the real members, then "+" and "-" buttons at the end.
 */
private class MemberListCollector(private val activity: GroupSetActivity) : FlowCollector<ResponseData<GroupMemberListResponse>> {
    override suspend fun emit(data: ResponseData<GroupMemberListResponse>) {
        // Dismissed before the result is checked, so loading closes on failure too.
        activity.dismissLoading()
        data
            .onSuccess {
                val memberList = it.list.map { member ->
                    GroupMember(
                        id = member.user_id,
                        name = member.displayName,
                        avatarRes = 0, // 真实头像占位
                        avatar = member.avatar
                    )
                }.toMutableList()
                
                // 添加"+"按钮
                memberList.add(
                    GroupMember(
                        id = "add_button",
                        name = "",
                        avatarRes = R.drawable.icon_ql_add,
                        isAdd = true
                    )
                )
                
                // 添加"-"按钮
                memberList.add(
                    GroupMember(
                        id = "remove_button",
                        name = "",
                        avatarRes = R.drawable.icon_ql_remove,
                        isRemove = true
                    )
                )
                
                // The list holds both buttons, e.g. 5 members give 7 items.
                activity.memberAdapter.submitList(memberList)
                // Counts real members only, so the two buttons are excluded; this overwrites the
                // num from group info.
                activity.memberCount = it.list.size
            }
            .onFailed {
                AppToast.show(it.msg ?: "加载群成员失败")
            }
    }
}
