/*
 * Keeps chat list and message state as one shared object and pushes it to screens through
 * LiveData. The chat list lives in the mutable chatList. Refreshes, online-status polls, avatar
 * swaps and incoming messages change it in place, then a copy goes to chatListLiveData and the
 * unread total is recomputed. setListFrozen can pin a snapshot for display while those changes
 * continue underneath. Messages of one chat are read from and written to ChatRepository, and every
 * post to chatMsgListLiveData here first checks that the chat is currentChatId, so a screen must
 * set that id to get updates. Outgoing text goes through MessageSendQueue and media through
 * MediaUploadQueue with retry callbacks. An incoming server message either replaces its matching
 * local temp_ message or is appended when its id is new.
 */
package com.jalrozo.app.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.data.ChatLastMsg
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.FriendConnRequest
import com.jalrozo.app.data.SendMsgRequest
import com.jalrozo.app.queue.MediaUploadQueue
import com.jalrozo.app.queue.MessageSendQueue
import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.repo.Remote
import com.jalrozo.app.util.FileUploadUtil

import ex.ss.lib.components.log.SSLog
import ex.ss.lib.net.bean.ResponseData

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A Kotlin object, so there is one instance and one chatList for the whole process. Calls to
 * launch without a receiver run in this object's own coroutine scope, which launchIn(this) below
 * also relies on.
 */
object ChatViewModel : BaseViewModel() {

    /**
     * Always receives a copy of the list rather than chatList itself, so later in-place edits of
     * chatList do not change a list an observer already holds.
     */
    val chatListLiveData = MutableLiveData<List<ChatItem>>()
    val chatMsgListLiveData = MutableLiveData<List<ChatMsg>>()
    val recordVideoLiveData = MutableLiveData<String>()
    /**
     * Sum of not_read_num over chatList, written only by updateTotalUnreadCount.
     */
    val totalUnreadCountLiveData = MutableLiveData<Int>()
    /**
     * The chat id paired with a message of type "bulletin". Such a message is posted here and then
     * still cached like any other message in onMessageReceived.
     */
    val groupBulletinLiveData = MutableLiveData<Pair<String, ChatMsg>>()

    /**
     * States for the file send indicator. Uploading carries a default label, Error carries the
     * text to show, and resetFileUploadState returns to Idle.
     */
    sealed class FileUploadState {
        object Idle : FileUploadState()
        data class Uploading(val message: String = "正在发送") : FileUploadState()
        object Success : FileUploadState()
        data class Error(val errorMsg: String) : FileUploadState()
    }

    /**
     * Internal so code in the same module can set the state, while outside callers only see the
     * read-only fileUploadState.
     */
    internal val _fileUploadState = MutableLiveData<FileUploadState>()
    val fileUploadState: LiveData<FileUploadState> = _fileUploadState

    /**
     * The working chat list. The online-status and avatar updates below change it inside
     * synchronized(chatList), replacing items with copies at the same index.
     */
    internal val chatList = mutableListOf<ChatItem>()
    /**
     * Snapshot of chatList taken when the list is frozen; null while it is not frozen.
     */
    private var frozenChatList: List<ChatItem>? = null
    internal var hasMore = true
    internal var currentPage = 1

    /**
     * Returns early when the state does not change, so a second freeze does not overwrite the
     * first snapshot. On unfreeze, the live list, which may have changed while frozen, is posted
     * and the unread total recomputed. _isListFrozen is set last, after the snapshot exists.
     */
    fun setListFrozen(frozen: Boolean) {
        if (isListFrozen == frozen) return
        if (frozen) {
            frozenChatList = chatList.toList()
            SSLog.d("chat_ts", "setListFrozen: 列表已冻结，保存 ${frozenChatList?.size} 条快照")
        } else {
            frozenChatList = null
            SSLog.d("chat_ts", "setListFrozen: 列表已解冻，触发 UI 更新")
            chatListLiveData.postValue(chatList.toList())
            updateTotalUnreadCount()
        }
        _isListFrozen = frozen
    }

    private var _isListFrozen: Boolean = false
    val isListFrozen: Boolean get() = _isListFrozen

    /**
     * Frozen with a snapshot gives the snapshot taken at freeze time; otherwise it gives a fresh
     * copy of chatList. For example, after freezing at 10 items, a new chat added to chatList
     * still shows 10 items here until unfreezing.
     */
    fun getDisplayList(): List<ChatItem> {
        return if (_isListFrozen && frozenChatList != null) {
            frozenChatList!!
        } else {
            chatList.toList()
        }
    }

    internal val isLoadingChatList = AtomicBoolean(false)
    internal val loadingChatMsgIds = ConcurrentHashMap<String, Boolean>()
    /**
     * The chat whose messages may reach chatMsgListLiveData; null means no chat is open, so
     * message updates only reach the cache.
     */
    var currentChatId: String? = null

    /**
     * The var currentChatId already produces JVM methods named getCurrentChatId and
     * setCurrentChatId, so these functions need other JVM names to avoid a signature clash.
     */
    @JvmName("setCurrentChatIdFun")
    fun setCurrentChatId(chatId: String?) { currentChatId = chatId }

    @JvmName("getCurrentChatIdFun")
    fun getCurrentChatId(): String? = currentChatId

