// Stand-in for the app's backend, used by tests and local runs. Written from the app's own code
// (repo/API.kt, data/*.kt, websocket/*.kt), not the real server. This file: in-memory state,
// the JSON views the app parses, and the WebSocket push helpers.
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** A failed call: answered as {"code": code, "msg": msg, "data": null}. */
class ApiError(val code: Int, msg: String) : RuntimeException(msg)

fun fail(msg: String): Nothing = throw ApiError(1, msg)

class User(val id: String, var mobile: String, var password: String, var nickname: String) {
    var avatar = ""
    var gender = 3
    var sign = ""
    var provinceId = 0
    var cityId = 0
    var districtId = 0
    var friendAuth = 1
    var msgRemind = 1
    var search = 1
    var code = id
    var cancelled = false
    var systemChatId = ""
}

/** One direction of a friendship, owned by the user who keeps the remark. */
class Friend(val chatId: String) {
    var remark = ""
}

class FriendApply(val id: String, val userId: String, val friendUserId: String, var content: String) {
    var status = 1
    var time = System.currentTimeMillis()
}

class Member(var type: Int) {
    var ban = 0
}

class Group(val id: String, var name: String, val chatId: String) {
    var avatar = ""
    var onlyAdminMsg = 0
    var onlyAdmin = 0
    var inviteConfirm = 0
    var authFriendApply = 0
    var dissolved = false
    val members = LinkedHashMap<String, Member>()
    fun role(uid: String) = members[uid]?.type ?: 0
    fun isAdmin(uid: String) = role(uid) == 1 || role(uid) == 2
    fun owner() = members.entries.firstOrNull { it.value.type == 1 }?.key ?: ""
    /** Owner first, then admins, then members, each in joining order. */
    fun ordered() = members.entries.sortedBy { it.value.type }.map { it.key }
}

class GroupApply(val id: String, val groupId: String, val userId: String, val inviteUserId: String, var content: String) {
    var userStatus = 2
    var adminStatus = 1
    var auditUserId = ""
    var time = System.currentTimeMillis()
}

/** Per-user view of a chat: settings and the window of messages the user may see. */
class ChatState(var from: Long) {
    var top = 0
    var notDisturb = 0
    var remark = ""
    var quit = 0
    var until = Long.MAX_VALUE
    val active get() = until == Long.MAX_VALUE
}

class Chat(val id: String, val type: Int, val groupId: String = "", val pair: List<String> = emptyList()) {
    val created = System.currentTimeMillis()
    val state = LinkedHashMap<String, ChatState>()
    val msgs = ArrayList<Msg>()
    fun other(uid: String) = pair.firstOrNull { it != uid } ?: ""
    fun active() = state.filter { it.value.active }.keys.toList()
}

class Msg(val id: Long, val chatId: String, val userId: String, val type: String, val content: JsonObject, val quote: Long?) {
    val time = System.currentTimeMillis()
    var evacuated = 0
    val readBy = HashSet<String>()
    /** LiveKit tokens, one per recipient, added to "conn" contents when shown to that user. */
    val tokens = HashMap<String, String>()
}

class Call(val chatId: String, val callerId: String, val type: String, val openMsgId: Long) {
    var connected = false
}

class Upload(val bytes: ByteArray, val contentType: String)

/** Every piece of server state; all access happens under `synchronized(store)`. */
class Store {
    var baseUrl = ""
    val users = LinkedHashMap<String, User>()
    val tokens = HashMap<String, String>()
    val friends = HashMap<String, LinkedHashMap<String, Friend>>()
    val friendApplies = ArrayList<FriendApply>()
    val groups = LinkedHashMap<String, Group>()
    val groupApplies = ArrayList<GroupApply>()
    val chats = LinkedHashMap<String, Chat>()
    val calls = HashMap<String, Call>()
    val uploads = HashMap<String, Upload>()
    /** Issued SMS codes per mobile (newest last); a code is used up when verified. */
    val smsCodes = HashMap<String, MutableList<String>>()
    val lastSms = HashMap<String, String>()
    val enterprises = linkedMapOf(StubServer.ENTERPRISE_CODE to "测试企业")
    val conns = HashMap<String, MutableList<StubServer.Conn>>()
    val mobileChecks = HashMap<String, String>()

