package com.jalrozo.app.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 键值存储实体
 */
@Entity(tableName = "key_value_store")
data class KeyValueEntity(
    @PrimaryKey
    val key: String,

    val value: String
)
