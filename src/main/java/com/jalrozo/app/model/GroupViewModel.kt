/*
 * Wraps the app's group-management server calls in one shared object that screens reach directly.
 * Each method hands its arguments to apiFlow, whose block receives an API object as `it` and
 * either calls a method on it or passes it with the arguments to a same-named helper, then returns
 * the resulting Flow of ResponseData. Some flows also act on each response through onEach, such as
 * passing it to a handler or posting a group id to groupAvatarUpdatedLiveData. The
 * needRefreshGroupApply flag ties markGroupApplyNeedsRefresh to getGroupApplyListIfNeeded, so the
 * mark must happen before the list flow is collected.
 */
package com.jalrozo.app.model

import androidx.lifecycle.MutableLiveData
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupAdminInfo
import com.jalrozo.app.data.GroupApplyListResponse
import com.jalrozo.app.data.GroupApplyRequest
import com.jalrozo.app.data.GroupAuditRequest
import com.jalrozo.app.data.GroupBulletin
import com.jalrozo.app.data.GroupCardInfoResponse
import com.jalrozo.app.data.GroupDeleteRequest
import com.jalrozo.app.data.GroupDisbandRequest
import com.jalrozo.app.data.GroupInfoResponse
import com.jalrozo.app.data.GroupMemberListResponse
import com.jalrozo.app.data.GroupWaitAuditNumResponse
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

/**
 * 群聊管理相关。
 */
object GroupViewModel : BaseViewModel() {

    val groupAdminListLiveData = MutableLiveData<List<GroupAdminInfo>>()
    val groupApplyListLiveData = MutableLiveData<GroupApplyListResponse?>()
    val groupWaitAuditNumLiveData = MutableLiveData<Int>()

    /**
     * Without the JvmName the property getter would compile to getGroupWaitAuditNum(), the same
     * JVM signature as the function below. Each read of this property builds a new flow.
     */
    @get:JvmName("groupWaitAuditNumFlow")
    val groupWaitAuditNum get() = getGroupWaitAuditNum()

    /** 群头像更新通知，值为 groupId */
    val groupAvatarUpdatedLiveData = MutableLiveData<String>()

    /**
     * 入群申请列表是否需要从服务端重新拉取；拉取成功后置 false。
     */
    @Volatile
    var needRefreshGroupApply = true
        /**
         * The private setter means code outside this object changes the flag only through
         * markGroupApplyNeedsRefresh and clearGroupApplyRefreshFlag.
         */
        private set

    /**
     * Call this whenever the apply list may have changed on the server, so the next
     * getGroupApplyListIfNeeded makes a real request instead of emitting the cached list.
     */
    fun markGroupApplyNeedsRefresh() {
        needRefreshGroupApply = true
    }

    /**
     * Because the field is volatile, a clear made on one thread is visible to a flow collected
     * later on another thread.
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
        return apiFlow {
            updateGroupAdminSetting(it, groupId, isOnlyAllowAdminMsg, isOnlyAllowAdmin, isInviteConfirmAdmin, isAuthFriendApply)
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
            updateGroupAdminSettingWithAvatar(it, groupId, isOnlyAllowAdminMsg, isOnlyAllowAdmin, isInviteConfirmAdmin, isAuthFriendApply, avatar)
        }.onEach { response ->
            if (response.isSuccess) {
                notifyGroupAvatarUpdated(groupId)
            }
        }
    }

    fun transferGroupOwner(groupId: String, userId: String): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            // The !! throws a NullPointerException inside the flow block if the helper returns
            // null. The same holds for every other call below that ends in !!.
            transferGroupOwner(it, groupId, userId)!!
        }
    }

    fun removeGroupMembers(groupId: String, userIds: List<String>): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            removeGroupMembers(it, groupId, userIds)!!
        }
    }

    fun disbandGroup(groupId: String): Flow<ResponseData<BooleanResponse>> {
        // The id is wrapped in a request body here, while calls such as getGroupInfo pass it
        // directly.
        return apiFlow { it.disbandGroup(GroupDisbandRequest(groupId)) }
    }

    fun exitGroup(groupId: String): Flow<ResponseData<BooleanResponse>> {
        // Leaving a group sends a GroupDeleteRequest carrying only the group id.
        return apiFlow { it.exitGroup(GroupDeleteRequest(groupId)) }
    }

    fun inviteUserToGroup(
        groupId: String,
        userId: String,
        content: String
    ): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            inviteUserToGroup(it, groupId, userId, content)!!
        }
    }

    fun inviteUsersToGroup(
        groupId: String,
        userIds: List<String>,
        content: String
    ): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            inviteUsersToGroup(it, groupId, userIds, content)!!
        }
    }

    fun setGroupAdmins(groupId: String, adminUserIds: List<String>): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            setGroupAdmins(it, groupId, adminUserIds)!!
        }
    }

    fun setBannedUsers(groupId: String, userList: List<String>): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            setBannedUsers(it, groupId, userList)!!
        }
    }

    fun getGroupAdminList(groupId: String): Flow<ResponseData<List<GroupAdminInfo>>> {
        // Every emitted response, failed ones included, goes to handleGroupAdminList before
        // reaching the collector.
        return apiFlow { it.getGroupAdminList(groupId) }.onEach { handleGroupAdminList(it) }
    }

    fun updateGroupInfo(
        groupId: String,
        name: String? = null,
        remark: String? = null,
        isTop: Int? = null,
        isNotDisturb: Int? = null
    ): Flow<ResponseData<BooleanResponse>> {
        return apiFlow {
            // Null arguments are passed through unchanged to the helper. For example, a call with
            // only name set passes remark, isTop and isNotDisturb as null.
            updateGroupInfo(it, groupId, name, remark, isTop, isNotDisturb)
        }.onEach { notifyGroupUpdatedIfSuccess(groupId, it) }
    }

    /**
     * With the defaults, a call reads page 1 with up to 50 members per page.
     */
    fun getGroupMembers(
        groupId: String,
        page: Int = 1,
        pageSize: Int = 50,
        keyword: String = ""
    ): Flow<ResponseData<GroupMemberListResponse>> {
        return apiFlow {
            it.fetchGroupMembers(groupId, page, pageSize, keyword)
        }
    }

