package com.jalrozo.app.model

import androidx.lifecycle.MutableLiveData
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GetGroupCardInfoRequest
import com.jalrozo.app.data.GetGroupMembersRequest
import com.jalrozo.app.data.GroupAdminInfo
import com.jalrozo.app.data.GroupAdminSettingRequest
import com.jalrozo.app.data.GroupApplyListRequest
import com.jalrozo.app.data.GroupApplyListResponse
import com.jalrozo.app.data.GroupApplyRequest
import com.jalrozo.app.data.GroupAuditRequest
import com.jalrozo.app.data.GroupBulletin
import com.jalrozo.app.data.GroupBulletinListRequest
import com.jalrozo.app.data.GroupCardInfoResponse
import com.jalrozo.app.data.GroupDeleteRequest
import com.jalrozo.app.data.GroupDisbandRequest
import com.jalrozo.app.data.GroupInfoResponse
import com.jalrozo.app.data.GroupMemberListResponse
import com.jalrozo.app.data.GroupWaitAuditNumResponse
import com.jalrozo.app.data.InviteUserToGroupRequest
import com.jalrozo.app.data.InviteUsersToGroupRequest
import com.jalrozo.app.data.LastBulletinRequest
import com.jalrozo.app.data.RemoveGroupMembersRequest
import com.jalrozo.app.data.SendBulletinRequest
import com.jalrozo.app.data.SetBannedUsersRequest
import com.jalrozo.app.data.SetGroupAdminsRequest
import com.jalrozo.app.data.TransferGroupOwnerRequest
import com.jalrozo.app.data.UpdateGroupInfoRequest
import ex.ss.lib.net.bean.ResponseData
import ex.ss.lib.net.bean.Status
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

/**
 * 群聊管理相关。
 */
object GroupViewModel : BaseViewModel() {

    /**
     * These LiveData are filled only as a side effect of collecting the matching flows below.
     * Nothing is posted if a flow is never collected.
     */
    val groupAdminListLiveData = MutableLiveData<List<GroupAdminInfo>>()
    val groupApplyListLiveData = MutableLiveData<GroupApplyListResponse?>()
    val groupWaitAuditNumLiveData = MutableLiveData<Int>()

    /** 群头像更新通知，值为 groupId */
    val groupAvatarUpdatedLiveData = MutableLiveData<String>()

    /**
     * 入群申请列表是否需要从服务端重新拉取；拉取成功后置 false。
     */
    @Volatile
    var needRefreshGroupApply = true
        private set

    /**
     * Call this whenever the apply list may have changed on the server, so the next
     * getGroupApplyListIfNeeded makes a real request instead of emitting the skip result.
     */
    fun markGroupApplyNeedsRefresh() {
        needRefreshGroupApply = true
    }

    /**
     * internal, so only code in this module can suppress the next refresh without fetching.
     */
    internal fun clearGroupApplyRefreshFlag() {
        needRefreshGroupApply = false
    }

    fun updateGroupAdminSetting(
        groupId: String,
        isOnlyAllowAdminMsg: Int,
        isOnlyAllowAdmin: Int,
        isInviteConfirmAdmin: Int,
        isAuthFriendApply: Int
    ): Flow<ResponseData<BooleanResponse>> {
        // Each Int flag is sent as its decimal string, for example 0 becomes "0", to match the
        // string fields of GroupAdminSettingRequest.
        return apiFlow {
            updateGroupAdminSetting(
                GroupAdminSettingRequest(
                    groupId = groupId,
                    isOnlyAllowAdminMsg = isOnlyAllowAdminMsg.toString(),
                    isOnlyAllowAdmin = isOnlyAllowAdmin.toString(),
                    isInviteConfirmAdmin = isInviteConfirmAdmin.toString(),
                    isAuthFriendApply = isAuthFriendApply.toString()
                )
            )
        }
    }

