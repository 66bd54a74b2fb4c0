/*
 * A process-wide chat repository that keeps the conversation list in memory and publishes it as a
 * StateFlow, holds a bounded least-recently-used cache of messages per chat, and sends database
 * reads and writes through DatabaseQueue. Database access works only after init, since the DAO
 * getters return null until then. The launch-based entry points start coroutines and hand off to
 * the matching task functions. Message reads try the cache first and fall back to the database,
 * filling the cache only on a non-empty result, while message writes update the cache before they
 * persist.
 */
package com.jalrozo.app.repo

import android.content.Context
import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.db.AppDatabase
import com.jalrozo.app.db.DatabaseQueue
import com.jalrozo.app.model.BaseViewModel
import ex.ss.lib.components.log.SSLog
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex

/**
 * Extends BaseViewModel so that the unqualified launch calls below start their coroutines in the
 * scope this object inherits.
 */
object ChatRepository : BaseViewModel() {
    internal val TAG = "chat_ts"
    /**
     * Stays null until init runs, and until then every DAO getter below returns null.
     */
    private var database: AppDatabase? = null

    internal val chatDao get() = database?.chatDao()
    internal val messageDao get() = database?.messageDao()
    internal val deletedChatDao get() = database?.deletedChatDao()
    internal val keyValueDao get() = database?.keyValueDao()

    /**
     * Only the first call sets the database, so later calls with another context change nothing.
     */
    fun init(context: Context) {
        if (database == null) {
            database = AppDatabase.getInstance(context)
        }
    }

    private val _chatListFlow = MutableStateFlow<List<ChatItem>>(emptyList())
    val chatListFlow: StateFlow<List<ChatItem>> = _chatListFlow.asStateFlow()

    /**
     * The in-memory conversation list. Code that changes it must call emitChatList afterwards, or
     * collectors of chatListFlow will not see the change.
     */
    internal val chatList = CopyOnWriteArrayList<ChatItem>()
    /**
     * accessOrder is true, so every get or put moves that chat to the end of the map. Compound
     * steps lock this same map with synchronized(messageCache), which is the monitor that
     * synchronizedMap uses for its own calls.
     */
    private val messageCache: MutableMap<String, CopyOnWriteArrayList<ChatMsg>> =
        Collections.synchronizedMap(LinkedHashMap<String, CopyOnWriteArrayList<ChatMsg>>(32, 0.75f, true))
    private const val MAX_CHAT_CACHE_SIZE = 50
    internal var isLoading = false
    internal var hasMore = true
    internal var currentPage = 1

    internal fun emitChatList() {
        // Publishes a copy, so collectors hold a snapshot that later edits to chatList do not
        // alter.
        _chatListFlow.value = ArrayList(chatList)
    }

    internal val mutex = Mutex()

    fun refreshChatList(forceRefresh: Boolean = false) = launch {
        refreshChatListTask(forceRefresh)
    }

    fun updateChatItem(chatId: String, updater: (ChatItem) -> ChatItem) = launch {
        updateChatItemTask(chatId, updater)
    }

    fun deleteChatItem(chatId: String) = launch {
        deleteChatItemTask(chatId)
    }

    internal fun updateOnlineStatus(friendUserIds: List<String>) = launch {
        updateOnlineStatus(this, friendUserIds)
    }

