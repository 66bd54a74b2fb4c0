/*
 * String key-value store over key_value_store: setValue upserts by replacing a conflicting row,
 * getValue returns null for an absent key, and key is backquoted in every query because KEY is an
 * SQL keyword.
 */
package com.jalrozo.app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalrozo.app.db.entity.KeyValueEntity

@Dao
interface KeyValueDao {
    
    @Query("SELECT value FROM key_value_store WHERE `key` = :key")
    suspend fun getValue(key: String): String?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setValue(keyValue: KeyValueEntity)
    
    @Query("DELETE FROM key_value_store WHERE `key` = :key")
    suspend fun deleteKey(key: String)
    
    @Query("DELETE FROM key_value_store")
    suspend fun clearAll()
}