    fun updateGroupAdminSettingWithAvatar(
        groupId: String,
        isOnlyAllowAdminMsg: Int,
        isOnlyAllowAdmin: Int,
        isInviteConfirmAdmin: Int,
        isAuthFriendApply: Int,
        avatar: String
    ): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            updateGroupAdminSetting(
                GroupAdminSettingRequest(
                    groupId = groupId,
                    isOnlyAllowAdminMsg = isOnlyAllowAdminMsg.toString(),
                    isOnlyAllowAdmin = isOnlyAllowAdmin.toString(),
                    isInviteConfirmAdmin = isInviteConfirmAdmin.toString(),
                    isAuthFriendApply = isAuthFriendApply.toString(),
                    avatar = avatar
                )
            )
        }.onEach { response ->
            if (response.status == Status.SUCCESS) {
                notifyGroupAvatarUpdated(groupId)
            }
        }
    }

    fun transferGroupOwner(groupId: String, userId: String): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            transferGroupOwner(
                TransferGroupOwnerRequest(
                    groupId = groupId,
                    userId = userId
                )
            )
        }
    }

    fun removeGroupMembers(groupId: String, userIds: List<String>): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            removeGroupMembers(
                RemoveGroupMembersRequest(
                    groupId = groupId,
                    userId = userIds
                )
            )
        }
    }

    fun disbandGroup(groupId: String): Flow<ResponseData<BooleanResponse>> {
        return apiFlow { disbandGroup(GroupDisbandRequest(groupId = groupId)) }
    }

    fun exitGroup(groupId: String): Flow<ResponseData<BooleanResponse>> {
        return apiFlow { exitGroup(GroupDeleteRequest(groupId = groupId)) }
    }

    fun inviteUserToGroup(
        groupId: String,
        userId: String,
        content: String
    ): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            inviteUserToGroup(InviteUserToGroupRequest(groupId = groupId, userId = userId, content = content))
        }
    }

    fun inviteUsersToGroup(
        groupId: String,
        userIds: List<String>,
        content: String
    ): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            inviteUsersToGroup(InviteUsersToGroupRequest(groupId = groupId, userIds = userIds, content = content))
        }
    }

    fun setGroupAdmins(groupId: String, userList: List<String>): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            setGroupAdmins(SetGroupAdminsRequest(groupId = groupId, userList = userList))
        }
    }

    fun setBannedUsers(groupId: String, userList: List<String>): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            setBannedUsers(SetBannedUsersRequest(groupId = groupId, userList = userList))
        }
    }

    fun getGroupAdminList(groupId: String): Flow<ResponseData<List<GroupAdminInfo>>> {
        return apiFlow { getGroupAdminList(groupId) }.onEach {
            if (it.status == Status.SUCCESS) {
                // A successful response with null data clears the cached admin list to empty
                // rather than keeping the old one. Error emissions leave the LiveData unchanged.
                groupAdminListLiveData.postValue(it.data ?: emptyList())
            }
        }
    }

    fun updateGroupInfo(
        groupId: String,
        name: String? = null,
        remark: String? = null,
        isTop: Int? = null,
        isNotDisturb: Int? = null
    ): Flow<ResponseData<BooleanResponse>> {
        // Fields left null stay null in the request, while the Int flags are sent as strings, for
        // example isTop = 1 becomes "1".
        return apiFlow {
            updateGroupInfo(
                UpdateGroupInfoRequest(
                    groupId = groupId,
                    name = name,
                    remark = remark,
                    isTop = isTop?.toString(),
                    isNotDisturb = isNotDisturb?.toString()
                )
            )
        }
    }

    fun getGroupMembers(
        groupId: String,
        page: Int = 1,
        pageSize: Int = 50,
        keyword: String = ""
    ): Flow<ResponseData<GroupMemberListResponse>> {
        return apiFlow {
            getGroupMembers(
                GetGroupMembersRequest(
                    groupId = groupId,
                    page = page,
                    pageSize = pageSize,
                    keyword = keyword
                )
            )
        }
    }

    fun getGroupInfo(groupId: String): Flow<ResponseData<GroupInfoResponse>> {
        return apiFlow { getGroupInfo(groupId) }
    }

    fun getGroupApplyList(page: Int = 1, pageSize: Int = 10): Flow<ResponseData<GroupApplyListResponse>> {
        return apiFlow { getGroupApplyList(GroupApplyListRequest(page = page, pageSize = pageSize)) }
            .onEach {
                if (it.status == Status.SUCCESS) {
                    // data may be null even on success, and it is posted as-is, so observers of
                    // groupApplyListLiveData must accept null.
                    groupApplyListLiveData.postValue(it.data)
                    // Cleared only after the list has been posted, so a flag reading false means
                    // the LiveData already holds a result from the server.
                    needRefreshGroupApply = false
                }
            }
    }

    /**
     * 仅在需要刷新时执行真实请求，是否需要在收集时判断。
     */
    fun getGroupApplyListIfNeeded(page: Int = 1, pageSize: Int = 10): Flow<ResponseData<GroupApplyListResponse>> {
        // Nothing runs until collection, so needRefreshGroupApply is read at collect time, not
        // when this function is called. A flow built while the flag is true but collected after a
        // successful fetch has cleared it emits only the "no refresh needed" result.
        return flow {
            if (!needRefreshGroupApply) {
                // A skip is reported as Status.ERROR with code 304 and null data, so collectors
                // must tell this case apart from a real failure by its code, not by its status.
                emit(
                    ResponseData(
                        status = Status.ERROR,
                        msg = "无需刷新入群申请列表",
                        data = null,
                        code = 304
                    )
                )
                return@flow
            }
            // The refresh flag is cleared only inside getGroupApplyList on SUCCESS, so a failed
            // request leaves it true and the next call fetches again.
            emitAll(getGroupApplyList(page, pageSize))
        }
    }

    fun getGroupWaitAuditNum(): Flow<ResponseData<GroupWaitAuditNumResponse>> {
        return apiFlow { getGroupWaitAuditNum() }.onEach {
            if (it.status == Status.SUCCESS) {
                // A null data or total is posted as 0, so the badge count resets instead of
                // keeping a stale value.
                groupWaitAuditNumLiveData.postValue(it.data?.total ?: 0)
            }
        }
    }

    fun auditGroupApply(applyId: String, status: Int): Flow<ResponseData<BooleanResponse>> {
        return apiFlow { auditGroupApply(GroupAuditRequest(applyId = applyId, status = status)) }
    }

    fun getGroupCardInfo(groupId: String): Flow<ResponseData<GroupCardInfoResponse>> {
        return apiFlow { getGroupCardInfo(GetGroupCardInfoRequest(groupId = groupId)) }
    }

    fun applyGroup(groupId: String, content: String): Flow<ResponseData<BooleanResponse>> {
        return apiFlow { applyGroup(GroupApplyRequest(groupId = groupId, content = content)) }
    }

    fun getGroupBulletinList(groupId: String): Flow<ResponseData<List<GroupBulletin>>> {
        return apiFlow { getGroupBulletinList(GroupBulletinListRequest(groupId = groupId)) }
    }

    fun getLastBulletin(groupId: String): Flow<ResponseData<GroupBulletin>> {
        return apiFlow { getLastBulletin(LastBulletinRequest(groupId = groupId)) }
    }

    fun sendBulletin(groupId: String, text: String): Flow<ResponseData<BooleanResponse>> {
        return apiFlow { sendBulletin(SendBulletinRequest(groupId = groupId, text = text)) }
    }

    fun notifyGroupAvatarUpdated(groupId: String) {
        groupAvatarUpdatedLiveData.postValue(groupId)
    }
}
