/*
 * Test helpers for the home-list tests. They build users, friendships, groups and messages
 * directly in the stub server's Store while holding its lock, and they call the server's HTTP API
 * as another device of a user. They also start the app as a fresh process and read what the home
 * page shows. freshProcess clears what an earlier test left in process-wide objects and in the
 * database, and openMain runs it before each start. start records the main activity in lastMain,
 * which until uses to describe the home list when a wait times out.
 */
package com.jalrozo.app.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalrozo.app.R
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.home.ChatListAdapter
import com.jalrozo.app.ui.home.HomeFragment
import com.jalrozo.app.ui.main.MainActivity
import com.jalrozo.app.ui.splash.SplashActivity
import com.jalrozo.app.ui.widget.InAppNotification
import com.jalrozo.app.websocket.WebSocketService
import com.jalrozo.app.websocket.WsConnect
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.Chat
import stubserver.Group
import stubserver.Msg
import stubserver.Store
import stubserver.StubServer
import stubserver.User
import kotlin.random.Random

/** People and chats of these tests on the stub server, the app's start, and what the home page shows. */
internal object Convo {
    /**
     * A getter, so it always reads the store of the server AppHost currently runs.
     */
    val store get() = AppHost.server.store
    /**
     * One client is shared by api() and goOnline().
     */
    private val http = OkHttpClient()

    /**
     * Store access here always holds the store's monitor, the same lock for every helper of this
     * object.
     */
    fun user(nick: String): User = synchronized(store) {
        var mobile: String
        // Draws random eight-digit numbers after the prefix until no user has the number; the lock
        // keeps the check and createUser together.
        do mobile = "137%08d".format(Random.nextInt(100_000_000)) while (store.userByMobile(mobile) != null)
        // Every user gets the same seed password, so signing in needs only the mobile number.
        store.createUser(mobile, StubServer.SEED_PASSWORD, nick)
    }

    /** Friends, with their private chat */
    fun befriend(a: User, b: User): Chat = synchronized(store) { store.befriend(a.id, b.id); store.privateChat(a.id, b.id) }

    fun group(owner: User, members: List<User>, name: String): Chat = synchronized(store) {
        // The group's chat gets a tip message right after creation, so the chat has a last message
        // from the start.
        store.chatOfGroup(store.createGroup(owner.id, members.map { it.id }, name)).also { store.tip(it, "群聊已创建") }
    }

    /**
     * `!!` throws when the chat is not the chat of a known group.
     */
    fun groupOf(chat: Chat): Group = synchronized(store) { store.groups[chat.groupId]!! }

    fun systemChat(u: User): Chat = synchronized(store) { store.chat(u.systemChatId) }

    /** A message stored by the server itself (pushed to open sockets as the server does) */
    fun post(chat: Chat, from: User?, text: String, type: String = "text", title: String? = null): Msg = synchronized(store) {
        // A null sender is stored as an empty id, which is how server notices are posted; a null
        // title is passed on unchanged.
        store.postMessage(chat, from?.id ?: "", type, Store.obj("text" to text, "title" to title))
    }

