/*
 * Room data-access interface for a persistent outbound queue keyed by temp_id. Rows move through
 * integer statuses: 0 pending, 3 sending, 1 sent and 2 failed, set by markAsSending, markAsSent
 * and markAsFailed. resetSendingToPending returns every row at 3 to 0. getPendingMessages hands
 * out the oldest pending rows in creation order, incrementRetryCount records attempts, and sent
 * rows are removed by deleteSentMessages or, by age, by deleteOldSentMessages.
 */
package com.jalrozo.app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalrozo.app.db.entity.OfflineQueueEntity

@Dao
interface OfflineQueueDao {
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: OfflineQueueEntity)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(messages: List<OfflineQueueEntity>)
    
    /**
     * Returns at most 50 rows per call, oldest first; rows beyond the first 50 come back on later
     * calls once earlier rows leave status 0.
     */
    @Query("SELECT * FROM offline_message_queue WHERE status = 0 ORDER BY created_at ASC LIMIT 50")
    suspend fun getPendingMessages(): List<OfflineQueueEntity>
    
    @Query("SELECT * FROM offline_message_queue WHERE status = 0 AND chat_id = :chatId ORDER BY created_at ASC")
    suspend fun getPendingMessagesByChatId(chatId: String): List<OfflineQueueEntity>
    
    @Query("SELECT * FROM offline_message_queue WHERE status = 2 ORDER BY created_at DESC LIMIT 50")
    suspend fun getFailedMessages(): List<OfflineQueueEntity>
    
    @Query("SELECT * FROM offline_message_queue WHERE temp_id = :tempId")
    suspend fun getMessageByTempId(tempId: String): OfflineQueueEntity?
    
    @Query("SELECT COUNT(*) FROM offline_message_queue WHERE status = 0")
    suspend fun getPendingCount(): Int
    
    /**
     * Returns a count rather than a Boolean, so callers compare it with 0.
     */
    @Query("SELECT COUNT(*) FROM offline_message_queue WHERE temp_id = :tempId")
    suspend fun exists(tempId: String): Int
    
    @Update
    suspend fun updateMessage(message: OfflineQueueEntity)
    
    @Query("UPDATE offline_message_queue SET status = :status WHERE temp_id = :tempId")
    suspend fun updateStatus(tempId: String, status: Int)
    
    @Query("UPDATE offline_message_queue SET status = 1 WHERE temp_id = :tempId")
    suspend fun markAsSent(tempId: String)
    
    @Query("UPDATE offline_message_queue SET status = 2 WHERE temp_id = :tempId")
    suspend fun markAsFailed(tempId: String)
    
    @Query("UPDATE offline_message_queue SET status = 3 WHERE temp_id = :tempId")
    suspend fun markAsSending(tempId: String)
    
    @Query("UPDATE offline_message_queue SET status = 0 WHERE status = 3")
    suspend fun resetSendingToPending()
    
    /**
     * retry_count rises by one inside SQL, and last_retry_at takes whatever Long the caller
     * passes.
     */
    @Query("UPDATE offline_message_queue SET retry_count = retry_count + 1, last_retry_at = :retryTime WHERE temp_id = :tempId")
    suspend fun incrementRetryCount(tempId: String, retryTime: Long)
    
    @Query("DELETE FROM offline_message_queue WHERE status = 1")
    suspend fun deleteSentMessages()
    
    /**
     * Only sent rows (status 1) created before beforeTime are removed; pending, sending and failed
     * rows stay regardless of age.
     */
    @Query("DELETE FROM offline_message_queue WHERE status = 1 AND created_at < :beforeTime")
    suspend fun deleteOldSentMessages(beforeTime: Long)
    
    @Query("DELETE FROM offline_message_queue WHERE temp_id = :tempId")
    suspend fun deleteMessage(tempId: String)
    
    @Query("DELETE FROM offline_message_queue WHERE chat_id = :chatId")
    suspend fun deleteMessagesByChatId(chatId: String)
    
    @Query("DELETE FROM offline_message_queue")
    suspend fun deleteAllMessages()
}
