/*
 * Holds outgoing chat messages in memory and sends them one at a time through Remote.callApi.
 * Sending starts right after enqueue when the network is up, or from the network-recovery callback
 * that init registers. processQueue launches a coroutine that holds a mutex and sets isProcessing,
 * so only one drain loop runs at a time. The loop polls pendingQueue, puts back messages still
 * inside their retry delay, and sends the rest. A message sits in sendingMessages while in flight.
 * It then either fires its success callback or returns to the queue with a longer delay until the
 * failure limit.
 */
package com.jalrozo.app.queue

import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.repo.Remote
import com.jalrozo.app.util.NetworkStateManager
import ex.ss.lib.components.log.SSLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 消息发送队列管理
 * 网络恢复后按顺序发送消息
 * 支持最大重试次数和分级重试延迟
 */
object MessageSendQueue {

    private const val TAG = "MessageSendQueue"
    /**
     * retryCount goes up by one per failure, so a message gets at most three send attempts before
     * it is marked FAILED.
     */
    private const val MAX_RETRY_COUNT = 3
    
    // 重试延迟：5秒、15秒、30秒
    private val RETRY_DELAYS = listOf(5000L, 15000L, 30000L)

    // 待发送队列
    private val pendingQueue = ConcurrentLinkedQueue<PendingMessage>()
    
    // 正在发送的消息
    private val sendingMessages = ConcurrentHashMap<String, PendingMessage>()
    
    // 消息回调管理
    private val messageCallbacks = ConcurrentHashMap<String, MessageCallback>()
    
    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    // 队列处理锁
    private val processMutex = Mutex()
    
    // 是否正在处理队列
    @Volatile
    private var isProcessing = false

    /**
     * 消息状态
     */
    enum class MessageStatus {
        PENDING,    // 等待发送
        SENDING,    // 正在发送
        SENT,       // 已发送
        FAILED      // 发送失败（达到最大重试次数）
    }

    /**
     * 待发送消息
     */
    data class PendingMessage(
        val tempId: String,
        val chatId: String,
        val request: SendMsgRequest,
        var retryCount: Int = 0,
        var lastRetryTime: Long = 0,
        var status: MessageStatus = MessageStatus.PENDING
    )

    /**
     * 消息回调
     */
    interface MessageCallback {
        fun onSuccess(tempId: String, serverId: String?)
        fun onFailed(tempId: String, errorMsg: String?)
        fun onRetrying(tempId: String, retryCount: Int)
    }

    /**
     * 初始化队列
     */
    fun init() {
        // 监听网络恢复事件
        NetworkStateManager.addNetworkRecoveryCallback {
            SSLog.d(TAG, "网络已恢复，开始处理待发送消息队列")
            processQueue()
        }
        SSLog.d(TAG, "消息发送队列已初始化")
    }

    /**
     * 将消息加入发送队列
     */
    fun enqueue(message: PendingMessage, callback: MessageCallback? = null) {
        SSLog.d(TAG, "消息加入队列: tempId=${message.tempId}, chatId=${message.chatId}")
        message.status = MessageStatus.PENDING
        pendingQueue.offer(message)
        
        if (callback != null) {
            messageCallbacks[message.tempId] = callback
        }
        
        // 如果网络可用，尝试立即处理
        if (NetworkStateManager.isNetworkAvailable()) {
            processQueue()
        }
    }

    /**
     * 处理消息队列
     */
    fun processQueue() {
        if (isProcessing) {
            SSLog.d(TAG, "队列正在处理中，跳过")
            return
        }
        
        scope.launch {
            processMutex.withLock {
                // The first check in processQueue runs without the lock, so two callers can both
                // launch. The second coroutine waits for the mutex and leaves if a pass is still
                // running.
                if (isProcessing) return@launch
                isProcessing = true
                
                try {
                    processQueueInternal()
                } finally {
                    // Reset in finally so an exception in the loop cannot leave the flag set and
                    // block every later pass.
                    isProcessing = false
                }
            }
        }
    }

    private suspend fun processQueueInternal() {
        SSLog.d(TAG, "开始处理发送队列，待发送: ${pendingQueue.size}")
        
        // The loop stops when the queue empties or the network drops; remaining messages stay
        // queued for the next trigger.
        while (pendingQueue.isNotEmpty() && NetworkStateManager.isNetworkAvailable()) {
            val message = pendingQueue.poll() ?: break
            
            // 检查是否需要延迟重试
            if (message.retryCount > 0) {
                // Example: after the first failure retryCount is 1, so the delay is 5000 ms. If
                // only 2000 ms have passed, the message goes to the back of the queue and the loop
                // sleeps one second. It keeps the lock while it waits.
                val delayTime = getRetryDelay(message.retryCount)
                val elapsed = System.currentTimeMillis() - message.lastRetryTime
                if (elapsed < delayTime) {
                    // 放回队列末尾，稍后处理
                    pendingQueue.offer(message)
                    delay(1000) // 等待1秒再检查
                    continue
                }
            }
            
            // sendMessage suspends until the API call ends, so messages are sent strictly one
            // after another.
            sendMessage(message)
        }
        
        SSLog.d(TAG, "队列处理完成，剩余: ${pendingQueue.size}")
    }