    /**
     * Drops every observer the given owner holds on five of the LiveData fields;
     * groupBulletinLiveData is not among them. LiveData.removeObservers requires the main thread,
     * and any exception is swallowed.
     */
    fun removeObserversForActivity(activity: LifecycleOwner) {
        try {
            chatMsgListLiveData.removeObservers(activity)
            recordVideoLiveData.removeObservers(activity)
            fileUploadState.removeObservers(activity)
            chatListLiveData.removeObservers(activity)
            totalUnreadCountLiveData.removeObservers(activity)
        } catch (e: Exception) {
        }
    }

    fun getFriendOnlineStatus(request: FriendConnRequest): Flow<ResponseData<Map<String, Int>>> =
        apiFlow { it.fetchFriendOnlineStatus(request) }

    /**
     * Kept so startOnlineStatusPolling can refuse to start a second poller and
     * stopOnlineStatusPolling can cancel the running one.
     */
    private var onlineStatusPollingJob: Job? = null
    /**
     * 2 × 60 × 1000 = 120000 ms, that is two minutes.
     */
    private val ONLINE_STATUS_POLLING_INTERVAL = 2 * 60 * 1000L

    /**
     * Only an active job blocks a restart; a finished or cancelled job, or none, lets a new
     * polling coroutine start.
     */
    fun startOnlineStatusPolling() {
        if (onlineStatusPollingJob?.isActive == true) {
            SSLog.d("chat_ts", "startOnlineStatusPolling: 轮询已在运行")
            return
        }
        onlineStatusPollingJob = launch { startOnlineStatusPollingBlock() }
    }

    /**
     * With no job running this only clears the field and logs.
     */
    fun stopOnlineStatusPolling() {
        onlineStatusPollingJob?.cancel()
        onlineStatusPollingJob = null
        SSLog.d("chat_ts", "stopOnlineStatusPolling: 已停止定时轮询")
    }

    /**
     * Gathers the distinct chat_user_id of private chats. Private chats with users a, a and b give
     * [a, b], and an empty list returns without a request. Any user missing from the returned map
     * is set to 0. Items are replaced by copies, and the UI is posted only when some is_conn
     * changed. All errors are only logged.
     */
    internal suspend fun refreshOnlineStatus() {
        try {
            val friendUserIds = chatList
                .filter { it.isPrivate && it.chat_user_id.isNotEmpty() }
                .map { it.chat_user_id }
                .distinct()
            if (friendUserIds.isEmpty()) {
                SSLog.d("chat_ts", "refreshOnlineStatus: 没有好友需要更新在线状态")
                return
            }
            SSLog.d("chat_ts", "refreshOnlineStatus: 更新 ${friendUserIds.size} 个好友的在线状态")
            val data = Remote.callApi { it.fetchFriendOnlineStatus(friendUserIds) }
            if (data.isSuccess) {
                // A successful response must carry the map; a null map throws here and lands in
                // the catch below.
                val statusMap = data.data!!
                var hasChanged = false
                synchronized(chatList) {
                    chatList.forEachIndexed { index, item ->
                        if (item.isPrivate && item.chat_user_id.isNotEmpty()) {
                            val newIs = statusMap[item.chat_user_id] ?: 0
                            if (item.is_conn != newIs) {
                                chatList[index] = item.copy(is_conn = newIs)
                                hasChanged = true
                            }
                        }
                    }
                }
                if (hasChanged) {
                    SSLog.d("chat_ts", "refreshOnlineStatus: 在线状态有变化，更新UI")
                    chatListLiveData.postValue(chatList.toList())
                } else {
                    SSLog.d("chat_ts", "refreshOnlineStatus: 在线状态无变化")
                }
            }
        } catch (e: Exception) {
            SSLog.e("chat_ts", "refreshOnlineStatus error: ${e.message}")
        }
    }

    fun getChatList(refresh: Boolean = true) = launch { loadChatList(refresh) }

    private fun updateOnlineStatusOnly(friendUserIds: List<String>) =
        launch { updateOnlineStatusOnlyBlock(friendUserIds) }

    /**
     * Same in-place update as refreshOnlineStatus but through fetchFriendOnlineStatusInMemory, and
     * it posts nothing to the UI, so a caller has to publish chatList afterwards.
     */
    private suspend fun updateOnlineStatusInMemory(friendUserIds: List<String>) {
        try {
            val data = Remote.callApi { it.fetchFriendOnlineStatusInMemory(friendUserIds) }
            if (data.isSuccess) {
                val statusMap = data.data!!
                synchronized(chatList) {
                    chatList.forEachIndexed { index, item ->
                        if (item.isPrivate && item.chat_user_id.isNotEmpty()) {
                            val newIs = statusMap[item.chat_user_id] ?: 0
                            if (item.is_conn != newIs) {
                                chatList[index] = item.copy(is_conn = newIs)
                            }
                        }
                    }
                }
                SSLog.d("chat_ts", "updateOnlineStatusInMemory: 更新了在线状态")
            }
        } catch (e: Exception) {
            SSLog.e("chat_ts", "updateOnlineStatusInMemory error: ${e.message}")
        }
    }

