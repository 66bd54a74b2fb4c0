/*
 * Reads chat data that was stored as JSON strings in the multi-process MMKV store "chatCache" and
 * turns it back into typed lists, maps and sets. The conversation, message and deleted-id getters
 * each decode their own string with one shared Gson instance and swallow parse errors, returning
 * an empty result instead. getChatMessages also normalizes each message before returning it. There
 * are no setters, and clearAllCache is the only write, blanking all four strings.
 */
package com.jalrozo.app.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatUser
import ex.ss.lib.components.mmkv.IMMKVDelegate
import ex.ss.lib.components.mmkv.MMKVDelegate

/**
 * @deprecated 请使用 ChatRepository
 * 此类仅用于数据迁移，读取旧数据。
 */
@Deprecated("Use ChatRepository instead. This class is only for data migration read operations.")
object ChatCacheConfig : IMMKVDelegate() {

    /** 会话列表缓存数据 */
    private var conversationListCacheData by MMKVDelegate(String::class, "")

    /** 所有聊天消息缓存数据 */
    private var allChatMessagesData by MMKVDelegate(String::class, "")

    /** 已删除的私聊会话ID列表数据 */
    private var deletedChatListData by MMKVDelegate(String::class, "")

    /** 上次消息ID数据 */
    private var lastMessageIdData by MMKVDelegate(String::class, "")

    private val gson: Gson by lazy { Gson() }

    /**
     * Multi-process mode lets more than one app process open this store.
     */
    override fun openMultiProcessMode(): Boolean = true

    override fun mmkvName(): String = "chatCache"

    /**
     * 获取会话列表缓存
     */
    fun getConversationListCache(): List<ChatItem> {
        if (conversationListCacheData.isEmpty()) {
            return emptyList()
        }
        return try {
            val type = object : TypeToken<List<ChatItem>>() {}.type
            // Gson returns null for JSON such as "null", hence the elvis fallback; malformed JSON
            // is caught below and also yields an empty list.
            gson.fromJson(conversationListCacheData, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * 获取聊天消息
     */
    fun getChatMessages(chatId: String): List<ChatMsg> {
        val allMessages = getAllChatMessages()
        val rawMessages = allMessages[chatId] ?: emptyList()
        
        // Each message is copied with normalized content and user; the decoded objects themselves
        // are not changed.
        return rawMessages.map { msg ->
            val updatedContent = msg.content.toMutableMap()
            
            // 确保 time 是 Int 类型
            updatedContent["time"]?.let { timeValue ->
                if (timeValue is Double) {
                    // For untyped values, Gson decodes JSON numbers as Double, so a stored time of
                    // 1700000000 comes back as 1700000000.0 and is turned back into Int here.
                    updatedContent["time"] = timeValue.toInt()
                }
            }
            
            // 确保 num 是 Int 类型
            updatedContent["num"]?.let { numValue ->
                if (numValue is Double) {
                    // Same conversion for num; values of any other type are left unchanged.
                    updatedContent["num"] = numValue.toInt()
                }
            }
            
            // 处理用户头像URL
            val updatedUser = msg.user?.let { user ->
                val avatar = if (user.avatar.isNotEmpty() && !user.avatar.startsWith("http")) {
                    // Relative avatar paths get the current domain prepended, so "/a.png" becomes
                    // that domain followed by "/a.png". Empty values and values starting with
                    // "http", which covers "https", are kept as they are.
                    AppConfig.getCurrentDomain() + user.avatar
                } else {
                    user.avatar
                }
                user.copy(avatar = avatar)
            }
            
            msg.copy(content = updatedContent, user = updatedUser)
        }
    }

    /**
     * 获取所有聊天消息
     */
    private fun getAllChatMessages(): Map<String, List<ChatMsg>> {
        return runCatching {
            if (allChatMessagesData.isEmpty()) {
                // runCatching is inline, so this return leaves getAllChatMessages directly, while
                // any parse failure becomes an empty map through getOrDefault.
                return emptyMap()
            }
            val type = object : TypeToken<Map<String, List<ChatMsg>>>() {}.type
            gson.fromJson<Map<String, List<ChatMsg>>>(allChatMessagesData, type) ?: emptyMap()
        }.getOrDefault(emptyMap())
    }



    /**
     * 获取已删除的私聊会话ID列表
     */
    fun getDeletedChatIds(): Set<String> {
        return runCatching {
            if (deletedChatListData.isEmpty()) {
                // Same non-local return and empty-set fallback as the message map.
                return emptySet()
            }
            val type = object : TypeToken<Set<String>>() {}.type
            gson.fromJson<Set<String>>(deletedChatListData, type) ?: emptySet()
        }.getOrDefault(emptySet())
    }

    /**
     * 获取最后消息ID
     */
    fun getLastMessageId(): String {
        return lastMessageIdData
    }

    /**
     * 清空所有缓存
     */
    fun clearAllCache() {
        // Empty strings match each field's default, which the getters treat as no data.
        conversationListCacheData = ""
        allChatMessagesData = ""
        deletedChatListData = ""
        lastMessageIdData = ""
    }
}
