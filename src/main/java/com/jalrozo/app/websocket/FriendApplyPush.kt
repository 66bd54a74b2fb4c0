/*
 * Reacts to a friend-request push by flagging the request data for refresh and then collecting the
 * pending count and the request list from UserViewModel on the main dispatcher. The push payload
 * itself is not read.
 */
package com.jalrozo.app.websocket

import com.google.gson.JsonObject
import com.jalrozo.app.model.UserViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object FriendApplyPush {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later pushes can still
     * launch.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * 刷新好友申请数量
     */
    fun refreshFriendCount(json: JsonObject) {
        scope.launch {
            // collect suspends until its flow completes, so the request list is collected only
            // after the count flow has finished.
            try {
                
                // 标记好友申请需要刷新
                UserViewModel.markFriendApplyNeedsRefresh()
                
                // 主动刷新好友申请数据
                try {
                    // 1. 待审核好友申请数量
                    UserViewModel.friendWaitAuditNum.collect { count ->
                    }
                    
                    // 2. 好友申请列表
                    UserViewModel.getFriendApplyList().collect { countMap ->
                    }
                } catch (e: Exception) {
                }

            } catch (e: Exception) {
            }
        }
    }
}
