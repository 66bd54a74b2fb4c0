/*
 * Loads the friend list into UserViewModel's LiveData and re-emits each API response. An atomic
 * flag lets one load run at a time, so an overlapping call returns without emitting.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.FriendListResponse
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

/** 加载好友列表 */
suspend fun FlowCollector<ResponseData<FriendListResponse>>.loadFriendList(keyword: String?) {
    // 使用compareAndSet确保在设置状态为true和发送请求之间没有竞态条件
    if (!UserViewModel.isLoadingFriendList.compareAndSet(false, true)) return


    try {
        UserViewModel.apiFlow { it.requestFriendList(keyword) }.collect { apiData ->
            if (apiData.isSuccess) UserViewModel.friendListLiveData.value = apiData.data!!.list
            // 确保状态重置也是线程安全的
            UserViewModel.isLoadingFriendList.set(false)
            emit(apiData)
        }
    } catch (e: Exception) {
        // 发生异常时也要确保状态重置
        UserViewModel.isLoadingFriendList.set(false)
        // Rethrowing after the reset passes the failure on to the collector.
        throw e
    }
}