    private suspend fun sendMessage(message: PendingMessage) {
        SSLog.d(TAG, "发送消息: tempId=${message.tempId}, retryCount=${message.retryCount}")
        
        message.status = MessageStatus.SENDING
        // Being in sendingMessages marks the message as in flight. The failure path checks this
        // entry to tell whether the message was cancelled or cleared meanwhile.
        sendingMessages[message.tempId] = message
        
        // 通知重试中
        if (message.retryCount > 0) {
            messageCallbacks[message.tempId]?.onRetrying(message.tempId, message.retryCount)
        }
        
        try {
            val response = Remote.callApi { api ->
                api.sendMsg(message.request)
            }
            
            if (response.isSuccess) {
                // The server id is passed as null because the response body is not read here.
                onMessageSentInternal(message.tempId, null)
            } else {
                val errorMsg = response.failed?.msg
                onMessageFailedInternal(message, errorMsg)
            }
        } catch (e: Exception) {
            SSLog.e(TAG, "发送消息异常: ${e.message}", e)
            // A thrown exception takes the same retry path as a failed response.
            onMessageFailedInternal(message, e.message)
        }
    }

    private fun onMessageSentInternal(tempId: String, serverId: String?) {
        SSLog.d(TAG, "消息发送成功: tempId=$tempId")
        
        // This returns null if the message was cancelled or already reported through
        // onMessageSent. The callback is then gone too, so success is never reported twice.
        val message = sendingMessages.remove(tempId)
        message?.status = MessageStatus.SENT
        
        // 通知成功
        messageCallbacks.remove(tempId)?.onSuccess(tempId, serverId)
    }

    private fun onMessageFailedInternal(message: PendingMessage, errorMsg: String?) {
        SSLog.d(TAG, "消息发送失败: tempId=${message.tempId}, retryCount=${message.retryCount}, error=$errorMsg")
        
        // 已被取消或清空的消息不再重试
        if (sendingMessages.remove(message.tempId) == null) return
        message.retryCount++
        message.lastRetryTime = System.currentTimeMillis()
        
        // Example: one failure retries after 5000 ms, two failures after 15000 ms, and the third
        // failure marks the message FAILED.
        if (message.retryCount >= MAX_RETRY_COUNT) {
            // 达到最大重试次数，标记为失败
            message.status = MessageStatus.FAILED
            SSLog.d(TAG, "消息达到最大重试次数，标记为失败: tempId=${message.tempId}")
            
            messageCallbacks.remove(message.tempId)?.onFailed(message.tempId, errorMsg)
        } else {
            // 放回队列等待重试
            message.status = MessageStatus.PENDING
            pendingQueue.offer(message)
            SSLog.d(TAG, "消息将在 ${getRetryDelay(message.retryCount)}ms 后重试: tempId=${message.tempId}")
            
            // 延迟后重新处理队列
            scope.launch {
                delay(getRetryDelay(message.retryCount))
                if (NetworkStateManager.isNetworkAvailable()) {
                    processQueue()
                }
            }
        }
    }

    /**
     * 消息发送成功
     */
    fun onMessageSent(tempId: String, serverId: String? = null) {
        SSLog.d(TAG, "外部通知消息发送成功: tempId=$tempId, serverId=$serverId")
        
        // 从待发送队列中移除
        pendingQueue.removeIf { it.tempId == tempId }
        sendingMessages.remove(tempId)?.status = MessageStatus.SENT
        
        // 通知成功
        messageCallbacks.remove(tempId)?.onSuccess(tempId, serverId)
    }

    /**
     * 取消消息发送
     */
    fun cancelMessage(tempId: String) {
        SSLog.d(TAG, "取消消息: tempId=$tempId")
        pendingQueue.removeIf { it.tempId == tempId }
        // An in-flight request keeps running. Removing its entries means a later failure is
        // dropped and no callback fires.
        sendingMessages.remove(tempId)
        messageCallbacks.remove(tempId)
    }

    /**
     * 获取重试延迟时间
     */
    private fun getRetryDelay(retryCount: Int): Long {
        // Maps retryCount 1..3 to list index 0..2. Any other count, including 0, falls back to the
        // last delay, 30000 ms.
        val index = retryCount - 1
        return if (index in RETRY_DELAYS.indices) {
            RETRY_DELAYS[index]
        } else {
            RETRY_DELAYS.last()
        }
    }

    /**
     * 获取队列中的消息数量
     */
    fun getPendingCount(): Int = pendingQueue.size

    /**
     * 获取正在发送的消息数量
     */
    fun getSendingCount(): Int = sendingMessages.size

    /**
     * 检查消息是否在队列中
     */
    fun isMessagePending(tempId: String): Boolean {
        // In-flight messages count as pending as well.
        return pendingQueue.any { it.tempId == tempId } || sendingMessages.containsKey(tempId)
    }

    /**
     * 清空队列
     */
    fun clear() {
        SSLog.d(TAG, "清空消息队列")
        // Sends already in flight continue, but their results are no longer retried or reported.
        pendingQueue.clear()
        sendingMessages.clear()
        messageCallbacks.clear()
    }
}
