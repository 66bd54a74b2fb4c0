// Stand-in for the app's backend, used by tests and local runs. Written from the app's own code
// (repo/API.kt, data/*.kt, websocket/*.kt), not the real server. This file: chats, messages,
// read state, recalls, bulletins and the LiveKit call signalling (api/chat/*).
package stubserver

import com.google.gson.JsonObject

private val SENDABLE = setOf("text", "image", "video", "audio", "file", "user", "group", "bulletin", "livekit")
private val MENTION = Regex("@user_id:(\\w+)")

fun chatRoutes(r: Router, s: Store) {
    fun Req.myChat(id: String?): Chat {
        val c = s.chat(id)
        if (c.state[uid] == null) fail("会话不存在")
        return c
    }

    fun bulletinView(m: Msg, viewer: String): Map<String, Any?> {
        val u = s.users[m.userId]
        return linkedMapOf("id" to m.id.toString(), "create_time" to Store.fmt(m.time), "user_id" to m.userId,
            "type" to "bulletin", "is_evacuate" to m.evacuated, "is_read" to if (m.readBy.isEmpty()) 0 else 1,
            "my_is_read" to if (m.userId == viewer || viewer in m.readBy) 1 else 0,
            "content" to mapOf("text" to m.content.str("text")),
            "user" to mapOf("nickname" to (u?.nickname ?: ""), "remark" to s.remarkFor(viewer, m.userId), "avatar" to (u?.avatar ?: "")))
    }

    /** Ends the call of a chat, if any, with a "close" record pushed to both sides. */
    fun endCall(chat: Chat, uid: String) {
        val call = s.calls.remove(chat.id) ?: return
        chat.msgs.firstOrNull { it.id == call.openMsgId }?.readBy?.addAll(chat.pair)
        s.postMessage(chat, uid, "livekit", Store.obj("type" to call.type, "operation" to "close"))
    }

    r.get("api/chat/list") {
        val items = s.chats.values.filter { c ->
            val st = c.state[uid] ?: return@filter false
            c.type == 1 || c.msgs.any { s.visible(it, st) }
        }.sortedWith(compareByDescending<Chat> { it.state[uid]!!.top }.thenByDescending { s.activity(it, uid) }.thenByDescending { it.id })
        val size = size(20)
        val after = str("id").orEmpty()
        val idx = if (after.isEmpty()) -1 else items.indexOfFirst { it.id == after }
        val start = if (idx >= 0) idx + 1 else (page() - 1) * size
        mapOf("list" to items.drop(start).take(size).map { s.chatItem(it, uid) },
            "is_more" to if (start + size < items.size) 1 else 0)
    }
    r.get("api/chat/info") {
        val c = myChat(need("id"))
        linkedMapOf("chatId" to c.id, "chatName" to s.chatName(c, uid), "chatAvatar" to s.chatAvatar(c, uid),
            "chatType" to c.type, "groupId" to c.groupId, "chatUserId" to c.other(uid).takeIf { c.type == 2 }.orEmpty(),
            "memberCount" to if (c.type == 3) (s.groups[c.groupId]?.members?.size ?: 0) else c.state.size)
    }
    r.get("api/chat/globalMsgList") {
        val after = str("id")?.toLongOrNull()
        val size = size(20)
        val all = s.chats.values.filter { it.state[uid] != null }
            .flatMap { c -> s.visibleMsgs(c, uid).filter { it.evacuated == 0 } }.sortedBy { it.id }
        val rows = if (after == null) all.takeLast(size) else all.filter { it.id > after }
        mapOf("is_more" to if (after != null && rows.size > size) 1 else 0,
            "list" to rows.take(size).map { s.msgView(it, uid) })
    }
    r.get("api/chat/msgList") {
        val c = myChat(need("id"))
        val before = str("msg_id")?.takeIf { it.isNotEmpty() }?.let { it.toLongOrNull() ?: Long.MAX_VALUE }
        val size = size(20)
        val rows = s.visibleMsgs(c, uid).filter { it.evacuated == 0 && (before == null || it.id < before) }
        mapOf("is_more" to if (rows.size > size) 1 else 0, "list" to rows.takeLast(size).map { s.msgView(it, uid) })
    }
    r.post("api/chat/msgRead") {
        val c = myChat(need("chat_id"))
        val listed = list("msg_id_list")
        val upTo = if (listed == null) Long.MAX_VALUE else listed.mapNotNull { it.toLongOrNull() }.maxOrNull() ?: return@post mapOf("data" to true)
        val newly = s.visibleMsgs(c, uid).filter { it.id <= upTo && it.userId != uid && uid !in it.readBy && it.type != "tip" }
        newly.forEach { it.readBy += uid }
        fun frame(type: String, to: String, ids: List<Msg>) = s.push(to, linkedMapOf("id" to s.nextSeq().toString(),
            "type" to type, "chat_id" to c.id, "user_id" to uid, "content" to mapOf("list" to ids.map { it.id.toString() }),
            "create_time" to Store.now()))
        newly.filter { it.userId.isNotEmpty() }.groupBy { it.userId }.forEach { (sender, ids) -> frame("read", sender, ids) }
        if (newly.isNotEmpty()) frame("my_read", uid, newly)
        mapOf("data" to true)
    }
    r.get("api/chat/bulletinList") {
        val c = myChat(need("id"))
        s.visibleMsgs(c, uid).filter { it.type == "bulletin" && it.evacuated == 0 }.reversed().map { bulletinView(it, uid) }
    }
    r.get("api/chat/lastBulletin") {
        val c = myChat(need("id"))
        s.visibleMsgs(c, uid).lastOrNull { it.type == "bulletin" && it.evacuated == 0 }?.let { bulletinView(it, uid) }
    }
    r.post("api/chat/evacuateMsg") {
        val c = myChat(need("id"))
        val msgId = need("msg_id")
        val m = s.visibleMsgs(c, uid).firstOrNull { it.id.toString() == msgId } ?: fail("消息不存在")
        if (m.evacuated == 1) fail("消息已撤回")
        if (m.type == "tip" || m.type == "system" || m.type == "livekit") fail("该消息不能撤回")
        val g = if (c.type == 3) s.group(c.groupId) else null
        if (m.userId != uid && g?.isAdmin(uid) != true) fail("只能撤回自己的消息")
        if (g != null && !g.members.containsKey(uid)) fail("你不在该群聊中")
        m.evacuated = 1
        (c.active() + uid).distinct().forEach {
            s.push(it, linkedMapOf("id" to s.nextSeq().toString(), "type" to "evacuate", "chat_id" to c.id, "user_id" to uid,
                "content" to mapOf("chat_id" to c.id, "msg_id" to m.id.toString()), "create_time" to Store.now()))
        }
        mapOf("data" to true)
    }
    r.post("api/chat/sendMsg") {
        val c = myChat(need("id"))
        val type = need("type")
        if (type !in SENDABLE) fail("不支持的消息类型")
        val content: JsonObject = body.get("content")?.takeIf { it.isJsonObject }?.asJsonObject?.deepCopy() ?: JsonObject()
        val g = if (c.type == 3) s.group(c.groupId) else null
        when (c.type) {
            1 -> fail("系统消息不能回复")
            2 -> if (!s.isFriend(uid, c.other(uid))) fail("对方不是你的好友")
            3 -> {
                val m = g!!.members[uid] ?: fail("你不在该群聊中")
                if (m.ban == 1 || (g.onlyAdminMsg == 1 && m.type == 3)) fail("您已被禁言")
            }
        }
        when (type) {
            "text", "bulletin" -> {
                val text = content.str("text")
                if (text.isBlank()) fail("消息内容不能为空")
                if (type == "bulletin" && (g == null || !g.isAdmin(uid))) fail("仅群主和管理员可发布公告")
                if (type == "text" && g != null && content.get("at_list")?.isJsonObject != true) {
                    val at = JsonObject()
                    MENTION.findAll(text).map { it.groupValues[1] }.distinct().forEach { id ->
                        if (id == "all") at.addProperty("all", "所有人")
                        else if (g.members.containsKey(id)) at.addProperty(id, s.users[id]?.nickname ?: "")
                    }
                    if (at.size() > 0) content.add("at_list", at)
                }
            }
            "image", "video", "audio", "file" -> if (content.str("path").isEmpty()) fail("文件路径不能为空")
            "user" -> {
                val u = s.user(content.str("user_id").ifEmpty { null })
                content.addProperty("nickname", u.nickname); content.addProperty("avatar", u.avatar)
                content.addProperty("user_name", u.nickname)
            }
            "group" -> {
                val cg = s.group(content.str("group_id").ifEmpty { null })
                content.addProperty("name", cg.name); content.addProperty("group_name", cg.name)
                content.addProperty("avatar", cg.avatar)
                content.addProperty("num", cg.members.size); content.addProperty("member_count", cg.members.size)
            }
            "livekit" -> {
                if (content.str("operation") == "close") { endCall(c, uid); return@post mapOf("data" to true) }
                if (content.str("operation") != "open") fail("不支持的通话操作")
                if (c.type != 2) fail("群聊暂不支持通话")
                if (s.calls.containsKey(c.id)) fail("通话已在进行中")
                if (content.str("type") != "video") content.addProperty("type", "audio")
            }
        }
        val quote = str("quote_msg_id")?.toLongOrNull()?.takeIf { q -> s.visibleMsgs(c, uid).any { it.id == q } }
        val m = s.postMessage(c, uid, type, content, quote)
        if (type == "livekit") s.calls[c.id] = Call(c.id, uid, content.str("type"), m.id)
        mapOf("data" to true, "info" to s.msgView(m, uid))
    }
    r.post("api/chat/livekit") {
        val c = myChat(need("id"))
        when (int("status")) {
            2 -> {
                val call = s.calls[c.id] ?: fail("通话已结束")
                if (call.callerId == uid) fail("不能接听自己发起的通话")
                if (!call.connected) {
                    call.connected = true
                    c.msgs.firstOrNull { it.id == call.openMsgId }?.readBy?.add(uid)
                    // The "conn" record points every call at one fixed local address. The block
                    // below gives each side of the pair a random 32-hex-digit token from
                    // randomHex(16). A LiveKit server only admits a client holding a signed JWT
                    // access token that names the room, so these tokens cannot join a real LiveKit
                    // room.
                    s.postMessage(c, uid, "livekit", Store.obj("type" to call.type, "operation" to "conn",
                        "host" to "ws://127.0.0.1:7880", "room_name" to "room_${c.id}_${call.openMsgId}")) { m ->
                        c.pair.forEach { m.tokens[it] = s.randomHex(16) }
                    }
                }
                true
            }
            3 -> { endCall(c, uid); true }
            else -> fail("参数错误：status")
        }
    }
}
