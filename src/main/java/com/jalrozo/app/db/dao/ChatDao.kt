/*
 * Room data-access interface for the chats table: queries read chat rows, counts and unread
 * totals, while inserts and targeted UPDATEs change single columns such as unread count, online
 * flag, pin state and last message. The listing queries share one ordering (pinned rows first,
 * then newest top_time, then newest update_time), so getAllChats, getChatsPaged, searchChats and
 * getAllChatsFlow return rows in the same order. Inserts replace any conflicting row.
 * getAllChatsFlow emits a fresh list whenever Room sees the chats table change.
 */
package com.jalrozo.app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalrozo.app.db.entity.ChatEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatDao {
    
    @Query("SELECT * FROM chats ORDER BY is_top DESC, top_time DESC, update_time DESC")
    suspend fun getAllChats(): List<ChatEntity>
    
    @Query("SELECT * FROM chats WHERE is_top = 1 ORDER BY top_time DESC")
    suspend fun getPinnedChats(): List<ChatEntity>
    
    @Query("SELECT * FROM chats WHERE chat_id = :chatId")
    suspend fun getChatById(chatId: String): ChatEntity?
    
    @Query("SELECT * FROM chats WHERE user_id = :userId")
    suspend fun getChatByUserId(userId: String): ChatEntity?
    
    @Query("SELECT * FROM chats WHERE group_id = :groupId")
    suspend fun getChatByGroupId(groupId: String): ChatEntity?
    
    @Query("SELECT * FROM chats ORDER BY is_top DESC, top_time DESC, update_time DESC LIMIT :limit OFFSET :offset")
    suspend fun getChatsPaged(limit: Int, offset: Int): List<ChatEntity>
    
    /**
     * The keyword is wrapped in % on both sides, so an empty keyword matches every non-null
     * nick_name, and a % or _ typed inside the keyword acts as a wildcard.
     */
    @Query("SELECT * FROM chats WHERE nick_name LIKE '%' || :keyword || '%' ORDER BY is_top DESC, top_time DESC, update_time DESC")
    suspend fun searchChats(keyword: String): List<ChatEntity>
    
    @Query("SELECT * FROM chats ORDER BY is_top DESC, top_time DESC, update_time DESC")
    fun getAllChatsFlow(): Flow<List<ChatEntity>>
    
    @Query("SELECT COUNT(*) FROM chats")
    suspend fun getChatCount(): Int
    
    /**
     * SUM yields NULL over zero rows, so the result is null rather than 0 when the table has no
     * chats.
     */
    @Query("SELECT SUM(unread_count) FROM chats")
    suspend fun getTotalUnreadCount(): Int?
    
    @Query("SELECT COUNT(*) FROM chats WHERE unread_count > 0")
    suspend fun getUnreadChatCount(): Int
    
    /**
     * Picks the chat with the greatest update_time as stored; because update_time is passed in as
     * a String, rows sort by that text.
     */
    @Query("SELECT last_msg_id FROM chats ORDER BY update_time DESC LIMIT 1")
    suspend fun getLastMessageId(): String?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChat(chat: ChatEntity)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChats(chats: List<ChatEntity>)
    
    @Query("UPDATE chats SET unread_count = :count WHERE chat_id = :chatId")
    suspend fun updateUnreadCount(chatId: String, count: Int)
    
    /**
     * The addition happens inside SQL, so two increments cannot read the same old value and lose a
     * count; an unknown chatId changes no row.
     */
    @Query("UPDATE chats SET unread_count = unread_count + 1 WHERE chat_id = :chatId")
    suspend fun incrementUnreadCount(chatId: String)
    
    @Query("UPDATE chats SET unread_count = 0 WHERE chat_id = :chatId")
    suspend fun clearUnreadCount(chatId: String)
    
    @Query("UPDATE chats SET is_conn = :isConn WHERE chat_id = :chatId")
    suspend fun updateOnlineStatus(chatId: String, isConn: Int)
    
    @Query("UPDATE chats SET is_conn = :isConn WHERE user_id IN (:userIds)")
    suspend fun updateOnlineStatusByUserIds(userIds: List<String>, isConn: Int)
    
    /**
     * Pinning stamps top_time with SQLite's current UTC time text, and unpinning sets it to NULL;
     * NULLs sort last under DESC, so unpinned rows fall through to update_time ordering.
     */
    @Query("UPDATE chats SET is_top = :isTop, top_time = CASE WHEN :isTop = 1 THEN datetime('now') ELSE NULL END WHERE chat_id = :chatId")
    suspend fun updatePinned(chatId: String, isTop: Int)
    
    @Query("UPDATE chats SET is_not_disturb = :isNotDisturb WHERE chat_id = :chatId")
    suspend fun updateNotDisturb(chatId: String, isNotDisturb: Int)
    
    @Query("UPDATE chats SET last_msg_id = :lastMsgId, last_msg = :lastMsgJson, update_time = :updateTime WHERE chat_id = :chatId")
    suspend fun updateLastMessage(
        chatId: String,
        lastMsgId: String?,
        lastMsgJson: String?,
        updateTime: String
    )
    
    @Update
    suspend fun updateChat(chat: ChatEntity)
    
    @Query("DELETE FROM chats WHERE chat_id = :chatId")
    suspend fun deleteChat(chatId: String)
    
    @Query("DELETE FROM chats")
    suspend fun deleteAllChats()
}
