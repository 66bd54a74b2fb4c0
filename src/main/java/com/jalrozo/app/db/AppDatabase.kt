/*
 * Room database with five tables and one DAO getter per table, whose implementations Room
 * generates. getInstance builds it once per process under a lock and caches it in a volatile
 * field, and later calls return that same object.
 */
package com.jalrozo.app.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.jalrozo.app.db.dao.ChatDao
import com.jalrozo.app.db.dao.DeletedChatDao
import com.jalrozo.app.db.dao.KeyValueDao
import com.jalrozo.app.db.dao.MessageDao
import com.jalrozo.app.db.dao.OfflineQueueDao
import com.jalrozo.app.db.entity.ChatEntity
import com.jalrozo.app.db.entity.DeletedChatEntity
import com.jalrozo.app.db.entity.KeyValueEntity
import com.jalrozo.app.db.entity.MessageEntity
import com.jalrozo.app.db.entity.OfflineQueueEntity

/**
 * 本地数据库（会话、消息、已删除会话、键值、离线消息队列）
 */
@Database(
    entities = [
        ChatEntity::class,
        MessageEntity::class,
        DeletedChatEntity::class,
        KeyValueEntity::class,
        OfflineQueueEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun chatDao(): ChatDao

    abstract fun messageDao(): MessageDao

    abstract fun deletedChatDao(): DeletedChatDao

    abstract fun keyValueDao(): KeyValueDao

    abstract fun offlineQueueDao(): OfflineQueueDao

    companion object {
        private const val DATABASE_NAME = "app.db"

        /**
         * Volatile so that a thread which skips the lock still sees a fully built database written
         * by another thread.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * One instance per process; later calls return it whatever context they pass.
         */
        fun getInstance(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                // Checked again inside the lock, so two threads that both saw null build the
                // database only once; the application context keeps no activity alive.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DATABASE_NAME
                ).build().also { instance = it }
            }
        }
    }
}
