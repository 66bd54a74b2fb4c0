/*
 * Keeps per-friend chat settings and one current group setting as JSON strings in the MMKV store
 * "chatSetConfig". Friend settings live in a single map keyed by userId. Saving one entry decodes
 * the whole map, replaces that entry and re-encodes the whole map, so the stored string holds
 * every saved friend. The group setting is one two-key object that each save replaces outright,
 * and reading it extracts only is_auth_friend_apply.
 */
package com.jalrozo.app.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ex.ss.lib.components.mmkv.IMMKVDelegate
import ex.ss.lib.components.mmkv.MMKVDelegate

object ChatSetConfig : IMMKVDelegate() {

    /** 私聊设置数据 (Map<userId, FriendChatConfig>) */
    private var friendChatConfigData by MMKVDelegate(String::class, "")
    
    /** 当前群聊设置数据 (JSON) */
    private var currentGroupSettings by MMKVDelegate(String::class, "")

    private val gson: Gson by lazy { Gson() }

    override fun mmkvName(): String = "chatSetConfig"

    // ==================== 私聊设置 ====================

    /**
     * 私聊设置数据类
     */
    data class FriendChatConfig(
        val userId: String,
        val remark: String = "",
        val isTop: Boolean = false,
        val isNotDisturb: Boolean = false,
        val nickname: String = "",  // 好友的昵称
        val avatar: String = ""     // 好友的头像
    )

    /**
     * 保存私聊设置
     */
    fun saveFriendChatConfig(
        userId: String,
        remark: String,
        isTop: Boolean,
        isNotDisturb: Boolean,
        nickname: String = "",
        avatar: String = ""
    ) {
        val allConfigs = getAllFriendChatConfigs().toMutableMap()
        /**
         * A repeated userId replaces its earlier entry. Nickname and avatar that are not passed
         * reset to "" rather than keeping their old values.
         */
        allConfigs[userId] = FriendChatConfig(
            userId = userId,
            remark = remark,
            isTop = isTop,
            isNotDisturb = isNotDisturb,
            nickname = nickname,
            avatar = avatar
        )
        friendChatConfigData = gson.toJson(allConfigs)
    }

    /**
     * 获取私聊设置
     */
    fun getFriendChatConfig(userId: String): FriendChatConfig? {
        // Null when the user has no saved entry or the stored JSON cannot be parsed.
        return getAllFriendChatConfigs()[userId]
    }

    /**
     * 获取所有私聊设置
     */
    private fun getAllFriendChatConfigs(): Map<String, FriendChatConfig> {
        return runCatching {
            if (friendChatConfigData.isEmpty()) {
                // Non-local return out of getAllFriendChatConfigs; parse failures fall through to
                // the empty map.
                return emptyMap()
            }
            val type = object : TypeToken<Map<String, FriendChatConfig>>() {}.type
            gson.fromJson<Map<String, FriendChatConfig>>(friendChatConfigData, type) ?: emptyMap()
        }.getOrDefault(emptyMap())
    }

    // ==================== 当前群聊设置 ====================

    /**
     * 保存当前群聊设置
     */
    fun saveCurrentGroupSetting(
        groupId: String,
        isAuthFriendApply: Int
    ) {
        // Only one group is stored at a time, so saving for another groupId replaces the previous
        // one.
        val setting = mapOf(
            "group_id" to groupId,
            "is_auth_friend_apply" to isAuthFriendApply
        )
        currentGroupSettings = gson.toJson(setting)
    }

    /**
     * 获取当前群聊好友限制设置
     * @return is_auth_friend_apply 值，无设置或解析失败时为 0
     */
    fun getCurrentGroupFriendRestriction(): Int {
        return runCatching {
            if (currentGroupSettings.isEmpty()) {
                return 0
            }
            val map = gson.fromJson(currentGroupSettings, Map::class.java)
            // Decoding into a raw Map makes Gson return numbers as Double, so a stored 1 reads
            // back as 1.0 and becomes 1. A missing key or any other type gives 0, and group_id is
            // not checked.
            when (val value = map["is_auth_friend_apply"]) {
                is Double -> value.toInt()
                else -> 0
            }
        }.getOrDefault(0)
    }
}
