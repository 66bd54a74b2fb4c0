/*
 * Handles a group-application push by flagging group applications for refresh, then collecting
 * GroupViewModel's pending-audit count and application list on the main thread.
 */
package com.jalrozo.app.websocket

import com.google.gson.JsonObject
import com.jalrozo.app.model.GroupViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 群申请推送处理。
 */
object GroupApplyPush {

    /**
     * SupervisorJob keeps one failed launch from cancelling this scope for later pushes.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    fun refreshGroupCount(json: JsonObject) {
        scope.launch {
            try {
                GroupViewModel.markGroupApplyNeedsRefresh()
                GroupViewModel.groupWaitAuditNum.collect { }
                GroupViewModel.getGroupApplyList().collect { }
            } catch (e: Exception) {
            }
        }
    }
}