    private var seq = 100000L
    private var userSeq = 10000
    private var groupSeq = 20000
    private var chatSeq = 30000
    private var applySeq = 40000
    private val random = SecureRandom()

    val gsonHttp: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    val gsonPush: Gson = GsonBuilder().disableHtmlEscaping().create()

    /** Message and push ids: one increasing counter, all of the same length, so they sort either way. */
    fun nextSeq() = ++seq
    fun lastSeq() = seq
    fun nextApplyId() = (++applySeq).toString()
    fun randomHex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    fun randomDigits(n: Int) = (1..n).map { random.nextInt(10) }.joinToString("")

    // ---------------------------------------------------------------- users and sessions

    fun userByMobile(mobile: String) = users.values.firstOrNull { it.mobile == mobile && !it.cancelled }

    fun user(id: String?): User = users[id ?: ""]?.takeIf { !it.cancelled } ?: fail("用户不存在")

    fun createUser(mobile: String, password: String, nickname: String = mobile): User {
        val u = User((++userSeq).toString(), mobile, password, nickname)
        users[u.id] = u
        val sys = Chat((++chatSeq).toString(), 1)
        sys.state[u.id] = ChatState(0)
        chats[sys.id] = sys
        u.systemChatId = sys.id
        return u
    }

    fun issueToken(uid: String): String = randomHex(16).also { tokens[it] = uid }

    fun verifySms(mobile: String, code: String): Boolean {
        val list = smsCodes[mobile] ?: return false
        return code.isNotEmpty() && list.remove(code)
    }

    fun online(uid: String) = conns[uid]?.any { it.isLive() } == true

    // ---------------------------------------------------------------- friends

    fun friendRow(owner: String, other: String): Friend? = friends[owner]?.get(other)
    fun isFriend(a: String, b: String) = friendRow(a, b) != null && friendRow(b, a) != null
    fun remarkFor(viewer: String, other: String) = friendRow(viewer, other)?.remark ?: ""

    fun displayName(viewer: String, u: User) = remarkFor(viewer, u.id).ifEmpty { u.nickname }

    /** The one private chat of a pair, created on first need and kept across un/re-friending. */
    fun privateChat(a: String, b: String): Chat {
        chats.values.firstOrNull { it.type == 2 && it.pair.toSet() == setOf(a, b) }?.let { return it }
        val c = Chat((++chatSeq).toString(), 2, pair = listOf(a, b))
        c.state[a] = ChatState(0)
        c.state[b] = ChatState(0)
        chats[c.id] = c
        return c
    }

    /** Makes a and b friends both ways and posts the greeting tip to both. */
    fun befriend(a: String, b: String, remarkOfBbyA: String = "", remarkOfAbyB: String = "") {
        val chat = privateChat(a, b)
        friends.getOrPut(a) { LinkedHashMap() }.getOrPut(b) { Friend(chat.id) }.remark = remarkOfBbyA
        friends.getOrPut(b) { LinkedHashMap() }.getOrPut(a) { Friend(chat.id) }.remark = remarkOfAbyB
        tip(chat, "你们已经成为好友了，现在可以开始聊天了")
    }

    // ---------------------------------------------------------------- groups and chats

    fun group(id: String?): Group {
        val g = groups[id ?: ""] ?: fail("群聊不存在")
        if (g.dissolved) fail("群聊已解散")
        return g
    }

    fun createGroup(owner: String, others: List<String>, name: String? = null): Group {
        val gid = (++groupSeq).toString()
        val chat = Chat((++chatSeq).toString(), 3, groupId = gid)
        val g = Group(gid, "", chat.id)
        chats[chat.id] = chat
        groups[g.id] = g
        g.members[owner] = Member(1)
        chat.state[owner] = ChatState(lastSeq())
        others.filter { it != owner }.distinct().forEach { addMember(g, it) }
        g.name = name ?: g.ordered().take(4).joinToString("、") { user(it).nickname }
        return g
    }

    fun chatOfGroup(g: Group) = chats[g.chatId]!!

    /** Adds a member (type 3) and opens the chat window from the current message on. */
    fun addMember(g: Group, uid: String) {
        if (g.members.containsKey(uid)) return
        g.members[uid] = Member(3)
        val st = chatOfGroup(g).state.getOrPut(uid) { ChatState(lastSeq()) }
        st.from = lastSeq(); st.until = Long.MAX_VALUE; st.quit = 0
    }