    /**
     * Returns when the friend list has not been loaded. Only a non-empty friend avatar that
     * differs from the chat's replaces it, as a copied item. Nothing is posted to the UI.
     */
    internal fun replaceAvatarsInMemory() {
        val realFriendList = UserViewModel.friendListLiveData.value ?: return
        val avatarMap = realFriendList.associateBy { it.friend_user_id }
        synchronized(chatList) {
            chatList.forEachIndexed { index, item ->
                if (item.isPrivate) {
                    avatarMap[item.chat_user_id]?.let { friend ->
                        if (friend.avatar.isNotEmpty() && item.avatar != friend.avatar) {
                            chatList[index] = item.copy(avatar = friend.avatar)
                        }
                    }
                }
            }
        }
        SSLog.d("chat_ts", "replaceAvatarsInMemory: 替换了好友头像")
    }

    internal fun updateOnlineStatusAndUI(friendUserIds: List<String>) =
        launch { updateOnlineStatusAndUI(this, friendUserIds) }

    /**
     * Uses setValue, so it must run on the main thread. The list copy for ChatListSaver is made
     * inside the coroutine, that is when it starts running, so it can include changes made after
     * this call returned.
     */
    internal fun updateFinalUI() {
        SSLog.d("chat_ts", "updateFinalUI: 更新 UI, chatList.size=${chatList.size}")
        chatListLiveData.value = chatList.toList()
        updateTotalUnreadCount()
        launch { ChatListSaver(chatList.toList()).save() }
    }

    fun deleteChatLocally(chatId: String) = launch { deleteChatLocallyBlock(chatId) }

    internal fun restoreChatIfDeleted(chatId: String) = launch { restoreChatIfDeletedBlock(chatId) }

    fun getChatMsgList(chatId: String, refresh: Boolean = true) =
        launch { loadChatMsgList(chatId, refresh) }

    internal fun loadMessagesFromServer(chatId: String, lastMsgId: String, pageSize: Int) =
        launch { loadMessagesFromServerBlock(chatId, lastMsgId, pageSize) }

    private fun loadIncrementalMessages(chatId: String, startMsgId: String, messages: List<ChatMsg>) =
        launch { loadIncrementalMessagesBlock(chatId, startMsgId, messages) }

    /**
     * Each read record holds the read message ids under content["list"]; a missing or non-list
     * value gives null and that record is skipped. The copied list still holds the caller's
     * message objects, so is_read is set on those same objects.
     */
    internal fun handleReadStatusUpdates(chatId: String, readRecordMessages: List<ChatMsg>, messages: List<ChatMsg>) {
        if (readRecordMessages.isEmpty()) return
        for (readMsg in readRecordMessages) {
            val readMsgIds = try {
                @Suppress("UNCHECKED_CAST")
                readMsg.content["list"] as? List<String>
            } catch (e: Exception) { null }
            if (!readMsgIds.isNullOrEmpty()) {
                updateMessageReadStatus(messages.toMutableList(), readMsgIds, chatId)
            }
        }
    }

    fun loadMoreMessages(chatId: String) = launch { loadMoreMessagesBlock(chatId) }

    fun initLastMessageIdFromCache() = launch { InitLastMessageIdLambda().invoke(this) }

    fun syncGlobalMessages(lastMessageId: String) = launch { syncGlobalMessagesBlock(lastMessageId) }

    /**
     * Called after the socket restarts: catches up on the messages missed while it was down,
     * from the last stored message id.
     */
    suspend fun getGroupImportantMsg() {
        // Nothing happens when no last message id is stored. syncGlobalMessages only launches the
        // sync, so this suspend function returns without waiting for it.
        val lastId = ChatRepository.getLastMessageId()
        if (!lastId.isNullOrEmpty()) syncGlobalMessages(lastId)
    }

    /**
     * Splits the server messages of this chat into read records, which mark cached messages as
     * read, and normal messages, which are added when their id is not yet cached. For example,
     * cache [1, 2] and server [2, 3, read with list [1]] sets message 1 to is_read = 1 and appends
     * 3. A batch with only read records saves through updateMessageReadStatus and posts nothing to
     * the UI.
     */
    private fun handleIncrementalUpdate(chatId: String, serverMessages: List<ChatMsg>, cacheMessages: List<ChatMsg>) {
        val readRecordMessages = serverMessages.filter { msg -> msg.chat_id == chatId && listOf("my_read", "read").contains(msg.type) }
        for (readMsg in readRecordMessages) {
            val readMsgIds = try {
                @Suppress("UNCHECKED_CAST")
                readMsg.content["list"] as? List<String>
            } catch (e: Exception) { null }
            if (!readMsgIds.isNullOrEmpty()) {
                updateMessageReadStatus(cacheMessages.toMutableList(), readMsgIds, chatId)
            }
        }
        val normalMessages = serverMessages.filter { msg -> msg.chat_id == chatId && !listOf("my_read", "read").contains(msg.type) }
        var hasNewMessages = false
        val updatedCacheMessages = cacheMessages.toMutableList()
        for (msg in normalMessages) {
            val exists = updatedCacheMessages.any { it.id == msg.id }
            if (!exists) { updatedCacheMessages.add(msg); hasNewMessages = true }
        }
        if (hasNewMessages) {
            // Messages are ordered by their creation time
            val sortedMessages = updatedCacheMessages.sortedBy { parseTimeToLong(it.create_time) }
            // The sorted list is saved on the IO dispatcher while the UI post below goes ahead
            // without waiting for the save.
            launch(Dispatchers.IO) { HandleIncrementalUpdateLambda(chatId, sortedMessages).invoke(this) }
            if (currentChatId == chatId) {
                sortedMessages.takeLast(5).forEach { }
                chatMsgListLiveData.postValue(sortedMessages)
            }
        }
    }

