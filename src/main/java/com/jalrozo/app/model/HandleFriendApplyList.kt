/*
 * On success, stores the list, clears the refresh flag, then launches a pending-count request in
 * UserViewModel's scope; failures change nothing.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.FriendApplyListResponse
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.launchIn

/** 处理好友申请列表 */
fun handleFriendApplyList(data: ResponseData<FriendApplyListResponse>) {
    if (data.isSuccess) {
        UserViewModel.friendApplyListLiveData.value = data.data
        // 成功获取后重置刷新标志
        UserViewModel.clearFriendApplyRefreshFlag()
        //刷新好友申请数量
        UserViewModel.getFriendWaitAuditNum().launchIn(UserViewModel)
    }
}
