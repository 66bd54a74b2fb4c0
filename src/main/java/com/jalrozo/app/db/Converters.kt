/*
 * Turns the last-message object and plain maps into JSON text for storage and back, using one Gson
 * created on first use.
 */
package com.jalrozo.app.db

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrozo.app.data.ChatLastMsg

/**
 * 数据库中以JSON字符串保存的字段的转换
 */
object Converters {

    private val gson: Gson by lazy { Gson() }

    fun chatLastMsgToJson(lastMsg: ChatLastMsg?): String? {
        return lastMsg?.let { gson.toJson(it) }
    }

    fun jsonToChatLastMsg(json: String?): ChatLastMsg? {
        // Null or empty text gives null rather than a parse error.
        if (json.isNullOrEmpty()) return null
        return gson.fromJson(json, ChatLastMsg::class.java)
    }

    fun mapToJson(map: Map<String, Any?>): String {
        return gson.toJson(map)
    }

    fun jsonToMap(json: String): Map<String, Any> {
        val type = object : TypeToken<Map<String, Any>>() {}.type
        // A JSON null gives an empty map.
        return gson.fromJson<Map<String, Any>>(json, type) ?: emptyMap()
    }
}