    /**
     * Replaces the whole cached list of the chat. Read records ("my_read", "read") are dropped and
     * the rest is sorted by create_time. For example, 30 messages with 4 read records are saved
     * and shown as 26.
     */
    private fun handleFullMessageUpdate(chatId: String, messages: List<ChatMsg>) {
        SSLog.d("chat_ts", "handleFullMessageUpdate: chatId=$chatId, 原始消息数=${messages.size}")
        val filteredMessages = messages.filter { msg -> !listOf("my_read", "read").contains(msg.type) }
        SSLog.d("chat_ts", "handleFullMessageUpdate: 过滤后消息数=${filteredMessages.size}")
        val messagesToSave = filteredMessages.sortedBy { parseTimeToLong(it.create_time) }
        launch(Dispatchers.IO) { HandleFullMessageUpdateLambda(chatId, messagesToSave).invoke(this) }
        if (currentChatId == chatId) {
            SSLog.d("chat_ts", "handleFullMessageUpdate: 更新 chatMsgListLiveData, 消息数=${messagesToSave.size}")
            chatMsgListLiveData.postValue(messagesToSave)
        } else {
            SSLog.d("chat_ts", "handleFullMessageUpdate: 当前聊天不是目标聊天，跳过UI更新")
        }
    }

    /**
     * Sets is_read = 1 in place on every message whose id is listed. The whole list is saved on IO
     * only when at least one matched, and anyone holding those objects sees the change before the
     * save.
     */
    private fun updateMessageReadStatus(messages: List<ChatMsg>, readedMsgIds: List<String>, chatId: String) {
        var updated = false
        for (msg in messages) {
            if (readedMsgIds.contains(msg.id)) { updated = true; msg.is_read = 1 }
        }
        if (updated) { launch(Dispatchers.IO) { saveMessageReadStatus(chatId, messages) } }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone, with a new formatter on each call
     * because SimpleDateFormat is not thread-safe. A string that fails to parse yields the current
     * time, so such a message sorts after all messages with a parsable past time.
     */
    internal fun parseTimeToLong(timeStr: String): Long {
        var timestamp = 0L
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            sdf.timeZone = TimeZone.getDefault()
            val date = sdf.parse(timeStr)
            timestamp = date?.time ?: System.currentTimeMillis()
            val inputDate = Date(timestamp)
            val correctSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            correctSdf.timeZone = TimeZone.getDefault()
            val correctTimeStr = correctSdf.format(inputDate)
            correctTimeStr == timeStr
        } catch (e: Exception) {
            timestamp = System.currentTimeMillis()
        }
        return timestamp
    }

    fun markMsgRead(chatId: String, msgIds: List<String>? = null) =
        launch { markMsgReadBlock(chatId, msgIds) }

    fun recallMessage(chatId: String, msgId: String) =
        launch { recallMessage(this, chatId, msgId) }

    /**
     * Matches the chat by kind: a group by group_id, a private chat by chat_user_id or id, and a
     * system chat by id. Only the first match is reset to 0 unread, and no match changes nothing.
     * It uses setValue, so it must run on the main thread.
     */
    internal fun updateLocalReadStatus(chatId: String) {
        val index = chatList.indexOfFirst { item ->
            when {
                item.isGroup -> item.group_id == chatId
                item.isPrivate -> item.chat_user_id == chatId || item.id == chatId
                item.isSystem -> item.id == chatId
                else -> false
            }
        }
        if (index != -1) {
            chatList[index] = chatList[index].copy(not_read_num = 0)
            chatListLiveData.value = chatList.toList()
            updateTotalUnreadCount()
        }
    }

    /**
     * For example, chats with 3, 0 and 5 unread post 8. It uses postValue, so it can be called
     * from any thread.
     */
    internal fun updateTotalUnreadCount() {
        val total = chatList.sumOf { it.not_read_num }
        SSLog.d("chat_ts", "updateTotalUnreadCount: 总未读数=$total, 聊天数=${chatList.size}")
        totalUnreadCountLiveData.postValue(total)
    }

    fun sendTextMsg(chatId: String, text: String, atMap: Map<String, String> = emptyMap(), quoteMsgId: String? = null) =
        launch { sendTextMsgAction(chatId, text, atMap, quoteMsgId) }

    /**
     * The callback is bound to chatId, and the pending message carries the temp id, so the queue
     * can report the result against that message.
     */
    internal fun sendMessageWithRetry(chatId: String, msgId: String, request: SendMsgRequest) {
        MessageSendQueue.enqueue(MessageSendQueue.PendingMessage(msgId, chatId, request), MessageRetryCallback(chatId))
    }

