/*
 * Room data-access interface for the messages table. Reads are mostly per chat and ordered by time
 * descending (newest first), with LIMIT and OFFSET paging; getMessagesAfter is the only ascending
 * read. Writes upsert by replacement, set flag columns such as is_read, is_my_read, is_send and
 * is_evacuated to 1, and prune old rows per chat. replaceMessages wraps a delete and an insert in
 * one transaction. Times are compared as stored, so ordering and range filters follow the column's
 * own sort order.
 */
package com.jalrozo.app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.jalrozo.app.db.entity.MessageEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {
    
    /**
     * The offset counts from the newest message, so offset 0 with limit 20 gives the 20 most
     * recent; rows inserted between calls shift later pages.
     */
    @Query("SELECT * FROM messages WHERE chat_id = :chatId ORDER BY time DESC LIMIT :limit OFFSET :offset")
    suspend fun getMessagesByChatId(chatId: String, limit: Int, offset: Int): List<MessageEntity>
    
    @Query("SELECT * FROM messages WHERE chat_id = :chatId ORDER BY time DESC LIMIT :limit")
    fun getMessagesByChatIdFlow(chatId: String, limit: Int): Flow<List<MessageEntity>>
    
    @Query("SELECT * FROM messages WHERE msg_id = :messageId")
    suspend fun getMessageById(messageId: String): MessageEntity?
    
    @Query("SELECT * FROM messages WHERE chat_id = :chatId AND is_attachment = 1 ORDER BY time DESC LIMIT :limit")
    suspend fun getMediaMessages(chatId: String, limit: Int): List<MessageEntity>
    
    @Query("SELECT * FROM messages WHERE chat_id = :chatId AND msg_type = :type ORDER BY time DESC LIMIT :limit")
    suspend fun getMessagesByType(chatId: String, type: String, limit: Int): List<MessageEntity>
    
    @Query("SELECT * FROM messages WHERE chat_id = :chatId AND user_id = :userId ORDER BY time DESC LIMIT :limit")
    suspend fun getMessagesByUser(chatId: String, userId: String, limit: Int): List<MessageEntity>
    
    /**
     * Passing the oldest loaded time returns the next older page; a message whose time equals
     * beforeTime exactly is excluded.
     */
    @Query("SELECT * FROM messages WHERE chat_id = :chatId AND time < :beforeTime ORDER BY time DESC LIMIT :limit")
    suspend fun getMessagesBefore(chatId: String, beforeTime: String, limit: Int): List<MessageEntity>
    
    @Query("SELECT * FROM messages WHERE chat_id = :chatId AND time > :afterTime ORDER BY time ASC")
    suspend fun getMessagesAfter(chatId: String, afterTime: String): List<MessageEntity>
    
    @Query("SELECT * FROM messages WHERE chat_id = :chatId AND is_read = 0 ORDER BY time DESC")
    suspend fun getUnreadMessages(chatId: String): List<MessageEntity>
    
    @Query("SELECT COUNT(*) FROM messages WHERE chat_id = :chatId AND is_read = 0")
    suspend fun getUnreadMessageCount(chatId: String): Int

    @Query("SELECT COUNT(*) FROM messages WHERE chat_id = :chatId")
    suspend fun getMessageCount(chatId: String): Int

    /**
     * The aliases match the ChatMessageCount fields chat_id and count, so Room can map each group;
     * chats with no messages produce no entry.
     */
    @Query("SELECT chat_id AS chat_id, COUNT(*) AS count FROM messages GROUP BY chat_id")
    suspend fun getMessageCountByChat(): List<ChatMessageCount>

    @Query("SELECT * FROM messages WHERE chat_id = :chatId ORDER BY time DESC LIMIT 1")
    suspend fun getLatestMessage(chatId: String): MessageEntity?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: MessageEntity)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(messages: List<MessageEntity>)
    
    @Update
    suspend fun updateMessage(message: MessageEntity)
    
    /**
     * The is_read = 0 filter leaves rows that are already read untouched.
     */
    @Query("UPDATE messages SET is_read = 1 WHERE msg_id IN (:messageIds) AND is_read = 0")
    suspend fun markMessagesAsRead(messageIds: List<String>)

    @Query("UPDATE messages SET is_my_read = 1 WHERE msg_id IN (:messageIds) AND is_my_read = 0")
    suspend fun markMessagesAsMyRead(messageIds: List<String>)
    
    @Query("UPDATE messages SET is_read = 1 WHERE chat_id = :chatId AND is_read = 0")
    suspend fun markAllAsRead(chatId: String)
    
    @Query("UPDATE messages SET is_read = :isRead WHERE msg_id = :messageId")
    suspend fun updateReadStatus(messageId: String, isRead: Int)
    
    @Query("DELETE FROM messages WHERE msg_id = :messageId")
    suspend fun deleteMessage(messageId: String)
    
    @Query("DELETE FROM messages WHERE chat_id = :chatId")
    suspend fun deleteMessagesByChatId(chatId: String)

    /** 替换指定会话的全部本地消息 */
    @Transaction
    suspend fun replaceMessages(chatId: String, messages: List<MessageEntity>) {
        // Both steps run in one transaction, so a failure in insertMessages rolls back the delete
        // and the chat keeps its old rows; an empty list leaves the chat with no messages.
        deleteMessagesByChatId(chatId)
        insertMessages(messages)
    }

    /**
     * Rows are kept by time rather than msg_id, so every row sharing a kept time survives.
     * Example: keepCount 2 with times 5, 4, 4, 3 deletes only the row at 3.
     */
    @Query("DELETE FROM messages WHERE chat_id = :chatId AND time NOT IN (SELECT time FROM messages WHERE chat_id = :chatId ORDER BY time DESC LIMIT :keepCount)")
    suspend fun deleteOldMessages(chatId: String, keepCount: Int)

    /**
     * A row is deleted only if it is both older than beforeTime and outside the keepCount newest
     * by msg_id. For example, keepCount 50 spares the 50 newest rows even if they are older than
     * beforeTime.
     */
    @Query("DELETE FROM messages WHERE chat_id = :chatId AND time < :beforeTime AND msg_id NOT IN (SELECT msg_id FROM messages WHERE chat_id = :chatId ORDER BY time DESC LIMIT :keepCount)")
    suspend fun cleanOldMessages(chatId: String, beforeTime: String, keepCount: Int)

    @Query("UPDATE messages SET is_send = 1 WHERE msg_id = :messageId")
    suspend fun markMessageSent(messageId: String)

    @Query("UPDATE messages SET is_evacuated = 1 WHERE msg_id = :messageId")
    suspend fun markMessageEvacuated(messageId: String)

    @Query("DELETE FROM messages")
    suspend fun deleteAllMessages()
    
    /**
     * Returns chats whose message count is strictly above threshold; threshold 500 returns chats
     * with 501 or more rows.
     */
    @Query("SELECT chat_id FROM messages GROUP BY chat_id HAVING COUNT(*) > :threshold")
    suspend fun getChatsNeedingCleanup(threshold: Int): List<String>
    
    @Query("UPDATE messages SET msg_id = :newId WHERE msg_id = :oldId")
    suspend fun updateMessageId(oldId: String, newId: String)
    
    /**
     * Returns how many rows were removed. In LIKE the underscore matches any one character, so the
     * pattern tests for the prefix temp followed by any single character.
     */
    @Query("DELETE FROM messages WHERE msg_id LIKE 'temp_%'")
    suspend fun deleteTempMessages(): Int
    
    @Query("SELECT COUNT(*) FROM messages WHERE is_read = 0")
    suspend fun getTotalUnreadCount(): Int
    
    @Query("SELECT * FROM messages WHERE chat_id = :chatId AND content LIKE '%' || :keyword || '%' ORDER BY time DESC LIMIT :limit")
    suspend fun searchMessages(chatId: String, keyword: String, limit: Int): List<MessageEntity>
    
    @Query("SELECT * FROM messages WHERE content LIKE '%' || :keyword || '%' ORDER BY time DESC LIMIT :limit")
    suspend fun searchAllMessages(keyword: String, limit: Int): List<MessageEntity>
}