    /** Removes a member; the user keeps the history seen so far, and the chat shows is_quit 1. */
    fun removeMember(g: Group, uid: String) {
        g.members.remove(uid)
        chatOfGroup(g).state[uid]?.let { it.quit = 1; it.until = lastSeq() }
    }

    /** Chat by chat id; a group id is accepted too (some callers pass one). */
    fun chat(id: String?): Chat {
        val key = id ?: ""
        chats[key]?.let { return it }
        groups[key]?.let { return chatOfGroup(it) }
        fail("会话不存在")
    }

    fun visible(m: Msg, st: ChatState?) = st != null && m.id > st.from && m.id <= st.until
    fun visibleMsgs(c: Chat, uid: String): List<Msg> = c.state[uid].let { st -> c.msgs.filter { visible(it, st) } }

    fun unread(c: Chat, uid: String) = visibleMsgs(c, uid).count {
        it.userId != uid && it.evacuated == 0 && uid !in it.readBy && it.type !in NOT_COUNTED
    }

    /** Stores a message and pushes it to every active member of the chat (sender included) plus [also]. */
    fun postMessage(chat: Chat, from: String, type: String, content: JsonObject, quote: Long? = null,
                    also: Collection<String> = emptyList(), prep: (Msg) -> Unit = {}): Msg {
        val m = Msg(nextSeq(), chat.id, from, type, content, quote)
        prep(m)
        chat.msgs.add(m)
        (chat.active() + also).distinct().forEach { push(it, msgView(m, it)) }
        return m
    }

    fun tip(chat: Chat, text: String, also: Collection<String> = emptyList()) =
        postMessage(chat, "", "tip", obj("text" to text), also = also)

    // ---------------------------------------------------------------- pushes

    fun push(uid: String, frame: Map<String, Any?>) {
        val list = conns[uid] ?: return
        if (list.isEmpty()) return
        val text = gsonPush.toJson(frame)
        list.forEach { it.send(text) }
    }

    fun chatUpdate(chat: Chat, to: Collection<String>) = to.distinct().forEach {
        push(it, linkedMapOf("id" to nextSeq().toString(), "type" to "chat_update", "chat_id" to chat.id,
            "user_id" to it, "content" to mapOf("chat_id" to chat.id), "create_time" to now()))
    }

    fun applyPush(type: String, to: Collection<String>, actor: User, content: Map<String, Any?>, g: Group? = null) =
        to.distinct().forEach { uid ->
            val f = linkedMapOf<String, Any?>("id" to nextSeq().toString(), "type" to type, "user_id" to actor.id,
                "user" to mapOf("id" to actor.id, "nickname" to actor.nickname, "avatar" to actor.avatar),
                "content" to content, "create_time" to now())
            if (g != null) { f["group_id"] = g.id; f["group_name"] = g.name }
            push(uid, f)
        }

    // ---------------------------------------------------------------- views (the JSON the app parses)

    fun userInfo(u: User, viewer: String): LinkedHashMap<String, Any?> {
        val f = if (u.id != viewer && isFriend(viewer, u.id)) friendRow(viewer, u.id) else null
        return linkedMapOf("id" to u.id, "mobile" to u.mobile, "nickname" to u.nickname, "avatar" to u.avatar,
            "gender" to u.gender, "personality_sign" to u.sign,
            "province_id" to u.provinceId, "province" to Areas.name(u.provinceId),
            "city_id" to u.cityId, "city" to Areas.name(u.cityId),
            "district_id" to u.districtId, "district" to Areas.name(u.districtId),
            "is_friend_auth" to u.friendAuth, "is_msg_remind" to u.msgRemind, "is_search" to u.search,
            "qrcode_content" to "user:${u.id}", "is_friend" to if (f != null) 1 else 0,
            "remark" to (f?.remark ?: ""), "chat_id" to (f?.chatId ?: ""), "code" to u.code)
    }

    fun userMini(u: User?, viewer: String) = if (u == null) null else
        linkedMapOf("id" to u.id, "nickname" to u.nickname, "remark" to remarkFor(viewer, u.id), "avatar" to u.avatar)