    /**
     * Reads the chat's messages from ChatRepository and, when the temp id is found, saves the
     * whole list back with that message flagged as failed; an unknown id changes nothing.
     */
    internal suspend fun markMessageAsFailed(chatId: String, tempId: String) {
        val messages = ChatRepository.getChatMessages(chatId).toMutableList()
        val index = messages.indexOfFirst { it.id == tempId }
        if (index >= 0) {
            // A copy, so the list shown before (same objects) differs from the new one and the row is redrawn
            val failedMsg = messages[index].copy()
            failedMsg.un_sent = false
            failedMsg.send_failed = true
            messages[index] = failedMsg
            ChatRepository.saveChatMessages(chatId, messages)
            if (currentChatId == chatId) chatMsgListLiveData.postValue(messages)
            SSLog.d("chat_ts", "消息发送失败已标记: chatId=$chatId, msgId=$tempId")
        }
    }

    /**
     * The temp message id is passed in two positions of the upload task. The callback keeps the
     * quote and extra content so the message can be rebuilt once the upload finishes.
     */
    internal fun enqueueMediaUploadRetry(chatId: String, msgId: String, localPath: String, fileType: MediaUploadQueue.FileType, quoteMsgId: String? = null, extraContent: Map<String, Any>? = null) {
        SSLog.d("chat_ts", "媒体上传加入重试队列: chatId=$chatId, tempId=$msgId, type=$fileType")
        val data = MediaUploadQueue.UploadTask(msgId, localPath, msgId, chatId, fileType)
        MediaUploadQueue.enqueue(data, MediaRetryUploadCallback(chatId, msgId, fileType, quoteMsgId, extraContent))
    }

    /**
     * Content starts as {"path": serverPath}, and extraContent is added after it, so an extra
     * "path" key would replace the server path. The when has no else, so adding a FileType value
     * stops this from compiling until it is mapped. The flow is started in this object's scope and
     * this function returns at once, with onMediaSendResult handling the reply against tempId.
     */
    internal suspend fun sendMediaMessageAfterUpload(chatId: String, tempId: String, serverPath: String, fileType: MediaUploadQueue.FileType, quoteMsgId: String?, extraContent: Map<String, Any>?) {
        val contentMap = mutableMapOf<String, Any?>("path" to serverPath)
        extraContent?.let { contentMap.putAll(it) }
        val msgType = when (fileType) {
            MediaUploadQueue.FileType.IMAGE -> "image"
            MediaUploadQueue.FileType.VIDEO -> "video"
            MediaUploadQueue.FileType.AUDIO -> "audio"
            MediaUploadQueue.FileType.FILE -> "file"
        }
        apiFlow { it.sendMediaMessage(chatId, msgType, contentMap, quoteMsgId) }
            .onEach { onMediaSendResult(it, chatId, tempId) }
            .launchIn(this)
    }

    fun retryFailedMessage(chatId: String, messageId: String) =
        launch { retryFailedMessageBlock(chatId, messageId) }

