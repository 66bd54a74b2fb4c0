// Stand-in for the app's backend, used by tests and local runs. Written from the app's own code
// (repo/API.kt, data/*.kt, websocket/*.kt), not the real server. This file: the HTTP server
// (okhttp MockWebServer with a routing Dispatcher), session tokens, the WebSocket, seeding, main.
package stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** One API call as seen by a handler: query + JSON body fields, and the caller's user id. */
class Req(val store: Store, val raw: RecordedRequest, val query: Map<String, String>, val body: JsonObject, val uid: String) {
    val me: User get() = store.user(uid)

    private fun el(k: String): JsonElement? =
        body.get(k)?.takeIf { !it.isJsonNull } ?: query[k]?.let { JsonPrimitive(it) }

    fun str(k: String): String? = el(k)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
    fun need(k: String): String = str(k)?.takeIf { it.isNotEmpty() } ?: fail("参数错误：缺少 $k")
    fun int(k: String): Int? = el(k)?.let { e ->
        if (e.isJsonPrimitive) e.asString.trim().toDoubleOrNull()?.toInt() ?: (if (e.asJsonPrimitive.isBoolean) (if (e.asBoolean) 1 else 0) else null)
        else null
    }
    fun flag(k: String): Int? = int(k)?.let { if (it == 0) 0 else 1 }
    /** A list of ids, given as a JSON array, a single value, or a comma-separated string. */
    fun list(k: String): List<String>? = el(k)?.let { e ->
        if (e.isJsonArray) e.asJsonArray.filter { !it.isJsonNull }.map { it.asString }
        else e.asString.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }
    fun page() = (int("page") ?: 1).coerceAtLeast(1)
    fun size(default: Int) = (int("page_size") ?: default).coerceIn(1, 1000)
}

typealias Handler = Req.() -> Any?

class Router {
    val routes = HashMap<String, Handler>()
    val public = HashSet<String>()
    fun get(path: String, open: Boolean = false, h: Handler) = add("GET", path, open, h)
    fun post(path: String, open: Boolean = false, h: Handler) = add("POST", path, open, h)
    private fun add(method: String, path: String, open: Boolean, h: Handler) {
        routes["$method $path"] = h
        if (open) public += "$method $path"
    }
}

fun <T> List<T>.page(page: Int, size: Int) = drop((page - 1) * size).take(size)

/**
 * The server. Tests: `StubServer().start()` (port 0 = free port, seeded) → [baseUrl]; read issued
 * SMS codes with [lastSmsCode]; [stop] at the end. All state lives in memory.
 */
class StubServer : AutoCloseable {
    val store = Store()
    private val router = Router()
    private var server: MockWebServer? = null
    var port = 0
        private set
    /** scheme://127.0.0.1:port, no trailing slash: what api/enterprise answers as `host`. */
    val baseUrl get() = store.baseUrl
    var seed: Seed? = null
        private set

    init {
        userRoutes(router, store)
        groupRoutes(router, store)
        chatRoutes(router, store)
        mediaRoutes(router, store)
    }