    fun msgView(m: Msg, viewer: String): LinkedHashMap<String, Any?> {
        val chat = chats[m.chatId]!!
        val g = if (chat.type == 3) groups[chat.groupId] else null
        val content = if (m.tokens.isEmpty()) m.content else m.content.deepCopy().also {
            it.addProperty("token", m.tokens[viewer] ?: "")
        }
        val at = m.content.get("at_list")?.takeIf { it.isJsonObject }?.asJsonObject
        val q = m.quote?.let { id -> chat.msgs.firstOrNull { it.id == id } }
        val qContent = q?.content?.deepCopy()?.also { c ->
            val qu = users[q.userId]
            val mini = JsonObject()
            mini.addProperty("nickname", qu?.nickname ?: "")
            mini.addProperty("remark", if (qu == null) "" else remarkFor(viewer, qu.id))
            mini.addProperty("avatar", qu?.avatar ?: "")
            c.add("user", mini)
        }
        return linkedMapOf("id" to m.id.toString(), "create_time" to fmt(m.time), "user_id" to m.userId,
            "type" to m.type, "is_evacuate" to m.evacuated, "is_read" to if (m.readBy.isEmpty()) 0 else 1,
            "my_is_read" to if (m.userId == viewer || viewer in m.readBy) 1 else 0, "content" to content,
            "user" to if (m.type == "tip" || m.type == "system") null else userMini(users[m.userId], viewer),
            "chat_id" to m.chatId,
            "is_mentioned_me" to (at != null && m.userId != viewer && (at.has(viewer) || at.has("all"))),
            "quote_msg_id" to q?.id?.toString(), "quote_msg_type" to q?.type, "quote_msg_content" to qContent,
            "chat_type" to chat.type, "group_id" to chat.groupId, "group_name" to (g?.name ?: ""))
    }

    /** Last message shown for [uid] in a chat, recalled ones skipped. */
    fun lastMsg(c: Chat, uid: String) = visibleMsgs(c, uid).lastOrNull { it.evacuated == 0 }

    fun chatName(c: Chat, uid: String): String = when (c.type) {
        1 -> "系统消息"
        2 -> users[c.other(uid)]?.let { displayName(uid, it) } ?: ""
        else -> groups[c.groupId]?.let { g -> c.state[uid]?.remark?.ifEmpty { null } ?: g.name } ?: ""
    }

    fun chatAvatar(c: Chat, uid: String) = when (c.type) {
        2 -> users[c.other(uid)]?.avatar ?: ""
        3 -> groups[c.groupId]?.avatar ?: ""
        else -> ""
    }

    /** Sort key of a chat for one user: the id of the newest message they can see. */
    fun activity(c: Chat, uid: String) = visibleMsgs(c, uid).lastOrNull()?.id ?: 0L

    fun chatItem(c: Chat, uid: String): LinkedHashMap<String, Any?> {
        val st = c.state[uid]!!
        val last = lastMsg(c, uid)
        val lastAny = visibleMsgs(c, uid).lastOrNull()
        val other = if (c.type == 2) c.other(uid) else ""
        return linkedMapOf("id" to c.id, "update_time" to fmt(lastAny?.time ?: c.created), "type" to c.type,
            "is_top" to st.top, "name" to chatName(c, uid), "avatar" to chatAvatar(c, uid),
            "group_id" to c.groupId, "chat_user_id" to other, "is_quit" to st.quit,
            "is_not_disturb" to st.notDisturb, "last_msg_id" to (last?.id?.toString() ?: ""),
            "not_read_num" to unread(c, uid),
            "msg" to last?.let { m ->
                val u = users[m.userId]
                linkedMapOf("id" to m.id.toString(), "type" to m.type, "content" to m.content,
                    "avatar" to (u?.avatar ?: ""), "nickname" to (u?.nickname ?: ""),
                    "remark" to (u?.let { remarkFor(uid, it.id) } ?: ""))
            },
            "is_conn" to if (other.isNotEmpty() && online(other)) 1 else 0)
    }

    fun preview(m: Msg?): String = when (m?.type) {
        null -> ""
        "text", "bulletin", "tip" -> m.content.str("text")
        "image" -> "[图片]"
        "video" -> "[视频]"
        "audio" -> "[语音]"
        "file" -> "[文件]"
        "user" -> "[个人名片]"
        "group" -> "[群名片]"
        "livekit" -> if (m.content.str("type") == "video") "[视频通话]" else "[语音通话]"
        else -> "[消息]"
    }