    /**
     * runBlocking below blocks the calling thread while the cache loads, and throws
     * InterruptedException if that thread is interrupted.
     */
    @Throws(InterruptedException::class)
    fun onMessageReceived(chatId: String, newMsg: ChatMsg) {
        SSLog.d("chat_ts", "onMessageReceived: msgId=${newMsg.id}, type=${newMsg.type}, chatId=$chatId, user_id=${newMsg.user_id}")
        // Launched, not awaited, so the message is processed while the chat restore may still be
        // running.
        restoreChatIfDeleted(chatId)

        if (newMsg.type == "bulletin") {
            groupBulletinLiveData.postValue(Pair(chatId, newMsg))
        }

        // The returned list is mutated below, by index replacement and by add.
        val cachedMessages = runBlocking { loadCachedMessages(chatId) }
        // Used only for the log lines about image matching.
        val tempImages = cachedMessages.filter { it.id.startsWith("temp_") && it.type == "image" }
        if (newMsg.type == "image") {
            SSLog.d("chat_ts", "onMessageReceived: 当前临时图片消息数=${tempImages.size}, newMsg.client_send_time=${newMsg.client_send_time}")
        }

        // Look for the locally created temp message that this server message replaces
        val tempMessageIndex = cachedMessages.indexOfFirst { cachedMsg ->
            val isTemp = cachedMsg.id.startsWith("temp_")
            val sameUser = cachedMsg.user_id == newMsg.user_id
            val sameType = cachedMsg.type == newMsg.type

            if (isTemp && sameType && newMsg.type == "image") {
                SSLog.d("chat_ts", "onMessageReceived: 检查临时消息 id=${cachedMsg.id}, user_id=${cachedMsg.user_id}, sameUser=$sameUser")
            }

            // A temp message matches only when it has the temp_ prefix, the same sender and the
            // same type, and passes the per-type test in isTempMessageMatch. indexOfFirst takes
            // the earliest such message.
            isTemp && sameUser && sameType && isTempMessageMatch(cachedMsg, newMsg)
        }

        if (newMsg.type == "image") {
            if (tempMessageIndex >= 0) {
                SSLog.d("chat_ts", "onMessageReceived: ✅ 图片消息匹配成功 tempIndex=$tempMessageIndex, tempId=${cachedMessages[tempMessageIndex].id} -> newId=${newMsg.id}")
            } else {
                SSLog.d("chat_ts", "onMessageReceived: ❌ 图片消息匹配失败 newId=${newMsg.id}, 临时消息数=${tempImages.size}")
            }
        }

        if (tempMessageIndex >= 0) {
            val oldMsg = cachedMessages[tempMessageIndex]
            val tempMsgId = oldMsg.id

            // Keep the local file paths of the temp message so the media need not be downloaded again
            val newMsgWithLocalInfo = if (newMsg.type == "file" || newMsg.type == "video" || newMsg.type == "image") {
                // Only file, video and image messages carry local_path over, and video also
                // carries local_cover. Every branch keeps the temp message's client_send_time.
                if (oldMsg.content["local_path"] != null) {
                    val newContent = newMsg.content.toMutableMap()
                    newContent["local_path"] = oldMsg.content["local_path"]!!
                    if (newMsg.type == "video" && oldMsg.content["local_cover"] != null) {
                        newContent["local_cover"] = oldMsg.content["local_cover"]!!
                    }
                    newMsg.copy(content = newContent, client_send_time = oldMsg.client_send_time)
                } else newMsg.copy(client_send_time = oldMsg.client_send_time)
            } else newMsg.copy(client_send_time = oldMsg.client_send_time)

            // When the quoted message is in the cache and has a user, the quote content gets a
            // "user" map with nickname, remark and avatar; otherwise the message is used
            // unchanged.
            val finalMsg = if (newMsg.quote_msg_id?.isNotEmpty() == true && newMsg.quote_msg_content != null) {
                val quotedMsg = cachedMessages.find { it.id == newMsg.quote_msg_id }
                if (quotedMsg != null && quotedMsg.user != null) {
                    val newQuoteContent = newMsg.quote_msg_content!!.toMutableMap()
                    newQuoteContent["user"] = mapOf("nickname" to quotedMsg.user.nickname, "remark" to quotedMsg.user.remark, "avatar" to quotedMsg.user.avatar)
                    newMsgWithLocalInfo.copy(quote_msg_content = newQuoteContent)
                } else newMsgWithLocalInfo
            } else newMsgWithLocalInfo

            val finalMsgId = finalMsg.id
            // Replaced at the temp message's index, so the confirmed message keeps the temp
            // message's position in the list.
            cachedMessages[tempMessageIndex] = finalMsg
            val uiList = cachedMessages.toList()
            // The memory cache is updated right away on this thread, while replaceTempMessage
            // writes the replacement to storage on IO.
            ChatRepository.updateMemoryCache(chatId, uiList)

            launch(Dispatchers.IO) { replaceTempMessage(tempMsgId, chatId, finalMsg) }

            if (currentChatId == chatId) {
                SSLog.d("chat_ts", "onMessageReceived: 更新 UI, chatId=$chatId, 替换消息 $tempMsgId -> $finalMsgId, 消息数=${uiList.size}")
                chatMsgListLiveData.postValue(uiList)
            }
        } else {
            // A message whose id is already cached is skipped with a warning. A new one is
            // appended at the end without re-sorting.
            val exists = cachedMessages.any { it.id == newMsg.id }
            if (!exists) {
                val msgWithQuote = if (newMsg.quote_msg_id?.isNotEmpty() == true && newMsg.quote_msg_content != null) {
                    val quotedMsg = cachedMessages.find { it.id == newMsg.quote_msg_id }
                    if (quotedMsg != null && quotedMsg.user != null) {
                        val newQuoteContent = newMsg.quote_msg_content!!.toMutableMap()
                        newQuoteContent["user"] = mapOf("nickname" to quotedMsg.user.nickname, "remark" to quotedMsg.user.remark, "avatar" to quotedMsg.user.avatar)
                        newMsg.copy(quote_msg_content = newQuoteContent)
                    } else newMsg
                } else newMsg

                cachedMessages.add(msgWithQuote)
                // As above: the memory cache first, so a message right behind this one (a catch-up
                // sync hands them in a row) builds on it instead of on the list before it.
                ChatRepository.updateMemoryCache(chatId, cachedMessages.toList())
                launch(Dispatchers.IO) { saveCachedAndUpdateLast(chatId, cachedMessages, msgWithQuote) }

                SSLog.d("chat_ts", "消息已添加到缓存: msgId=${newMsg.id}, chatId=$chatId, 当前聊天=$currentChatId")

                if (currentChatId == chatId) {
                    chatMsgListLiveData.postValue(cachedMessages)
                    // Only the user's own messages in the open chat scroll the view, and the
                    // callbacks run right away on the calling thread.
                    val myUserId = UserConfig.user?.id
                    if (msgWithQuote.user_id == myUserId) triggerScrollToBottom()
                }
            } else SSLog.w("chat_ts", "消息已存在于缓存，跳过: msgId=${newMsg.id}, chatId=$chatId")
        }
    }

    fun onMessageRevoked(chatId: String, msgId: String) = launch { revokeChatMessage(chatId, msgId) }

    fun onMessagesRead(chatId: String, readMsgIds: List<String>) = launch { onMessagesReadBlock(chatId, readMsgIds) }

