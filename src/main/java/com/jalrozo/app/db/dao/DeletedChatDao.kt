/*
 * Keeps a set of chat ids marked as deleted in deleted_chats. insertDeletedChat adds or replaces a
 * mark, isChatDeleted tests one id through EXISTS, getAllDeletedChatIds lists the marks, and
 * removeDeletedChat or clearAll undo them.
 */
package com.jalrozo.app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalrozo.app.db.entity.DeletedChatEntity

@Dao
interface DeletedChatDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDeletedChat(deletedChat: DeletedChatEntity)

    @Query("SELECT EXISTS(SELECT 1 FROM deleted_chats WHERE chat_id = :chatId)")
    suspend fun isChatDeleted(chatId: String): Boolean

    @Query("SELECT chat_id FROM deleted_chats")
    suspend fun getAllDeletedChatIds(): List<String>

    @Query("DELETE FROM deleted_chats WHERE chat_id = :chatId")
    suspend fun removeDeletedChat(chatId: String)

    @Query("DELETE FROM deleted_chats")
    suspend fun clearAll()
}