    fun memberInfo(g: Group, uid: String, viewer: String): LinkedHashMap<String, Any?> {
        val u = users[uid]
        return linkedMapOf("user_id" to uid, "type" to g.role(uid), "avatar" to (u?.avatar ?: ""),
            "nickname" to (u?.nickname ?: ""), "remark" to remarkFor(viewer, uid),
            "is_ban_msg" to (g.members[uid]?.ban ?: 0))
    }

    fun groupApplyView(a: GroupApply): LinkedHashMap<String, Any?> {
        val u = users[a.userId]
        val inv = users[a.inviteUserId]
        val aud = users[a.auditUserId]
        return linkedMapOf("id" to a.id, "group_id" to a.groupId, "user_id" to a.userId,
            "invite_user_id" to a.inviteUserId, "audit_user_id" to a.auditUserId,
            "user_status" to a.userStatus, "admin_status" to a.adminStatus, "content" to a.content,
            "user_avatar" to (u?.avatar ?: ""), "user_nickname" to (u?.nickname ?: ""),
            "invite_user_avatar" to (inv?.avatar ?: ""), "invite_user_nickname" to (inv?.nickname ?: ""),
            "audit_user_avatar" to (aud?.avatar ?: ""), "audit_user_nickname" to (aud?.nickname ?: ""),
            "group_name" to (groups[a.groupId]?.name ?: ""), "create_time" to fmt(a.time))
    }

    companion object {
        val NOT_COUNTED = setOf("tip", "livekit", "read", "my_read", "evacuate")
        private val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        /** Times are "yyyy-MM-dd HH:mm:ss" in the JVM default zone, read at each call. */
        fun fmt(millis: Long): String =
            LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME)

        fun now() = fmt(System.currentTimeMillis())

        fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().also { o ->
            pairs.forEach { (k, v) ->
                when (v) {
                    null -> {}
                    is String -> o.addProperty(k, v)
                    is Number -> o.addProperty(k, v)
                    is Boolean -> o.addProperty(k, v)
                    is JsonObject -> o.add(k, v)
                    else -> o.add(k, Gson().toJsonTree(v))
                }
            }
        }
    }
}

fun JsonObject.str(key: String): String {
    val e = get(key) ?: return ""
    return if (e.isJsonPrimitive) e.asString else if (e.isJsonNull) "" else e.toString()
}

fun JsonObject.put(key: String, value: Any) = when (value) {
    is String -> addProperty(key, value)
    is Number -> addProperty(key, value)
    else -> add(key, JsonPrimitive(value.toString()))
}

/** Small province → city → district tree for api/area and the profile's place names. */
object Areas {
    private fun area(id: Int, level: Int, name: String, vararg kids: Map<String, Any?>): Map<String, Any?> =
        linkedMapOf("id" to id, "level" to level, "name" to name, "list" to if (kids.isEmpty()) null else kids.toList())

    val tree: List<Map<String, Any?>> = listOf(
        area(110000, 1, "北京市", area(110100, 2, "北京市", area(110101, 3, "东城区"), area(110105, 3, "朝阳区"), area(110108, 3, "海淀区"))),
        area(310000, 1, "上海市", area(310100, 2, "上海市", area(310101, 3, "黄浦区"), area(310115, 3, "浦东新区"))),
        area(440000, 1, "广东省",
            area(440100, 2, "广州市", area(440103, 3, "荔湾区"), area(440106, 3, "天河区")),
            area(440300, 2, "深圳市", area(440304, 3, "福田区"), area(440305, 3, "南山区"))),
        area(330000, 1, "浙江省", area(330100, 2, "杭州市", area(330102, 3, "上城区"), area(330106, 3, "西湖区"))),
    )

    private val names = HashMap<Int, String>()
    private val levels = HashMap<Int, Int>()

    init {
        fun walk(list: List<Map<String, Any?>>?) {
            list?.forEach {
                names[it["id"] as Int] = it["name"] as String
                levels[it["id"] as Int] = it["level"] as Int
                @Suppress("UNCHECKED_CAST") walk(it["list"] as List<Map<String, Any?>>?)
            }
        }
        walk(tree)
    }

    fun name(id: Int) = names[id] ?: ""
    fun check(id: Int, level: Int) { if (id != 0 && levels[id] != level) fail("地区不存在") }
}
