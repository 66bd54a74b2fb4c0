/*
 * Builds test data straight in the stub server's in-memory store and opens chat screens from
 * hand-made intents, so the login and home-list path is bypassed. Every store access holds the
 * store's monitor, which serialises it with other code that locks the same object. A message's row
 * is found by polling the adapter for its id and scrolling there so a view holder gets bound.
 * Reading and tapping then walk the visible view tree by text, and started screens are read from
 * the activity's shadow.
 */
package com.jalrozo.app.forward

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalrozo.app.R
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.ChatAdapter
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubserver.Chat
import stubserver.Group
import stubserver.Msg
import stubserver.Store
import stubserver.StubServer
import stubserver.User
import java.util.concurrent.atomic.AtomicInteger

/**
 * Helpers for the forward and call tests: users of their own on the stub server (so no test
 * depends on the seeded state), chat screens opened with the extras HomeFragment puts, and
 * clicks on what a person sees.
 */
object ChatWorld {
    /**
     * Starts from a clock-derived value below 10,000,000 so numbers differ between runs.
     * incrementAndGet gives each user a distinct number.
     */
    private val seq = AtomicInteger((System.nanoTime() % 10_000_000).toInt())
    val store: Store get() = AppHost.server.store

    /** A user who can sign in with [StubServer.SEED_PASSWORD] */
    fun user(nickname: String): User = synchronized(store) {
        // The mobile is 139 plus the counter padded to eight digits; for example, 42 gives
        // 13900000042.
        store.createUser("139%08d".format(seq.incrementAndGet()), StubServer.SEED_PASSWORD, nickname)
    }

    /**
     * Returns the private chat the store holds for the pair after befriending them, both under one
     * lock.
     */
    fun befriend(a: User, b: User): Chat = synchronized(store) { store.befriend(a.id, b.id); store.privateChat(a.id, b.id) }

    fun group(owner: User, others: List<User>, name: String): Group =
        synchronized(store) { store.createGroup(owner.id, others.map { it.id }, name) }

    fun chatOf(g: Group): Chat = synchronized(store) { store.chatOfGroup(g) }

    fun post(chat: Chat, from: User, type: String, vararg content: Pair<String, Any?>): Msg =
        synchronized(store) { store.postMessage(chat, from.id, type, Store.obj(*content)) }

    /**
     * The list is copied under the lock, so callers iterate a snapshot.
     */
    fun messages(chat: Chat): List<Msg> = synchronized(store) { chat.msgs.toList() }

    /** Calls the server's HTTP API as [mobile] would, e.g. another device of that user */
    fun api(mobile: String, path: String, body: Map<String, Any?>): JsonObject {
        // The path is appended to the server's base URL. The user's token goes in the token header
        // and the body is sent as JSON.
        val request = Request.Builder().url("${AppHost.server.baseUrl}/$path")
            .header("token", AppHost.server.tokenFor(mobile))
            .post(Gson().toJson(body).toRequestBody("application/json".toMediaType())).build()
        // use() closes the response. The !! fails the test when there is no body.
        OkHttpClient().newCall(request).execute().use { return Gson().fromJson(it.body!!.string(), JsonObject::class.java) }
    }

    /** The private chat as HomeFragment opens it */
    fun openPrivateChat(chat: Chat, friend: User): ChatActivity {
        // The chat_type here is 2, while the group intent below uses 3. Both intents carry the
        // same locate_to_mention flag.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("chat_id", chat.id).putExtra("chat_name", friend.nickname).putExtra("chat_avatar", "")
            .putExtra("chat_type", 2).putExtra("chat_user_id", friend.id).putExtra("user_id", friend.id)
            .putExtra("locate_to_mention", false).putExtra("is_online", false)
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    /** The group chat as HomeFragment opens it */
    fun openGroupChat(g: Group): GroupChatActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupChatActivity::class.java)
            .putExtra("chat_id", g.chatId).putExtra("group_id", g.id).putExtra("group_name", g.name)
            .putExtra("chat_avatar", "").putExtra("chat_type", 3).putExtra("member_count", 0)
            .putExtra("locate_to_mention", false).putExtra("is_quit", 0)
        return Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().get()
    }

    /** The row of a server message once the chat shows it */
    fun rowOf(activity: ChatActivity, msg: Msg): View {
        val rv = activity.findViewById<RecyclerView>(R.id.rv_messages)
        var row: View? = null
        // Each poll looks the message up by its id as a string and scrolls to it so the holder
        // gets bound. It retries until a view holder exists at that position.
        AppHost.waitUntil {
            val pos = (rv.adapter as ChatAdapter).getCurrentList()
                .indexOfFirst { it is ChatAdapter.ChatItem.MsgItem && it.msg.id == msg.id.toString() }
            if (pos >= 0) {
                rv.scrollToPosition(pos)
                row = rv.findViewHolderForAdapterPosition(pos)?.itemView
            }
            row != null
        }
        return row!!
    }

    /** The texts a person reads on a message's row */
    fun rowText(activity: ChatActivity, msg: Msg): String = texts(rowOf(activity, msg))

    private fun texts(view: View): String = when {
        // Views that are not visible add nothing. Each visible TextView adds its text and a
        // newline, in depth-first order.
        view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString() + "\n"
        view is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }

    /** Long-presses a message and taps an entry of its popup (R.id.ll_forward, ll_more_check...) */
    fun messageAction(activity: ChatActivity, msg: Msg, action: Int) {
        // The popup is the latest one the application shadow recorded, and the action id is looked
        // up in its content.
        rowOf(activity, msg).performLongClick()
        val popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(action).performClick()
        AppHost.idle()
    }

    /** Taps the clickable view that shows [text] (a list row, a button) */
    fun clickText(root: View, text: String) {
        var view: View = findText(root, text) ?: error("no \"$text\" on screen")
        // Climbs from the text view to the first ancestor with a click listener, so the tap
        // reaches the row or button that handles it.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        AppHost.idle()
    }

    fun findText(view: View, text: String): TextView? {
        if (view.visibility != View.VISIBLE) return null
        // Only an exact match of the whole text counts. The first match in depth-first order wins,
        // and hidden subtrees are skipped.
        if (view is TextView && view.text?.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call sees the next start.
     */
    fun nextStarted(activity: Activity): Intent =
        org.robolectric.Shadows.shadowOf(activity).nextStartedActivity ?: error("nothing started")
}
