/*
 * Moves chat data held by ChatCacheConfig into ChatRepository, gated by two flags persisted in an
 * MMKV store named "dbMigration". migrateIfNeeded initializes the repository, then runs four steps
 * in a fixed sequence: chat list, per-chat messages, deleted IDs, last message ID. Each step
 * catches its own exceptions, so a failing step neither stops later ones nor prevents the flags
 * being set. resetMigration clears the flags so the next call repeats every step.
 */
package com.jalrozo.app.db

import android.content.Context
import com.jalrozo.app.config.ChatCacheConfig
import com.jalrozo.app.repo.ChatRepository
import ex.ss.lib.components.mmkv.IMMKVDelegate
import ex.ss.lib.components.mmkv.MMKVDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DatabaseMigration : IMMKVDelegate() {
    /**
     * Raising this value makes devices that stored a lower version rerun all steps.
     */
    private const val CURRENT_MIGRATION_VERSION = 1

    private var isMigrated by MMKVDelegate(Boolean::class, false)
    private var migrationVersion by MMKVDelegate(Int::class, 0)

    override fun mmkvName(): String {
        return "dbMigration"
    }

    // Copies the cached chat data into the database once; failures are ignored.
    suspend fun migrateIfNeeded(context: Context) = withContext(Dispatchers.IO) {
        try {
            // Both checks must pass to skip, so isMigrated true with a stored version of 0 still
            // reruns.
            if (isMigrated && migrationVersion >= CURRENT_MIGRATION_VERSION) {
                return@withContext
            }

            // If this throws, the outer catch skips every step and leaves the flags unset.
            ChatRepository.init(context)

            migrateChatList()

            migrateChatMessages()

            migrateDeletedChatIds()

            migrateLastMessageId()

            try {
                isMigrated = true
                migrationVersion = CURRENT_MIGRATION_VERSION
            } catch (e: Exception) {
            }

        } catch (e: Exception) {
        }
    }

    private suspend fun migrateChatList() {
        try {
            val cachedChats = ChatCacheConfig.getConversationListCache()
            if (cachedChats.isEmpty()) {
                return
            }

            ChatRepository.saveChatsToDatabase(cachedChats)

        } catch (e: Exception) {
        }
    }

    private suspend fun migrateChatMessages() {
        try {
            // Reads the list cache again instead of reusing the earlier result, so messages are
            // copied even when saving the list failed.
            val cachedChats = ChatCacheConfig.getConversationListCache()

            for (chat in cachedChats) {
                val chatId = chat.id
                val cachedMessages = ChatCacheConfig.getChatMessages(chatId)

                if (cachedMessages.isEmpty()) {
                    continue
                }

                ChatRepository.saveMessagesToDatabase(chatId, cachedMessages)
            }

        } catch (e: Exception) {
        }
    }

    private suspend fun migrateDeletedChatIds() {
        try {
            val deletedIds = ChatCacheConfig.getDeletedChatIds()
            if (deletedIds.isEmpty()) {
                return
            }

            // A throw midway keeps the IDs already added and skips the rest.
            deletedIds.forEach { chatId ->
                ChatRepository.addDeletedChatId(chatId)
            }

        } catch (e: Exception) {
        }
    }

    private suspend fun migrateLastMessageId() {
        try {
            val lastMessageId = ChatCacheConfig.getLastMessageId()
            if (lastMessageId.isEmpty()) {
                return
            }

            ChatRepository.updateLastMessageId(lastMessageId)

        } catch (e: Exception) {
        }
    }

    /**
     * Leaves already copied data in place, so the next migrateIfNeeded writes it again.
     */
    fun resetMigration() {
        isMigrated = false
        migrationVersion = 0
    }
}