    /**
     * Returns epoch milliseconds, read in the default locale and time zone, and returns 0 for
     * null, empty or unparsable text. A new formatter is built on each call because
     * SimpleDateFormat is not thread-safe.
     */
    internal fun parseTimeToLong(timeStr: String?): Long {
        if (timeStr.isNullOrEmpty()) return 0L
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            sdf.parse(timeStr)?.time ?: 0L
        } catch (_: Exception) {
            0L
        }
    }

    /**
     * Returns a copy, so callers can iterate it while chatList keeps changing.
     */
    fun getChatListSnapshot(): List<ChatItem> {
        return chatList.toList()
    }

    fun findChatById(chatId: String): ChatItem? {
        return chatList.find { it.id == chatId }
    }

    // ==================== 会话数据库操作 ====================

    suspend fun loadChatsFromDatabase(): List<ChatItem> {
        return DatabaseQueue.execute { loadChatsFromDatabaseTask() }
    }

    suspend fun saveChatsToDatabase(chats: List<ChatItem>) {
        DatabaseQueue.run { saveChatsToDatabaseTask(chats) }
    }

    suspend fun saveChatToDatabase(chat: ChatItem) {
        DatabaseQueue.run { saveChatToDatabaseTask(chat) }
    }

    suspend fun deleteChatFromDatabase(chatId: String) {
        DatabaseQueue.run { deleteChatFromDatabaseTask(chatId) }
    }

    suspend fun getLastMessageIdFromDatabase(): String? {
        return DatabaseQueue.execute { getLastMessageIdFromDatabaseTask() }
    }

    // ==================== 消息缓存 ====================

    suspend fun getChatMessages(chatId: String): List<ChatMsg> {
        // Reading the map here also counts as an access and moves the chat to the most-recent end.
        // A cached but empty list is treated as a miss and falls through to the database.
        synchronized(messageCache) {
            messageCache[chatId]?.let {
                if (it.isNotEmpty()) {
                    SSLog.d(TAG, "getChatMessages: 从内存缓存获取 chatId=$chatId, 数量=${it.size}")
                    return it.toList()
                }
            }
        }

        SSLog.d(TAG, "getChatMessages: 从数据库加载 chatId=$chatId")
        // A cache miss loads up to 100 messages, not the default limit of 20 used by
        // loadMessagesFromDatabase.
        val messages = loadMessagesFromDatabase(chatId, limit = 100)
        SSLog.d(TAG, "getChatMessages: 数据库返回 ${messages.size} 条消息")

        // An empty result is not cached, so a chat with no messages queries the database on every
        // call.
        if (messages.isNotEmpty()) {
            synchronized(messageCache) {
                messageCache[chatId] = CopyOnWriteArrayList(messages)
                cleanupCacheIfNeeded()
            }
        }

        return messages
    }

    suspend fun saveChatMessages(chatId: String, messages: List<ChatMsg>) {
        synchronized(messageCache) {
            // The cache is replaced before the database write, so if saving fails the memory copy
            // already holds the new list.
            messageCache[chatId] = CopyOnWriteArrayList(messages)
            cleanupCacheIfNeeded()
        }
        saveMessagesToDatabase(chatId, messages)
    }

    fun updateMemoryCache(chatId: String, messages: List<ChatMsg>) {
        synchronized(messageCache) {
            messageCache[chatId] = CopyOnWriteArrayList(messages)
            cleanupCacheIfNeeded()
        }
    }

    // 缓存按访问顺序排列，第一个键即最久未使用的会话
    private fun cleanupCacheIfNeeded() {
        // Called only while the map is locked. For example, with 50 chats cached, adding a 51st
        // makes the size 51, and one pass removes the least recently used chat, bringing the size
        // back to 50.
        while (messageCache.size > MAX_CHAT_CACHE_SIZE) {
            val oldestKey = messageCache.keys.first()
            messageCache.remove(oldestKey)
            SSLog.d(TAG, "cleanupCacheIfNeeded: 移除最老的缓存 chatId=$oldestKey, 当前缓存数=${messageCache.size}")
        }
    }

    suspend fun findMessageById(chatId: String, messageId: String): ChatMsg? {
        synchronized(messageCache) {
            // synchronized is inline, so this return leaves findMessageById with the cached hit.
            messageCache[chatId]?.find { it.id == messageId }?.let { return it }
        }
        // On a cache miss the lookup runs on the IO dispatcher rather than through DatabaseQueue,
        // and it is given only the messageId, not the chatId.
        return withContext(Dispatchers.IO) {
            findMessageByIdTask(messageId)
        }
    }

    fun clearMessageCache(chatId: String) {
        // Removes only the memory copy. The stored messages stay in the database, so the next
        // getChatMessages call reloads them from there.
        synchronized(messageCache) {
            messageCache.remove(chatId)
        }
    }

    fun clearAllMessageCache() {
        synchronized(messageCache) {
            messageCache.clear()
        }
    }

    // ==================== 消息数据库操作 ====================

    suspend fun loadMessagesFromDatabase(
        chatId: String,
        limit: Int = 20,
        offset: Int = 0
    ): List<ChatMsg> {
        return DatabaseQueue.execute { loadMessagesFromDatabaseTask(chatId, limit, offset) }
    }

    suspend fun loadMoreMessages(
        chatId: String,
        beforeTime: String,
        limit: Int = 20
    ): List<ChatMsg> {
        return DatabaseQueue.execute { loadMoreMessagesTask(chatId, beforeTime, limit) }
    }

    suspend fun saveMessagesToDatabase(chatId: String, messages: List<ChatMsg>) {
        // The task function takes the messages before the chatId, which is the reverse of this
        // method's parameter order.
        DatabaseQueue.run { saveMessagesToDatabaseTask(messages, chatId) }
    }

    suspend fun saveMessageToDatabase(chatId: String, message: ChatMsg) {
        DatabaseQueue.run { saveMessageToDatabaseTask(message, chatId) }
    }

    suspend fun markMessageEvacuated(messageId: String) {
        DatabaseQueue.run { markMessageEvacuatedTask(messageId) }
    }

    suspend fun markMessagesAsRead(chatId: String) {
        DatabaseQueue.run { markMessagesAsReadTask(chatId) }
    }

    suspend fun deleteMessagesFromDatabase(chatId: String) {
        DatabaseQueue.run { deleteMessagesFromDatabaseTask(chatId) }
    }

    suspend fun deleteMessageFromDatabase(messageId: String) {
        DatabaseQueue.run { deleteMessageFromDatabaseTask(messageId) }
    }

    suspend fun cleanupTempMessages() {
        DatabaseQueue.run { cleanupTempMessagesTask() }
    }

    suspend fun getMessageCount(chatId: String): Int {
        return DatabaseQueue.execute { getMessageCountTask(chatId) }
    }

    suspend fun searchMessages(
        chatId: String,
        keyword: String,
        limit: Int = 50
    ): List<ChatMsg> {
        return DatabaseQueue.execute { searchMessagesTask(chatId, keyword, limit) }
    }

    // ==================== 其他操作 ====================

    suspend fun clearAllData() {
        DatabaseQueue.run { clearAllDataTask() }
    }

    suspend fun getDeletedChatIds(): Set<String> {
        return DatabaseQueue.execute { getDeletedChatIdsTask() }
    }

    internal suspend fun getDeletedChatIdsSync(): Set<String> {
        return DatabaseQueue.execute { getDeletedChatIdsSyncTask() }
    }

    suspend fun addDeletedChatId(chatId: String) {
        DatabaseQueue.run { addDeletedChatIdTask(chatId) }
    }

    suspend fun removeDeletedChatId(chatId: String) {
        DatabaseQueue.run { removeDeletedChatIdTask(chatId) }
    }

    suspend fun isChatDeleted(chatId: String): Boolean {
        return DatabaseQueue.execute { isChatDeletedTask(chatId) }
    }

    suspend fun getLastMessageId(): String {
        return DatabaseQueue.execute { getLastMessageIdTask() }
    }

    suspend fun updateLastMessageId(messageId: String) {
        DatabaseQueue.run { updateLastMessageIdTask(messageId) }
    }
}