    /** [who]'s own app calling the server's HTTP API; the answer's data */
    fun api(who: User, path: String, body: Map<String, Any?>? = null): JsonObject {
        // The token is the one the server issues for the user's mobile, sent in a header named
        // token.
        val b = Request.Builder().url("${AppHost.server.baseUrl}/$path").header("token", AppHost.server.tokenFor(who.mobile))
        // With a body the call is a JSON POST; without one it stays a GET.
        if (body != null) b.post(Gson().toJson(body).toRequestBody("application/json".toMediaType()))
        // use() closes the response, and `!!` throws if the response has no body.
        val answer = http.newCall(b.build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        // Any code other than 0 fails the test, with the whole answer as the message.
        assertEquals(answer.toString(), 0, answer.get("code").asInt)
        // A missing or non-object data becomes an empty JsonObject, so callers reading a field get
        // null rather than a cast error.
        return answer.get("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    }

    /** [from] sends a text from their app; the new message's id */
    fun send(from: User, chat: Chat, text: String, type: String = "text"): String =
        api(from, "api/chat/sendMsg", mapOf("id" to chat.id, "type" to type, "content" to mapOf("text" to text)))
            .getAsJsonObject("info").get("id").asString

    /** Another device of [u] holding a socket to the server, so that [u] is online */
    fun goOnline(u: User): WebSocket = http.newWebSocket(
        Request.Builder().url(AppHost.server.webSocketUrl(AppHost.server.tokenFor(u.mobile))).build(), object : WebSocketListener() {})

    /**
     * Online as the store records it, which follows sockets being opened and closed.
     */
    fun online(u: User) = synchronized(store) { store.online(u.id) }

    /** What a new process of the app starts without: the objects that outlive a test, and the device's database */
    fun freshProcess() {
        val app = RuntimeEnvironment.getApplication()
        // Drops the app's socket before the state it would update is cleared.
        WsConnect.disconnect()
        UserViewModel.logout()
        ChatViewModel.stopOnlineStatusPolling()
        ChatViewModel.currentChatId = null
        AppHost.forgetChatList()
        ChatRepository.clearAllMessageCache()
        // clearAllData suspends; runBlocking returns only once the database is emptied.
        runBlocking { ChatRepository.clearAllData() }
        WebSocketService.stop(app)
        noBanner()
        // Cleared so that a time-out in a later test does not describe a screen from this one.
        lastMain = null
    }

    /** A new process's in-app banner: none shown, none waiting (a test may end while one shows) */
    private fun noBanner() {
        val c = InAppNotification::class.java
        // These fields are static, so they are read and written with a null receiver; renaming
        // them in InAppNotification makes these lines throw NoSuchFieldException.
        c.getDeclaredField("isShowingNotification").apply { isAccessible = true }.setBoolean(null, false)
        c.getDeclaredField("currentNotificationView").apply { isAccessible = true }.set(null, null)
        (c.getDeclaredField("messageQueue").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    }

    /** The app's start for [me], signed in: the splash opens the main screen and goes */
    fun openMain(me: User): ActivityController<MainActivity> {
        // Reset comes before signIn, so logout cannot undo the new sign-in.
        freshProcess()
        AppHost.signIn(me.mobile)
        UserConfig.savePrivacyAgreed()
        return start()
    }

    /** The launcher's splash opening the main screen of the signed-in user */
    fun start(): ActivityController<MainActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Idles so the splash can start MainActivity, which next() then asserts.
        AppHost.idle(2)
        val intent = next(splash.get(), MainActivity::class.java)
        // The splash is taken through its end, as it is when it finishes.
        splash.pause().stop().destroy()
        // lastMain is set before idling, so a wait that times out can already report this screen's
        // list.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { lastMain = it.get(); AppHost.idle() }
    }

    /** The socket that WebSocketService keeps, connected for [me] */
    fun connect(me: User) {
        val app = RuntimeEnvironment.getApplication()
        WebSocketService.start(app)
        // Robolectric does not run started services on its own; this runs WebSocketService's
        // start.
        AppHost.runStartedServices()
        // Waits for both sides: the app's socket reports connected and the store counts me online.
        until { WsConnect.isConnected() && online(me) }
    }

    fun next(from: Activity, cls: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        // A null intent fails here, because its class name compares as null.
        assertEquals(cls.name, intent?.component?.className)
        return intent
    }

    /**
     * single() throws unless exactly one HomeFragment is attached.
     */
    fun home(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    fun list(main: MainActivity): RecyclerView = home(main).requireView().findViewById(R.id.rv_chat_list)

    /** The conversations the home list holds, in order */
    fun rows(main: MainActivity): List<ChatItem> = (list(main).adapter as ChatListAdapter).currentList

    /** The row of a conversation, scrolled to as a finger would, or null */
    fun row(main: MainActivity, chat: Chat): View? {
        // Position in the adapter's current list, so a chat not in the list returns null without
        // touching the view.
        val i = rows(main).indexOfFirst { it.id == chat.id }
        if (i < 0) return null
        val rv = list(main)
        // A row already bound is returned without scrolling.
        rv.findViewHolderForAdapterPosition(i)?.let { return it.itemView }
        rv.scrollToPosition(i)
        // Idles so the scroll lays out and binds the row at position i.
        AppHost.idle()
        return rv.findViewHolderForAdapterPosition(i)?.itemView
    }

    /** AppHost.waitUntil, telling on a time-out [state], or what the last main screen's home list held */
    fun until(state: (() -> Any?)? = null, done: () -> Boolean) = try {
        // A time-out of AppHost.waitUntil arrives as IllegalStateException and is rethrown as
        // AssertionError, carrying the state lambda's text or, without one, lastMain's rows and
        // three badges.
        AppHost.waitUntil(done = done)
    } catch (e: IllegalStateException) {
        val shown = state?.invoke() ?: lastMain?.let { m ->
            rows(m).joinToString("; ") { "${it.id} ${it.name} ${it.msg?.content?.get("text")} unread=${it.not_read_num}" } +
                " | badges ${badge(m)} ${badge(m, R.id.tv_friend_badge)} ${badge(m, R.id.tv_group_badge)}"
        }
        throw AssertionError("timed out; $shown", e)
    }

    var lastMain: MainActivity? = null

    /**
     * What ActivityThread keeps and Robolectric does not: the paused flag of each activity's record
     * (InAppNotification looks for the one not paused)
     */
    fun recordPausedActivities() {
        // Reaches ActivityThread's record map through reflection, because Robolectric leaves the
        // records' paused flag unset.
        val thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null)
        val records = thread.javaClass.getDeclaredField("mActivities").apply { isAccessible = true }.get(thread) as Map<*, *>
        for (r in records.values) {
            val activity = r!!.javaClass.getDeclaredField("activity").apply { isAccessible = true }.get(r) as? LifecycleOwner
            val resumed = activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true
            // A record counts as paused unless its activity is at least RESUMED; a record whose
            // activity is not a LifecycleOwner is marked paused.
            r.javaClass.getDeclaredField("paused").apply { isAccessible = true }.setBoolean(r, !resumed)
        }
    }

    /** A shown text of a view, or null */
    fun text(v: View?, id: Int): String? = v?.findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString()

    fun preview(main: MainActivity, chat: Chat) = text(row(main, chat), R.id.tv_last_msg)

    fun badge(main: MainActivity, id: Int = R.id.tv_chat_badge) = text(main.window.decorView, id)

    fun findText(root: View, text: String): TextView? {
        // Subtrees that are not shown are skipped, so hidden text never matches.
        if (!root.isShown) return null
        if (root is TextView && root.text?.toString() == text) return root
        // Depth-first, returning the first exact match.
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The view a finger on [v] taps: the nearest one that listens for clicks */
    fun tap(v: View) {
        var cur = v
        // Climbs parents until a view has a click listener; reaching a parent that is not a View
        // throws ClassCastException.
        while (!cur.hasOnClickListeners()) cur = cur.parent as View
        cur.performClick()
        AppHost.idle()
    }

    fun shows(activity: Activity, text: String) = findText(activity.window.decorView, text) != null
}
