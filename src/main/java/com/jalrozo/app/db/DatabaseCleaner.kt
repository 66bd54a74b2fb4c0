package com.jalrozo.app.db

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Until init is called, every operation silently does nothing or reports zeros.
 */
object DatabaseCleaner {

    private const val CLEANUP_INTERVAL_HOURS = 24L
    private const val MESSAGE_RETENTION_DAYS = 30
    private const val MIN_MESSAGES_PER_CHAT = 100
    private const val CLEANUP_THRESHOLD = 500

    private val cleanerScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var database: AppDatabase? = null
    private var isCleanupRunning = false

    fun init(database: AppDatabase) {
        this.database = database
    }

    fun startPeriodicCleanup() {
        cleanerScope.launch {
            while (isActive) {
                // The first cleanup runs one full interval after start (24 * 60 * 60 * 1000 =
                // 86,400,000 ms), not at once; call cleanupNow for an immediate pass.
                delay(CLEANUP_INTERVAL_HOURS * 60 * 60 * 1000)
                cleanupNow()
            }
        }
    }

    fun cleanupNow() {
        // The flag is set inside the launched coroutine, so two quick calls can both pass this
        // check before either sets it.
        if (isCleanupRunning) return
        
        cleanerScope.launch {
            performCleanup()
        }
    }

    private suspend fun performCleanup() {
        isCleanupRunning = true
        try {
            DatabaseQueue.execute {
                val messageDao = database?.messageDao() ?: return@execute
                
                // Only chats over CLEANUP_THRESHOLD (500) messages are touched; smaller chats keep
                // everything regardless of age.
                val chatsNeedingCleanup = messageDao.getChatsNeedingCleanup(CLEANUP_THRESHOLD)
                if (chatsNeedingCleanup.isEmpty()) return@execute

                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_YEAR, -MESSAGE_RETENTION_DAYS)
                // Cutoff is formatted as local time in "yyyy-MM-dd HH:mm:ss"; stored timestamps
                // must use the same format for string comparison to order correctly.
                val cutoffDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(calendar.time)

                for (chatId in chatsNeedingCleanup) {
                    try {
                        // Messages older than 30 days are removed, but at least
                        // MIN_MESSAGES_PER_CHAT (100) are kept per chat.
                        messageDao.cleanOldMessages(chatId, cutoffDate, MIN_MESSAGES_PER_CHAT)
                    } catch (e: Exception) {
                        // a failing chat must not stop cleanup of the others
                    }
                }
            }
        } catch (e: Exception) {
            // cleanup is best effort
        } finally {
            // Reset in finally so a failed pass never blocks later cleanups.
            isCleanupRunning = false
        }
    }

    suspend fun getDatabaseStats(): DatabaseStats {
        return DatabaseQueue.execute {
            val messageDao = database?.messageDao()
            val chatDao = database?.chatDao()
            
            // A failed count reports 0 rather than failing the whole stats call; the other counts
            // are not guarded this way.
            val totalMessages = try {
                messageDao?.getMessageCountByChat()?.sumOf { it.count } ?: 0
            } catch (e: Exception) {
                0
            }
            
            val totalChats = chatDao?.getChatCount() ?: 0
            val totalUnread = messageDao?.getTotalUnreadCount() ?: 0

            DatabaseStats(
                totalMessages = totalMessages,
                totalChats = totalChats,
                unreadMessages = totalUnread
            )
        }
    }

    suspend fun cleanupChat(chatId: String, keepCount: Int = MIN_MESSAGES_PER_CHAT) {
        DatabaseQueue.run {
            try {
                val messageDao = database?.messageDao() ?: return@run
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_YEAR, -MESSAGE_RETENTION_DAYS)
                val cutoffDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(calendar.time)

                messageDao.cleanOldMessages(chatId, cutoffDate, keepCount)
            } catch (e: Exception) {
                // cleanup is best effort
            }
        }
    }
}
