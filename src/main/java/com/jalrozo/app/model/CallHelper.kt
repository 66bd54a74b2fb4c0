/*
 * Sends call signalling requests to the remote API and keeps two in-memory records per chat id:
 * stored call durations and cancelled-call flags. sendLivekitMsg, acceptCall and rejectCall each
 * launch a coroutine on an IO scope and return at once, while hangupCall suspends in the caller's
 * coroutine. hangupCall writes the duration and cancel flag before its request, and
 * getAndClearCallDuration, isCancelledCall and clearCancelledStatus read or remove them later.
 * Request errors are caught, and only acceptCall reports an outcome.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.AcceptCallRequest
import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.repo.Remote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 通话辅助类
 * 处理通话相关的API调用和状态管理
 */
object CallHelper {
    
    private const val TAG = "CallDebug"
    /**
     * Because the job is a SupervisorJob, one failed child coroutine does not cancel the scope for
     * later calls.
     */
    private val job = SupervisorJob()
    private val callScope = CoroutineScope(Dispatchers.IO + job)
    
    // 存储通话时长（秒）
    private val callDurations = mutableMapOf<String, Int>()
    
    // 存储被取消的通话会话id
    private val cancelledCalls = mutableSetOf<String>()
    
    /**
     * 发送通话消息
     */
    fun sendLivekitMsg(chatId: String, operation: String, callType: String) {
        // Any exception is caught and dropped, so callers get no failure signal.
        callScope.launch {
            try {
                Remote.api.sendMsg(
                    SendMsgRequest(
                        id = chatId,
                        type = "livekit",
                        content = mapOf(
                            "type" to callType,
                            "operation" to operation
                        )
                    )
                )
            } catch (e: Exception) {
            }
        }
    }
    
    /**
     * 接听通话
     */
    fun acceptCall(chatId: String, onResult: (Boolean) -> Unit) {
        callScope.launch {
            try {
                val resp = Remote.api.acceptOrRejectCall(
                    AcceptCallRequest(id = chatId, status = 2) // 2=接听
                )
                // The retry happens only when the first response fails and its msg contains that
                // text. A null msg takes the else branch.
                if (resp.code != BaseResponse.SUCCESS && resp.msg?.contains("通话已在进行中") == true) {
                    // 重试一次
                    delay(500)
                    // The second attempt's result is final, with no further retries.
                    val retry = Remote.api.acceptOrRejectCall(
                        AcceptCallRequest(id = chatId, status = 2)
                    )
                    val success = retry.code == BaseResponse.SUCCESS
                    // onResult runs in a new coroutine on the Main dispatcher, so the callback
                    // executes on the main thread.
                    callScope.launch(Dispatchers.Main) { onResult(success) }
                } else {
                    val success = resp.code == BaseResponse.SUCCESS
                    callScope.launch(Dispatchers.Main) { onResult(success) }
                }
            } catch (e: Exception) {
                // An exception from either request, including the retry, reports false.
                callScope.launch(Dispatchers.Main) { onResult(false) }
            }
        }
    }
    
    /**
     * 拒绝通话
     */
    fun rejectCall(chatId: String) {
        // An empty id returns without any request.
        if (chatId.isEmpty()) return
        
        callScope.launch {
            try {
                val resp = Remote.api.acceptOrRejectCall(
                    AcceptCallRequest(id = chatId, status = 3) // 3=拒绝
                )
                resp.code
            } catch (e: Exception) {
            }
        }
    }
    
    /**
     * 挂断通话（主动结束）
     * @param chatId 会话id
     * @param durationSeconds 通话时长（秒）
     * @param isCancelled 是否是取消（未接听就退出）
     */
    suspend fun hangupCall(chatId: String, durationSeconds: Int = 0, isCancelled: Boolean = false) {
        // 存储通话时长
        if (durationSeconds > 0) {
            // Zero or negative durations are not stored, so any earlier value for the same chat
            // stays.
            callDurations[chatId] = durationSeconds
        }
        
        // 如果是取消操作，标记为已取消
        if (isCancelled) {
            // The flag is set before the request, so it remains even if the request throws.
            cancelledCalls.add(chatId)
        }
        
        try {
            val resp = Remote.api.acceptOrRejectCall(
                AcceptCallRequest(id = chatId, status = 3) // 3=结束通话
            )
            resp.code
        } catch (e: Exception) {
        }
    }
    
    /**
     * 获取并清除通话时长
     * @param chatId 会话id
     * @return 通话时长（秒），如果没有返回 null
     */
    fun getAndClearCallDuration(chatId: String): Int? {
        // The value is removed as it is returned, so a second call for the same id returns null.
        return callDurations.remove(chatId)
    }
    
    /**
     * 檢查通話是否被取消
     * @param chatId 會話id
     * @return true 如果通話被取消
     */
    fun isCancelledCall(chatId: String): Boolean {
        // The flag stays set until clearCancelledStatus removes it.
        return cancelledCalls.contains(chatId)
    }
    
    /**
     * 清除取消標記
     * @param chatId 會話id
     */
    fun clearCancelledStatus(chatId: String) {
        cancelledCalls.remove(chatId)
    }
}