    /**
     * Finds the chat only by item id; a chat not in the list is left for a later sync. Unread goes
     * up by one only for a message from someone else in a chat that is not open. For example, 2
     * unread becomes 3, but stays 2 for the user's own message. A missing sender gives an empty
     * avatar and nickname and a null remark in the last-message preview.
     */
    fun updateChatListLocally(chatId: String, newMsg: ChatMsg) {
        try {
            SSLog.d("chat_ts", "updateChatListLocally: 开始处理 chatId=$chatId, msgType=${newMsg.type}, userId=${newMsg.user_id}")
            val newList = chatList.toMutableList()
            val index = newList.indexOfFirst { it.id == chatId }
            SSLog.d("chat_ts", "updateChatListLocally: 聊天列表大小=${newList.size}, 找到索引=$index")
            if (index == -1) { SSLog.d("chat_ts", "聊天不在本地列表，等待下次同步: chatId=$chatId"); return }

            val oldItem = newList[index]
            val myUserId = UserConfig.user?.id
            val isFromMe = newMsg.user_id == myUserId
            val isCurrentChat = currentChatId == chatId
            SSLog.d("chat_ts", "updateChatListLocally: isFromMe=$isFromMe, isCurrentChat=$isCurrentChat, 原未读数=${oldItem.not_read_num}")

            val newUnread = if (!isFromMe && !isCurrentChat) oldItem.not_read_num + 1 else oldItem.not_read_num
            SSLog.d("chat_ts", "updateChatListLocally: 新未读数=$newUnread")

            val updatedItem = oldItem.copy(
                update_time = newMsg.create_time,
                last_msg_id = newMsg.id,
                not_read_num = newUnread,
                msg = ChatLastMsg(newMsg.id, newMsg.type, newMsg.content, newMsg.user?.avatar ?: "", newMsg.user?.nickname ?: "", newMsg.user?.remark)
            )

            // Pinned chats go to the top, others after the last pinned chat
            newList.removeAt(index)
            // For example, with [P1, P2, A, B] where P1 and P2 are pinned, updating B gives [P1,
            // P2, A] after removal. The first non-pinned index is 2, so the result is [P1, P2, B,
            // A]. A pinned chat goes to index 0, and with no non-pinned chat left the item goes to
            // the end.
            val insertIndex = if (updatedItem.is_top == 1) 0 else newList.indexOfFirst { it.is_top != 1 }.let { if (it >= 0) it else newList.size }
            newList.add(insertIndex, updatedItem)

            // chatList is refilled from newList, so the newList posted below stays a separate
            // list.
            chatList.clear()
            chatList.addAll(newList)
            chatListLiveData.postValue(newList)
            updateTotalUnreadCount()
            SSLog.d("chat_ts", "本地更新聊天列表: chatId=$chatId, unread=$newUnread")
        } catch (e: Exception) { SSLog.e("chat_ts", "updateChatListLocally error: ${e.message}") }
    }

    fun updateChatListAfterRevoke(chatId: String) = launch { updateChatListAfterRevokeBlock(chatId) }

    fun sendImageMsg(chatId: String, imagePath: String, quoteMsgId: String? = null) =
        launch { sendImageMsgBlock(chatId, imagePath, quoteMsgId) }

    fun forwardImageMsg(chatId: String, imagePath: String) = launch { ForwardImageMsgLauncher(chatId, imagePath).launch(this) }

    fun forwardVideoMsg(chatId: String, videoPath: String, coverPath: String, duration: Int) =
        launch { ForwardVideoMsgLauncher(chatId, videoPath, coverPath, duration).launch(this) }

    fun forwardFileMsg(chatId: String, filePath: String, fileName: String) =
        launch { forwardFileMsg(this, chatId, filePath, fileName) }

    fun sendVoiceMsg(chatId: String, voicePath: String, duration: Int, quoteMsgId: String? = null) =
        launch { sendVoiceMsgBlock(chatId, voicePath, duration, quoteMsgId) }

    fun sendVideoMsg(chatId: String, videoPath: String, duration: Int, cover: String, quoteMsgId: String? = null) =
        launch { sendVideoMsgBlock(chatId, videoPath, cover, quoteMsgId, duration) }

    fun sendFileMsg(chatId: String, filePath: String, quoteMsgId: String? = null) =
        launch { SendFileMsgBlock(chatId, filePath, quoteMsgId).invoke(this) }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun resetFileUploadState() { _fileUploadState.value = FileUploadState.Idle }

    fun sendGroupCardMsg(chatId: String, groupId: String) = launch { SendGroupCardMsgBlock(chatId, groupId).invoke(this) }

    fun sendUserCardMsg(chatId: String, userId: String) = launch { sendUserCardMsgAction(this, chatId, userId) }

    /**
     * Ids of messages with a download in progress, updated by setMessageDownloading.
     */
    private val _downloadingMessages = mutableSetOf<String>()

    /**
     * Collects the whole upload flow, and each successful emission overwrites the result, so the
     * path of the last success is returned. No success, or any exception, gives null.
     */
    internal suspend fun uploadFile(file: File): String? {
        return try {
            val flow = UserViewModel.uploadFile(FileUploadUtil.createFilePart(file))
            var resultPath: String? = null
            flow.collect { result -> if (result.isSuccess) resultPath = result.data?.path }
            resultPath
        } catch (e: Exception) { null }
    }

