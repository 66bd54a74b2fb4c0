package com.jalrozo.app.model

import com.jalrozo.app.data.GroupApplyListResponse
import ex.ss.lib.components.log.SSLog
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取群申请列表 - 带缓存控制，支持分页
 * 缓存优先策略：
 * 1. 如果缓存有效（不需要刷新且缓存中有数据）：直接使用缓存数据，只发射一次缓存数据
 * 2. 如果缓存无效（需要刷新或缓存中没有数据）：从服务器获取数据
 */
suspend fun GroupViewModel.groupApplyListIfNeeded(
    page: Int,
    pageSize: Int, collector: FlowCollector<ResponseData<GroupApplyListResponse>>
) {
    val currentList = groupApplyListLiveData.value
    
    // An empty list counts as no cache, so it always refetches; cached data is only used
    // for the first page, other pages are always fetched.
    if (page == 1 && !needRefreshGroupApply && currentList != null && currentList.list.isNotEmpty()) {
        SSLog.d("cache_ts", "getGroupApplyListIfNeeded: 使用缓存数据，跳过API请求")
        collector.emit(ResponseData.success(currentList))
    } else {
        // 缓存无效，从服务器获取数据
        SSLog.d("cache_ts", "getGroupApplyListIfNeeded: 缓存无效，从服务器获取")
        // The fetched result reaches handleGroupApplyList, which clears the refresh flag on
        // success.
        getGroupApplyList(page, pageSize).collect(collector)
    }
}
