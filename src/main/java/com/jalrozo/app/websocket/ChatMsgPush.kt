/*
 * Handles WebSocket pushes about chats. Each public handler reads the chat id and message fields
 * from the pushed JsonObject and passes them to ChatViewModel; for chat-setting changes it goes to
 * the group avatar cache and the mute callback instead. Every handler wraps its work in a try that
 * drops any exception, so a malformed push ends only that one call. The nested
 * ChatMuteStatusManager holds one callback slot, through which mute changes reach whoever
 * registered it.
 */
package com.jalrozo.app.websocket

import com.google.gson.JsonObject
import com.jalrozo.app.App
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatUser
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.util.GroupAvatarBuilder
import ex.ss.lib.components.log.SSLog
import ex.ss.lib.tools.extension.JsonExtension

/**
 * 会话列表相关 WebSocket 推送
 */
object ChatMsgPush {

    private const val TAG = "chat_ts"

    /**
     * 聊天更新，更新聊天列表
     */
    fun updateChatList(json: JsonObject) {
        try {
            // 直接将整个 JSON 解析为 ChatMsg
            val chatMsg = JsonExtension.gson.fromJson(json, ChatMsg::class.java)
            val chatId = chatMsg.chat_id
            SSLog.d(TAG, "收到消息: msgId=${chatMsg.id}, type=${chatMsg.type}, chatId=$chatId")

            // A message without chat_id is still logged but reaches neither handler. For a valid
            // message, the received-message handler runs before the local chat-list update.
            if (chatId != null) {
                // 处理新消息接收
                ChatViewModel.onMessageReceived(chatId, chatMsg)
                ChatViewModel.updateChatListLocally(chatId, chatMsg)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 标记已读
     */
    fun markMsgRead(json: JsonObject) {
        try {
            // Here chat_id is read from the top level, unlike the revoke push, which carries it
            // inside content. Without it the handler returns at once.
            val chatId = json.get("chat_id")?.asString ?: return
            val content = json.get("content")?.asJsonObject
            
            // 已读消息ID数组取自 content 的 "list"，没有时取 "title"
            val msgIds = content?.get("list")?.asJsonArray
                ?: content?.get("title")?.asJsonArray
            
            // For example, {"chat_id":"c1","content":{"list":["m1","m2"]}} yields
            // onMessagesRead("c1", ["m1","m2"]). An empty array or a missing content sends
            // nothing. A "list" that is present but not an array throws, so the "title" fallback
            // is not reached.
            if (msgIds != null && msgIds.size() > 0) {
                val msgIdList = msgIds.map { it.asString }
                ChatViewModel.onMessagesRead(chatId, msgIdList)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 消息撤回
     * 结构: {"content":{"chat_id":"xxx","msg_id":"xxx"}}
     */
    fun revokeChatMsg(json: JsonObject) {
        try {
            // 数据在 content 对象里面
            val content = json.get("content")?.asJsonObject
            val chatId = content?.get("chat_id")?.asString
            val msgId = content?.get("msg_id")?.asString
            if (chatId != null && msgId != null) {
                // onMessageRevoked returns a Job. The list update is chained to its completion, so
                // the chat list is rebuilt only after the revoke step has finished, and the update
                // also runs if that job fails or is cancelled.
                ChatViewModel.onMessageRevoked(chatId, msgId)
                    .invokeOnCompletion { ChatViewModel.updateChatListAfterRevoke(chatId) }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 聊天设置更新（免打扰等）
     */
    fun updateChatInfo(json: JsonObject) {
        try {
            // 尝试从 content 或直接从 chat_id 获取
            val chatId = json.get("content")?.asJsonObject?.get("chat_id")?.asString
                ?: json.get("chat_id")?.asString
            // The avatar cache is cleared before the mute refresh. Both steps are skipped when
            // neither content nor the top level holds chat_id.
            if (chatId != null) {
                // 清除群头像缓存
                clearGroupAvatarCacheIfNeeded(chatId)
                
                // 刷新当前聊天页面的免打扰状态（如果正在查看该聊天）
                refreshCurrentChatMuteStatus(chatId)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 清除群头像缓存（如果是群聊）
     */
    private fun clearGroupAvatarCacheIfNeeded(chatId: String) {
        try {
            // 从当前聊天列表中查找对应的聊天
            val chatList = ChatViewModel.chatListLiveData.value ?: emptyList()
            chatList.forEachIndexed { _, _ -> }
            
            // Only chats in the list's current value can match, so an unknown chatId or an empty
            // list clears nothing.
            val chat = chatList.find { it.id == chatId }
            
            if (chat != null && chat.isGroup()) {
                val groupId = chat.group_id
                // The cache is cleared before the notification, so anything reacting to the
                // notification no longer finds the old cached entry.
                if (groupId.isNotEmpty()) {
                    // 全局清理群头像缓存
                    GroupAvatarBuilder.clearGroupCacheGlobally(App.instance, groupId)
                    // 通知群头像已更新
                    GroupViewModel.notifyGroupAvatarUpdated(groupId)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 刷新当前聊天页面的免打扰状态
     */
    private fun refreshCurrentChatMuteStatus(chatId: String) {
        try {
            // 只有当前聊天id匹配时才通知回调刷新免打扰状态
            if (ChatViewModel.getCurrentChatId() == chatId) {
                // 触发免打扰状态刷新（通过事件通知，让聊天界面自己处理）
                ChatMuteStatusManager.notifyMuteStatusChanged(chatId)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 通知聊天界面免打扰状态已变更
     */
    object ChatMuteStatusManager {
        /**
         * Holds at most one callback. A new set replaces any earlier one, and notify does nothing
         * before any set or after a clear.
         */
        private var muteStatusChangeCallback: ((String) -> Unit)? = null
        
        fun setMuteStatusChangeCallback(callback: (String) -> Unit) {
            muteStatusChangeCallback = callback
        }
        
        fun clearMuteStatusChangeCallback() {
            muteStatusChangeCallback = null
        }
        
        fun notifyMuteStatusChanged(chatId: String) {
            muteStatusChangeCallback?.invoke(chatId)
        }
    }
    
    /**
     * 将 JsonObject 解析为 ChatMsg
     */
    private fun parseJsonToChatMsg(json: JsonObject, chatId: String): ChatMsg? {
        return try {
            // id and type are required, and a missing one makes the result null. The other scalar
            // fields fall back to an empty string or 0.
            val msgId = json.get("id")?.asString ?: return null
            val msgType = json.get("type")?.asString ?: return null
            val createTime = json.get("create_time")?.asString ?: ""
            val userId = json.get("user_id")?.asString ?: ""
            val isEvacuate = json.get("is_evacuate")?.asInt ?: 0
            val isRead = json.get("is_read")?.asInt ?: 0
            val myIsRead = json.get("my_is_read")?.asInt ?: 0
            
            // 解析 content
            val contentJson = json.getAsJsonObject("content")
            val content: MutableMap<String, Any> = mutableMapOf()
            contentJson?.entrySet()?.forEach { entry ->
                val value = entry.value
                when {
                    value.isJsonPrimitive -> {
                        val primitive = value.asJsonPrimitive
                        content[entry.key] = when {
                            primitive.isString -> primitive.asString
                            // Numbers are narrowed to Int, so 3.7 is stored as 3.
                            primitive.isNumber -> primitive.asInt
                            primitive.isBoolean -> primitive.asBoolean
                            else -> primitive.asString
                        }
                    }
                    value.isJsonObject -> {
                        // A nested object becomes a map of strings. A value inside it that is not
                        // a primitive can make asString throw, and the whole parse then returns
                        // null.
                        content[entry.key] = value.asJsonObject.entrySet()
                            .associate { it.key to it.value.asString }
                    }
                    else -> content[entry.key] = value.toString()
                }
            }
            
            // 检查是否@我
            val user = UserConfig.getUser()
            val myId = user?.id
            val atList = content["at_list"] as? Map<*, *>
            // at_list must be a JSON object keyed by user id, where the key "all" stands for
            // everyone. So {"all":1} gives true for any logged-in user, and with no user logged in
            // the result is false.
            val isAtMe = if (myId != null && atList != null) {
                atList.containsKey("all") || atList.containsKey(myId)
            } else false
            
            // 解析 user
            val userJson = json.getAsJsonObject("user")
            val userData = userJson?.let {
                val avatar = it.get("avatar")?.asString ?: ""
                val nickname = it.get("nickname")?.asString ?: ""
                val remark = it.get("remark")?.asString ?: ""
                // 拼接完整头像 URL（相对路径时加上当前域名）
                val fullAvatar = when {
                    // For example, "/a.png" becomes the current domain followed by "/a.png".
                    // Anything starting with "http", including https, is kept as it is.
                    avatar.isEmpty() -> ""
                    else -> if (avatar.startsWith("http")) avatar else AppConfig.getCurrentDomain() + avatar
                }
                ChatUser(
                    nickname = nickname,
                    remark = remark,
                    avatar = fullAvatar
                )
            }
            
            // chat_id comes from the parameter, not from the JSON, so the caller decides which
            // chat the message belongs to.
            ChatMsg(
                id = msgId,
                create_time = createTime,
                user_id = userId,
                type = msgType,
                is_evacuate = isEvacuate,
                is_read = isRead,
                my_is_read = myIsRead,
                content = content,
                user = userData,
                chat_id = chatId,
                is_mentioned_me = isAtMe
            )
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 处理系统消息
     */
    private fun handleSystemMessage(json: JsonObject, chatId: String?) {
        // A push without a chat id is dropped before parsing, and a message that fails to parse is
        // never forwarded.
        if (chatId == null) return
        
        try {
            // 解析为 ChatMsg 对象
            val chatMsg = parseJsonToChatMsg(json, chatId)
            if (chatMsg != null) {
                // 通知 ChatViewModel 处理系统消息
                ChatViewModel.onMessageReceived(chatId, chatMsg)
            }
        } catch (e: Exception) {
        }
    }
}