    fun setMessageDownloading(chatId: String, messageId: String, isDownloading: Boolean) {
        try {
            if (isDownloading) _downloadingMessages.add(messageId) else _downloadingMessages.remove(messageId)
            launch { setMessageDownloadingBlock(chatId, messageId, isDownloading) }
        } catch (e: Exception) { }
    }

    /**
     * Sets avatar directly on the given items instead of copying them. chatList is replaced by
     * these items only when some avatar changed; with no change or no friends loaded, chatList is
     * left as it was.
     */
    internal fun replaceWithRealFriendAvatars(chatItems: List<ChatItem>) {
        try {
            val realFriendList = UserViewModel.friendListLiveData.value
            if (realFriendList.isNullOrEmpty()) return
            val avatarMap = realFriendList.associateBy { it.friend_user_id }
            var hasChanged = false
            for (item in chatItems) {
                if (item.isPrivate) {
                    avatarMap[item.chat_user_id]?.let { friend ->
                        if (friend.avatar.isNotEmpty() && item.avatar != friend.avatar) {
                            item.avatar = friend.avatar
                            hasChanged = true
                        }
                    }
                }
            }
            if (hasChanged) {
                synchronized(chatList) { chatList.clear(); chatList.addAll(chatItems) }
                chatListLiveData.postValue(chatItems.toList())
                SSLog.d("chat_ts", "replaceWithRealFriendAvatars: 头像已更新")
            } else SSLog.d("chat_ts", "replaceWithRealFriendAvatars: 无变化，跳过UI更新")
        } catch (e: Exception) { SSLog.e("chat_ts", "replaceWithRealFriendAvatars error: ${e.message}") }
    }

    /**
     * Plain list of callbacks run by triggerScrollToBottom. removeScrollToBottomCallback only
     * removes an entry when given the same function instance that was added.
     */
    private val scrollToBottomCallbacks = mutableListOf<() -> Unit>()
    fun addScrollToBottomCallback(callback: () -> Unit) { scrollToBottomCallbacks.add(callback) }
    fun removeScrollToBottomCallback(callback: () -> Unit) { scrollToBottomCallbacks.remove(callback) }
    fun triggerScrollToBottom() { scrollToBottomCallbacks.forEach { it() } }

    // Decides per message type whether a local temp message is the one the server just echoed back
    private fun isTempMessageMatch(tempMsg: ChatMsg, newMsg: ChatMsg): Boolean {
        // Text matches on equal text and file on equal name; two null values also count as equal.
        // Audio needs equal integer durations and a non-empty local_path on the temp message. Any
        // other type never matches, so its server copy is appended as a new message.
        return when (newMsg.type) {
            "text" -> { val tempText = tempMsg.content["text"] as? String; val newText = newMsg.content["text"] as? String; tempText == newText }
            "audio" -> { val tempTime = tempMsg.content["time"]?.toString()?.toIntOrNull(); val newTime = newMsg.content["time"]?.toString()?.toIntOrNull(); val hasTempLocalPath = tempMsg.content["local_path"]?.toString()?.isNotEmpty() == true; tempTime != null && newTime != null && tempTime == newTime && hasTempLocalPath }
            "image" -> {
                // A temp image without local_path never matches.
                val tempLocalPath = tempMsg.content["local_path"]?.toString()
                if (tempLocalPath.isNullOrEmpty()) { SSLog.d("chat_ts", "onMessageReceived: 临时消息无 local_path, id=${tempMsg.id}"); false }
                else {
                    val tempTime = tempMsg.client_send_time; val newTime = newMsg.client_send_time
                    // With both send times set, the times must differ by under 1000 ms, so 5000
                    // and 5600 match with a difference of 600. If either time is 0 or less, the
                    // first temp image of the same sender matches.
                    if (tempTime > 0 && newTime > 0) { val timeDiff = kotlin.math.abs(tempTime - newTime); SSLog.d("chat_ts", "onMessageReceived: 时间戳匹配 tempTime=$tempTime, newTime=$newTime, diff=$timeDiff"); timeDiff < 1000 }
                    else { SSLog.d("chat_ts", "onMessageReceived: 回退匹配 tempId=${tempMsg.id}, tempTime=$tempTime, newTime=$newTime"); true }
                }
            }
            "video" -> {
                // Duration may arrive as Int, Double or numeric String, so "12.7" and 12.0 both
                // become 12. Any other form gives null and no match.
                val tempTime = when (val t = tempMsg.content["time"]) { is Int -> t; is Double -> t.toInt(); is String -> t.toDoubleOrNull()?.toInt(); else -> null }
                val newTime = when (val t = newMsg.content["time"]) { is Int -> t; is Double -> t.toInt(); is String -> t.toDoubleOrNull()?.toInt(); else -> null }
                val hasTempLocalPath = tempMsg.content["local_path"]?.toString()?.isNotEmpty() == true
                tempTime != null && newTime != null && tempTime == newTime && hasTempLocalPath
            }
            "file" -> { val tempName = tempMsg.content["name"] as? String; val newName = newMsg.content["name"] as? String; tempName == newName }
            else -> false
        }
    }
}
