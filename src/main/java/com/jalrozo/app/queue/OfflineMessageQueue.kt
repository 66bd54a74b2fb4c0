/*
 * Keeps chat messages that could not be sent in a local table and resends them later through the
 * remote sendMsg API. A message is saved as a row with its content as JSON. A sync, started by
 * hand or by a network-recovery callback, reads the pending rows and sends them one by one. Each
 * row is deleted on success, or its retry count is raised until it is marked failed. One shared
 * flag plus a mutex keeps syncs from overlapping, and every DAO access needs init to have set the
 * database first.
 */
package com.jalrozo.app.queue

import com.google.gson.Gson
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.db.AppDatabase
import com.jalrozo.app.db.DatabaseQueue
import com.jalrozo.app.db.dao.OfflineQueueDao
import com.jalrozo.app.db.entity.OfflineQueueEntity
import com.jalrozo.app.repo.Remote
import com.jalrozo.app.util.NetworkStateManager
import ex.ss.lib.components.log.SSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object OfflineMessageQueue {

    private const val TAG = "OfflineMessageQueue"
    private const val MAX_RETRY_COUNT = 3

    private val gson = Gson()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later syncs can still
     * start.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val syncMutex = Mutex()
    @Volatile
    private var isSyncing = false
    /**
     * Null until init; before then every DAO call below is skipped, reads yield an empty list or
     * 0, and writes do nothing.
     */
    private var database: AppDatabase? = null

    private fun getOfflineQueueDao(): OfflineQueueDao? = database?.offlineQueueDao()

    fun init(database: AppDatabase) {
        this.database = database
        NetworkStateManager.addNetworkRecoveryCallback {
            SSLog.d(TAG, "网络已恢复，开始同步离线消息")
            syncPendingMessages()
        }
        // Runs asynchronously, so init returns before the reset finishes and a sync may be
        // triggered meanwhile.
        scope.launch {
            resetSendingMessages()
        }
        SSLog.d(TAG, "离线消息队列已初始化")
    }

    suspend fun saveOfflineMessage(
        chatId: String,
        tempId: String,
        type: String,
        content: Map<String, Any?>,
        quoteMsgId: String? = null
    ) {
        // Stored as a JSON string and turned back into a Map in sendOfflineMessage.
        val contentJson = gson.toJson(content)
        val entity = OfflineQueueEntity(
            tempId = tempId,
            chatId = chatId,
            type = type,
            content = contentJson,
            quoteMsgId = quoteMsgId,
            createTime = System.currentTimeMillis()
        )
        DatabaseQueue.execute { getOfflineQueueDao()?.insertMessage(entity) }
        SSLog.d(TAG, "离线消息已保存: tempId=$tempId, chatId=$chatId, type=$type")
    }

    /**
     * Returns at once; the work runs on the IO scope, and callers get no result or completion
     * signal.
     */
    fun syncPendingMessages() {
        if (isSyncing) {
            SSLog.d(TAG, "正在同步中，跳过")
            return
        }
        
        scope.launch {
            syncMutex.withLock {
                // Checked again under the lock because two callers can both pass the unlocked
                // check before either sets the flag.
                if (isSyncing) return@launch
                isSyncing = true
                try {
                    syncPendingMessagesInternal()
                } finally {
                    isSyncing = false
                }
            }
        }
    }

    private suspend fun syncPendingMessagesInternal() {
        val pendingMessages = DatabaseQueue.execute { 
            getOfflineQueueDao()?.getPendingMessages() ?: emptyList()
        }
        if (pendingMessages.isEmpty()) {
            SSLog.d(TAG, "没有待发送的离线消息")
            return
        }

        SSLog.d(TAG, "开始同步 ${pendingMessages.size} 条离线消息")

        // Messages go out one at a time in the order the DAO returns them; a break leaves the rest
        // for the next sync.
        for (message in pendingMessages) {
            if (!NetworkStateManager.isNetworkAvailable()) {
                SSLog.d(TAG, "网络不可用，停止同步")
                break
            }
            sendOfflineMessage(message)
        }
    }

    private suspend fun sendOfflineMessage(message: OfflineQueueEntity) {
        SSLog.d(TAG, "发送离线消息: tempId=${message.tempId}, type=${message.type}")
        
        // Marked before the network call, so a crash mid-send leaves the row for
        // resetSendingMessages on the next init.
        DatabaseQueue.execute { 
            getOfflineQueueDao()?.markAsSending(message.tempId)
        }

        try {
            @Suppress("UNCHECKED_CAST")
            val contentMap = gson.fromJson(message.content, Map::class.java) as Map<String, Any>
            val request = SendMsgRequest(
                id = message.chatId,
                type = message.type,
                content = contentMap,
                quote_msg_id = message.quoteMsgId
            )
            val result = Remote.callApi { it.sendMsg(request) }

            if (result.isSuccess()) {
                DatabaseQueue.execute { 
                    getOfflineQueueDao()?.deleteMessage(message.tempId)
                }
                SSLog.d(TAG, "离线消息发送成功: tempId=${message.tempId}")
            } else {
                // Any failure, whether from the API, JSON parsing or the call throwing, goes
                // through the same retry count.
                onMessageFailed(message, result.failed?.msg)
            }
        } catch (e: Exception) {
            SSLog.e(TAG, "发送离线消息异常: ${e.message}", e)
            onMessageFailed(message, e.message)
        }
    }

    private suspend fun onMessageFailed(message: OfflineQueueEntity, errorMsg: String?) {
        // Uses the retryCount from the snapshot read at sync start: a row at 2 fails, becomes 3,
        // reaches MAX_RETRY_COUNT and is marked failed instead of retried.
        val newRetryCount = message.retryCount + 1
        
        if (newRetryCount >= MAX_RETRY_COUNT) {
            DatabaseQueue.execute { 
                getOfflineQueueDao()?.markAsFailed(message.tempId)
            }
            SSLog.d(TAG, "离线消息达到最大重试次数，标记为失败: tempId=${message.tempId}")
        } else {
            // Both writes share one execute block, so the retry count and the status change are
            // queued together.
            DatabaseQueue.execute { 
                getOfflineQueueDao()?.incrementRetryCount(message.tempId, System.currentTimeMillis())
                getOfflineQueueDao()?.updateStatus(message.tempId, 0)
            }
            SSLog.d(TAG, "离线消息将重试: tempId=${message.tempId}, retryCount=$newRetryCount")
        }
    }

    private suspend fun resetSendingMessages() {
        DatabaseQueue.execute { 
            getOfflineQueueDao()?.resetSendingToPending()
        }
        SSLog.d(TAG, "已重置发送中的消息为待发送状态")
    }

    suspend fun getPendingCount(): Int {
        return DatabaseQueue.execute { 
            getOfflineQueueDao()?.getPendingCount() ?: 0
        }
    }

    /**
     * Loads every failed row only to count it; the size of the list is the result.
     */
    suspend fun getFailedCount(): Int {
        return DatabaseQueue.execute { 
            getOfflineQueueDao()?.getFailedMessages()?.size ?: 0
        }
    }

    suspend fun deleteMessage(tempId: String) {
        DatabaseQueue.execute { 
            getOfflineQueueDao()?.deleteMessage(tempId)
        }
    }

    suspend fun deleteMessagesByChatId(chatId: String) {
        DatabaseQueue.execute { 
            getOfflineQueueDao()?.deleteMessagesByChatId(chatId)
        }
    }

    suspend fun clearAll() {
        DatabaseQueue.execute { 
            getOfflineQueueDao()?.deleteAllMessages()
        }
        SSLog.d(TAG, "已清空所有离线消息")
    }

    /**
     * Does the same delete as deleteMessage, but also logs the tempId as confirmed sent.
     */
    suspend fun onMessageSent(tempId: String) {
        DatabaseQueue.execute { 
            getOfflineQueueDao()?.deleteMessage(tempId)
        }
        SSLog.d(TAG, "离线消息已确认发送成功: tempId=$tempId")
    }
}
