/*
 * Emits the friend-apply list as a flow. Page 1 is served from the cached LiveData value unless a
 * refresh is flagged or the cache is empty. Otherwise, every response from
 * UserViewModel.getFriendApplyList is forwarded.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.FriendApplyListResponse
import ex.ss.lib.components.log.SSLog
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** 如有必要获取好友申请列表 */
fun getFriendApplyListIfNeeded(page: Int, pageSize: Int): Flow<ResponseData<FriendApplyListResponse>> = flow {
    // 如果请求第一页、不需要刷新且有缓存数据，直接返回缓存
    val cachedData = UserViewModel.friendApplyListLiveData.value
    if (page == 1 && !UserViewModel.needRefreshFriendApply && cachedData != null && cachedData.list.isNotEmpty()) {
        SSLog.d("cache_ts", "getFriendApplyListIfNeeded: 使用缓存数据，跳过API请求")
        emit(ResponseData.success(cachedData))
        // Returning here ends the flow after the one cached emission, so no request is sent.
        return@flow
    }

    // 需要刷新或无缓存，从服务器获取
    SSLog.d("cache_ts", "getFriendApplyListIfNeeded: 缓存无效，从服务器获取")
    UserViewModel.getFriendApplyList(page, pageSize).collect { data ->
        emit(data)
    }
}
