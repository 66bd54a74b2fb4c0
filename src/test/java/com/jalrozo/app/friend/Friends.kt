/*
 * Helpers for the friend tests. Users and relations are made on the stub server through ServerApi,
 * replies are read as Gson JSON, and the app is driven through AppHost. RecyclerViews are laid out
 * by hand so their rows can be read. A test makes its users first, then opens the app with
 * openMain and moves between screens with next or open.
 */
package com.jalrozo.app.friend

import com.jalrozo.app.testing.AppHost.texts
import com.jalrozo.app.testing.ServerApi
import com.jalrozo.app.testing.TestUser as U
import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jalrozo.app.R
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.friend.FriendFragment
import com.jalrozo.app.ui.main.MainActivity
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/** Test users of this package, made through the stub server's HTTP API, and the way into the app. */
object Friends {

    private val http = ServerApi.http
    /**
     * Counts create calls so that each user gets its own mobile number.
     */
    private var seq = 0

    /** Registers a user (api/user/register) and names it (api/user/info). */
    fun create(nickname: String): U {
        // The count is zero-padded to four digits, so the third user's number ends in 0003.
        val mobile = "1391010%04d".format(++seq)
        return ServerApi.register(mobile, nickname)
    }

    fun call(token: String?, path: String, body: Map<String, Any?>? = null) = ServerApi.call(token, path, body)

    fun data(token: String, path: String): JsonObject = call(token, path).getAsJsonObject("data")

    /** Friends without verification: b lets anyone add it, a adds b, b asks for verification again. */
    fun befriend(a: U, b: U) = ServerApi.befriend(a, b)

    fun apply(from: U, to: U, content: String) = call(from.token, "api/friend/apply", mapOf("id" to to.id, "content" to content))

    /** u's row in me's friend list on the server, or null */
    fun friendRow(me: U, u: U): JsonObject? = data(me.token, "api/friend/list?page_size=100").getAsJsonArray("list")
        .map { it.asJsonObject }.firstOrNull { it.get("friend_user_id").asString == u.id }

    /** A live WebSocket of [u], so the server counts it online */
    fun goOnline(u: U): WebSocket = http.newWebSocket(Request.Builder().url(AppHost.server.webSocketUrl(u.token)).build(),
        object : WebSocketListener() {})

    /** The app's start for [me], on the friend tab */
    fun openMain(me: U): MainActivity = AppHost.openMain(me, R.id.lin_market)

    /**
     * Throws if no FriendFragment is attached yet.
     */
    fun friendFragment(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<FriendFragment>().first()

    /** The next activity [from] started, checked to be [cls] */
    fun next(from: Activity, cls: Class<*>) = AppHost.next(from, cls)

    fun <T : Activity> open(from: Activity, cls: Class<T>) = AppHost.open(from, cls)

    /** The texts of the rows of a list now laid out, the row's TextViews joined by " | " */
    fun rows(rv: RecyclerView): List<String> {
        // The width is raised to at least 320 so rows still measure when the list has no width
        // yet. The old bounds are saved so they can be put back afterwards.
        val l = rv.left; val t = rv.top; val w = rv.width.coerceAtLeast(320); val h = rv.height
        // A 10000-pixel height makes the RecyclerView bind every row that fits, not only those on
        // screen, and childCount then counts them.
        layout(rv, l, t, w, 10000)
        return (0 until rv.childCount).map { i -> texts(rv.getChildAt(i)).joinToString(" | ") }.also { layout(rv, l, t, w, h) }
    }

    private fun layout(v: View, l: Int, t: Int, w: Int, h: Int) {
        // EXACTLY specs force the given size, whatever the view's layout params ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        v.layout(l, t, l + w, t + h)
    }

    /** The row showing [text], the list laid out tall enough to show it */
    fun row(rv: RecyclerView, text: String): View {
        // The tall layout is kept here, so the found row stays attached and clickable. One of its
        // TextViews must equal text exactly, or first throws.
        layout(rv, rv.left, rv.top, rv.width.coerceAtLeast(320), 10000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).contains(text) }
    }

    /** The open dialog fragment of an activity */
    fun dialog(activity: FragmentActivity): DialogFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last { it.dialog?.isShowing == true }
}