    fun getGroupInfo(groupId: String): Flow<ResponseData<GroupInfoResponse>> {
        return apiFlow { it.getGroupInfo(groupId) }
    }

    /**
     * Every response is passed to handleGroupApplyList. This path does not read
     * needRefreshGroupApply, so it requests the list on every collection of the flow.
     */
    fun getGroupApplyList(page: Int = 1, pageSize: Int = 10): Flow<ResponseData<GroupApplyListResponse>> {
        return apiFlow { it.fetchGroupApplyList(page, pageSize) }
            .onEach { handleGroupApplyList(it) }
    }

    /**
     * 仅在需要刷新时执行真实请求，是否需要在收集时判断。
     */
    fun getGroupApplyListIfNeeded(page: Int = 1, pageSize: Int = 10): Flow<ResponseData<GroupApplyListResponse>> {
        // Nothing runs until collection, so needRefreshGroupApply is read at collect time, not
        // when this function is called.
        return flow { groupApplyListIfNeeded(page, pageSize, this) }
    }

    fun getGroupWaitAuditNum(): Flow<ResponseData<GroupWaitAuditNumResponse>> {
        // Each response is handed to handleGroupWaitAuditNum, the same path taken when the flow
        // comes from the groupWaitAuditNum property.
        return apiFlow { it.fetchGroupWaitAuditNum() }.onEach { handleGroupWaitAuditNum(it) }
    }

    fun auditGroupApply(applyId: String, status: Int): Flow<ResponseData<BooleanResponse>> {
        // The status integer is sent unchanged. This call does not set needRefreshGroupApply, so a
        // caller that wants the next getGroupApplyListIfNeeded to refetch calls
        // markGroupApplyNeedsRefresh.
        return apiFlow { it.auditGroupApply(GroupAuditRequest(applyId, status)) }
    }

    fun getGroupCardInfo(groupId: String): Flow<ResponseData<GroupCardInfoResponse>> {
        return apiFlow { it.fetchGroupCardInfo(groupId) }
    }

    fun applyGroup(groupId: String, content: String): Flow<ResponseData<BooleanResponse>> {
        return apiFlow { it.applyGroup(GroupApplyRequest(groupId, content)) }
    }

    fun getGroupBulletinList(groupId: String): Flow<ResponseData<List<GroupBulletin>>> {
        return apiFlow { it.fetchGroupBulletinList(groupId) }
    }

    fun getLastBulletin(groupId: String): Flow<ResponseData<GroupBulletin>> {
        return apiFlow { getLastBulletin(it, groupId)!! }
    }

    fun sendBulletin(groupId: String, text: String): Flow<ResponseData<BooleanResponse>> {
        return apiFlow { sendBulletin(it, groupId, text)!! }
    }

    fun notifyGroupAvatarUpdated(groupId: String) {
        // postValue can be called from any thread and delivers on the main thread. If two ids are
        // posted before delivery, observers receive only the later one.
        groupAvatarUpdatedLiveData.postValue(groupId)
    }
}
