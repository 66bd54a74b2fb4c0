/*
 * Keeps one queue of media file uploads for the whole process, running them on an IO coroutine
 * scope while the network is available and retrying failures with growing delays. enqueue adds a
 * task and starts processing, and processQueue lets only one drain loop run at a time, using a
 * volatile flag plus a mutex. The loop hands each task to uploadFile, whose success and failure
 * handlers report to the task's registered callback and either drop the task or put it back with a
 * higher retry count. Network recovery restarts processing only after init has registered its
 * callback.
 */
package com.jalrozo.app.queue

import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.util.FileUploadUtil
import com.jalrozo.app.util.NetworkStateManager
import ex.ss.lib.components.log.SSLog
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object MediaUploadQueue {

    private const val TAG = "MediaUploadQueue"
    /**
     * A task becomes FAILED on its third failure, since retryCount is raised before this check, so
     * it gets at most three upload attempts.
     */
    private const val MAX_RETRY_COUNT = 3
    /**
     * Backoff in milliseconds, chosen by retry count: count 1 waits 5000, count 2 waits 15000, and
     * counts outside 1..3 use the last entry.
     */
    private val RETRY_DELAYS = listOf(5000L, 15000L, 30000L)

    enum class UploadStatus {
        PENDING,
        UPLOADING,
        SUCCESS,
        FAILED
    }

    enum class FileType {
        IMAGE, VIDEO, AUDIO, FILE
    }

    /**
     * The var fields are changed in place by the queue, so the caller's instance shows its current
     * status and retry count.
     */
    data class UploadTask(
        val taskId: String,
        val filePath: String,
        val messageId: String,
        val chatId: String,
        val fileType: FileType,
        var retryCount: Int = 0,
        var lastRetryTime: Long = 0L,
        var status: UploadStatus = UploadStatus.PENDING
    )

    interface UploadCallback {
        fun onProgress(taskId: String, progress: Int)
        fun onSuccess(taskId: String, serverPath: String)
        fun onFailed(taskId: String, error: String?)
        fun onRetrying(taskId: String, retryCount: Int)
    }

    private val pendingQueue = ConcurrentLinkedQueue<UploadTask>()
    private val uploadingTasks = ConcurrentHashMap<String, UploadTask>()
    /**
     * Callbacks are keyed by taskId and removed on final success or failure, so each one gets at
     * most one terminal call.
     */
    private val uploadCallbacks = ConcurrentHashMap<String, UploadCallback>()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * The flag gives processQueue a fast exit without taking the lock, and it is checked again
     * under the mutex.
     */
    @Volatile
    private var isProcessing = false
    private val processMutex = Mutex()

    fun init() {
        NetworkStateManager.addNetworkRecoveryCallback {
            SSLog.d(TAG, "网络已恢复，开始处理待上传队列")
            processQueue()
        }
        SSLog.d(TAG, "媒体上传队列已初始化")
    }

    fun enqueue(task: UploadTask, callback: UploadCallback? = null) {
        SSLog.d(TAG, "任务加入队列: taskId=${task.taskId}, file=${task.filePath}")
        task.status = UploadStatus.PENDING
        pendingQueue.offer(task)
        callback?.let { uploadCallbacks[task.taskId] = it }

        if (NetworkStateManager.isNetworkAvailable()) {
            processQueue()
        }
    }

    fun processQueue() {
        // A call that arrives while a drain is running is dropped, but tasks it queued are still
        // handled because the loop runs until the queue is empty.
        if (isProcessing) {
            SSLog.d(TAG, "队列正在处理中，跳过")
            return
        }

        scope.launch {
            processMutex.withLock {
                if (isProcessing) return@withLock
                isProcessing = true

                try {
                    processQueueInternal()
                } finally {
                    isProcessing = false
                }
            }
        }
    }

    private suspend fun processQueueInternal() {
        SSLog.d(TAG, "开始处理上传队列，待上传: ${pendingQueue.size}")

        // The loop also stops when the network goes away, and the remaining tasks wait for the
        // next processQueue call.
        while (pendingQueue.isNotEmpty() && NetworkStateManager.isNetworkAvailable()) {
            val task = pendingQueue.poll() ?: break

            // A retried task waits out its backoff at the end of the queue
            if (task.retryCount > 0) {
                val delayMs = getRetryDelay(task.retryCount)
                val now = System.currentTimeMillis()
                // Example: a task that first failed at time T and is checked at T+2000 has waited
                // 2000 ms, less than its 5000 ms delay, so it goes back to the tail and the loop
                // pauses one second.
                if (now - task.lastRetryTime < delayMs) {
                    pendingQueue.offer(task)
                    delay(1000)
                    continue
                }
            }

            uploadFile(task)
        }

        SSLog.d(TAG, "队列处理完成，剩余: ${pendingQueue.size}")
    }

    private suspend fun uploadFile(task: UploadTask) {
        SSLog.d(TAG, "开始上传: taskId=${task.taskId}, retryCount=${task.retryCount}")
        task.status = UploadStatus.UPLOADING
        // Tracking the in-flight task here is what getUploadingCount reports.
        uploadingTasks[task.taskId] = task

        if (task.retryCount > 0) {
            uploadCallbacks[task.taskId]?.onRetrying(task.taskId, task.retryCount)
        }

        val file = File(task.filePath)
        if (!file.exists()) {
            SSLog.e(TAG, "文件不存在: ${task.filePath}")
            onUploadFailed(task, "文件不存在")
            return
        }

        try {
            val filePart = FileUploadUtil.createFilePart(file)

            // Only the first value the flow emits is used as the upload result.
            UserViewModel.uploadFile(filePart).first().let { result ->
                if (result.isSuccess() && result.data?.path != null) {
                    onUploadSuccess(task, result.data!!.path!!)
                } else {
                    onUploadFailed(task, result.failed?.msg ?: "上传失败")
                }
            }
        } catch (e: Exception) {
            SSLog.e(TAG, "上传异常: ${e.message}", e)
            onUploadFailed(task, e.message)
        }
    }

    private fun onUploadSuccess(task: UploadTask, serverPath: String) {
        SSLog.d(TAG, "上传成功: taskId=${task.taskId}, serverPath=$serverPath")
        task.status = UploadStatus.SUCCESS
        uploadingTasks.remove(task.taskId)
        uploadCallbacks.remove(task.taskId)?.onSuccess(task.taskId, serverPath)
    }

    private fun onUploadFailed(task: UploadTask, error: String?) {
        SSLog.d(TAG, "上传失败: taskId=${task.taskId}, error=$error, retryCount=${task.retryCount}")
        uploadingTasks.remove(task.taskId)

        // The count and timestamp are updated before the decision, and the backoff check in
        // processQueueInternal measures from this timestamp.
        task.retryCount++
        task.lastRetryTime = System.currentTimeMillis()

        if (task.retryCount >= MAX_RETRY_COUNT) {
            task.status = UploadStatus.FAILED
            SSLog.d(TAG, "上传达到最大重试次数: taskId=${task.taskId}")
            uploadCallbacks.remove(task.taskId)?.onFailed(task.taskId, error)
        } else {
            task.status = UploadStatus.PENDING
            pendingQueue.offer(task)
            SSLog.d(TAG, "上传将在 ${getRetryDelay(task.retryCount)}ms 后重试: taskId=${task.taskId}")

            // This coroutine wakes the queue once the backoff has passed, and if a drain is
            // already running the call simply returns.
            scope.launch {
                delay(getRetryDelay(task.retryCount))
                if (NetworkStateManager.isNetworkAvailable()) {
                    processQueue()
                }
            }
        }
    }

    fun cancelTask(taskId: String) {
        SSLog.d(TAG, "取消上传: taskId=$taskId")
        // The task and its callback are removed from every collection, so no callback is notified
        // after this.
        pendingQueue.removeIf { it.taskId == taskId }
        uploadingTasks.remove(taskId)
        uploadCallbacks.remove(taskId)
    }

    private fun getRetryDelay(retryCount: Int): Long {
        return when {
            // Example: retryCount 2 gives index 1, so 15000, while retryCount 0 gives index -1,
            // which falls back to 30000.
            retryCount - 1 < 0 || retryCount - 1 >= RETRY_DELAYS.size -> RETRY_DELAYS.last()
            else -> RETRY_DELAYS[retryCount - 1]
        }
    }

    fun getPendingCount(): Int = pendingQueue.size

    fun getUploadingCount(): Int = uploadingTasks.size

    /**
     * Everything is dropped without calling any callback.
     */
    fun clear() {
        SSLog.d(TAG, "清空上传队列")
        pendingQueue.clear()
        uploadingTasks.clear()
        uploadCallbacks.clear()
    }
}