    @JvmOverloads
    fun start(port: Int = 0, seeded: Boolean = true): StubServer {
        val s = MockWebServer()
        s.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                try {
                    return handle(request)
                } finally {
                    while (s.takeRequest(0, TimeUnit.MILLISECONDS) != null) Unit // keep no request log
                }
            }
        }
        s.start(InetAddress.getByName("127.0.0.1"), port)
        server = s
        this.port = s.port
        store.baseUrl = "http://127.0.0.1:${s.port}"
        if (seeded && seed == null) seedDemo()
        return this
    }

    fun stop() {
        server?.let { runCatching { it.shutdown() } }
        server = null
    }

    override fun close() = stop()

    /** The newest SMS code that api/sms/send issued for this mobile, or null. */
    fun lastSmsCode(mobile: String): String? = synchronized(store) { store.lastSms[mobile] }

    /** A fresh session token for an existing user, without going through the login API. */
    fun tokenFor(mobile: String): String = synchronized(store) {
        store.issueToken((store.userByMobile(mobile) ?: fail("用户不存在")).id)
    }

    fun userId(mobile: String): String? = synchronized(store) { store.userByMobile(mobile)?.id }

    fun addEnterprise(code: String, name: String) = synchronized(store) { store.enterprises[code] = name }

    /** WebSocket URL the app builds: ws://127.0.0.1:port/api/websocket?group=chat&token=... */
    fun webSocketUrl(token: String) = baseUrl.replace("http://", "ws://") + "/api/websocket?group=chat&token=$token"

    // ---------------------------------------------------------------- HTTP

    private fun tokenOf(r: RecordedRequest): String? {
        r.getHeader("token")?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        r.getHeader("Authorization")?.trim()?.takeIf { it.isNotEmpty() }?.let {
            return if (it.startsWith("Bearer ", ignoreCase = true)) it.substring(7).trim() else it
        }
        return r.requestUrl?.queryParameter("token")?.takeIf { it.isNotEmpty() }
    }

    private fun json(code: Int, msg: String, data: Any?) = MockResponse().setResponseCode(200)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(store.gsonHttp.toJson(linkedMapOf("code" to code, "msg" to msg, "data" to data)))

    private fun handle(r: RecordedRequest): MockResponse {
        val url = r.requestUrl ?: return json(1, "请求无效", null)
        val path = url.encodedPath.trimStart('/').trimEnd('/')
        val method = (r.method ?: "GET").uppercase()
        if (path == "api/websocket") return webSocket(r)
        if (method == "GET" && path.startsWith("uploads/")) return synchronized(store) { serveUpload(store, r, path) }
        if (method == "GET" && path.startsWith("pages/")) return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<html><body><h3>${path.removePrefix("pages/")}</h3><p>Stub backend page.</p></body></html>")
        val key = "$method $path"
        val h = router.routes[key] ?: return json(1, "接口不存在", null).setResponseCode(404)
        val query = url.queryParameterNames.associateWith { url.queryParameter(it) ?: "" }
        val isMultipart = r.getHeader("Content-Type")?.startsWith("multipart/", true) == true
        val body = if (isMultipart) JsonObject() else runCatching {
            JsonParser.parseString(r.body.clone().readUtf8()).takeIf { it.isJsonObject }?.asJsonObject
        }.getOrNull() ?: JsonObject()
        return synchronized(store) {
            val uid = tokenOf(r)?.let { store.tokens[it] }?.takeIf { store.users[it]?.cancelled == false }
            if (uid == null && key !in router.public) return@synchronized json(-1, "登录已过期，请重新登录", null)
            try {
                json(0, "success", h(Req(store, r, query, body, uid ?: "")))
            } catch (e: ApiError) {
                json(e.code, e.message ?: "操作失败", null)
            } catch (e: Exception) {
                e.printStackTrace()
                json(1, "服务器错误：${e.message}", null)
            }
        }
    }

    // ---------------------------------------------------------------- WebSocket

    /**
     * One socket of a user. It is registered when the upgrade request is dispatched, before the
     * 101 answer goes out, so no push made right after the client's onOpen is lost; frames sent
     * before the server side opens are queued.
     */
    inner class Conn(val uid: String) {
        var ws: WebSocket? = null
        var closed = false
        private val created = System.currentTimeMillis()
        private val pending = ArrayList<String>()
        fun isLive() = !closed && (ws != null || System.currentTimeMillis() - created < 15_000)
        fun send(text: String) {
            if (closed) return
            val w = ws
            if (w != null) w.send(text) else pending += text
        }
        fun opened(w: WebSocket) {
            ws = w
            pending.forEach { w.send(it) }
            pending.clear()
        }
    }

    private fun webSocket(r: RecordedRequest): MockResponse {
        val upgrade = r.getHeader("Upgrade")?.equals("websocket", true) == true
        return synchronized(store) {
            val uid = tokenOf(r)?.let { store.tokens[it] }?.takeIf { store.users[it]?.cancelled == false }
            when {
                uid == null -> MockResponse().setResponseCode(401).setBody("invalid token")
                !upgrade -> json(1, "需要 WebSocket 升级请求", null).setResponseCode(400)
                else -> {
                    store.conns.values.forEach { l -> l.removeAll { !it.isLive() } }
                    val conn = Conn(uid)
                    store.conns.getOrPut(uid) { ArrayList() } += conn
                    MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                        override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(store) { conn.opened(webSocket) }
                        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                            drop(conn); webSocket.close(1000, null)
                        }
                        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = drop(conn)
                        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop(conn)
                    })
                }
            }
        }
    }

    private fun drop(conn: Conn) = synchronized(store) {
        conn.closed = true
        store.conns[conn.uid]?.remove(conn)
        Unit
    }

    // ---------------------------------------------------------------- seed

    class Seed(val alice: String, val bob: String, val carol: String, val privateChatId: String, val groupId: String, val groupChatId: String)

    /** Three users (password [SEED_PASSWORD]); Alice and Bob are friends with a private chat; all three share a group. */
    fun seedDemo(): Seed = synchronized(store) {
        seed?.let { return@synchronized it }
        val s = store
        val (a, b, c) = SEED_USERS.map { (mobile, nick) -> s.userByMobile(mobile) ?: s.createUser(mobile, SEED_PASSWORD, nick) }
        a.gender = 2; b.gender = 1; c.gender = 2
        a.sign = "Hello from Alice"
        s.befriend(a.id, b.id)
        val chat = s.privateChat(a.id, b.id)
        s.postMessage(chat, a.id, "text", Store.obj("text" to "你好，Bob"))
        s.postMessage(chat, b.id, "text", Store.obj("text" to "你好，Alice"))
        s.postMessage(chat, a.id, "text", Store.obj("text" to "今晚一起吃饭吗？"))
        val g = s.createGroup(a.id, listOf(b.id, c.id), "测试群")
        val gc = s.chatOfGroup(g)
        s.tip(gc, "${a.nickname}邀请${b.nickname}、${c.nickname}加入了群聊")
        s.postMessage(gc, b.id, "text", Store.obj("text" to "大家好"))
        Seed(a.id, b.id, c.id, chat.id, g.id, gc.id).also { seed = it }
    }

    companion object {
        const val ENTERPRISE_CODE = "test"
        const val SEED_PASSWORD = "123456"
        /** mobile to nickname of the seeded users, in order Alice, Bob, Carol. */
        val SEED_USERS = listOf("13800000001" to "Alice", "13800000002" to "Bob", "13800000003" to "Carol")

        /** Args: [port] (default 8080; 0 = any free port) [noseed]. Runs until killed. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toIntOrNull() ?: 8080
            val server = StubServer().start(port, seeded = args.none { it == "noseed" })
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
            println("Stub backend listening at ${server.baseUrl}")
            println("Enterprise code: $ENTERPRISE_CODE   (GET ${server.baseUrl}/api/enterprise?code=$ENTERPRISE_CODE)")
            println("WebSocket: ${server.baseUrl.replace("http", "ws")}/api/websocket?group=chat&token=<token>")
            server.seed?.let { sd ->
                println("Seeded users (password $SEED_PASSWORD):")
                SEED_USERS.zip(listOf(sd.alice, sd.bob, sd.carol)).forEach { (u, id) -> println("  ${u.first}  ${u.second}  id=$id") }
                println("Alice+Bob private chat id=${sd.privateChatId}; group id=${sd.groupId} chat id=${sd.groupChatId}")
            }
            Thread.currentThread().join()
        }
    }
}
