package com.jalrozo.app.friend

import com.jalrozo.app.testing.ServerApi
import com.jalrozo.app.testing.TestUser as U
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jalrozo.app.R
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.friend.FriendFragment
import com.jalrozo.app.ui.main.MainActivity
import com.jalrozo.app.ui.splash.SplashActivity
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.robolectric.Robolectric

/** Test users of this package, made through the stub server's HTTP API, and the way into the app. */
object Friends {

    private val http = ServerApi.http
    private var seq = 0

    /** Registers a user (api/user/register) and names it (api/user/info). */
    fun create(nickname: String): U {
        val mobile = "1391010%04d".format(++seq)
        return ServerApi.register(mobile, nickname)
    }

    fun call(token: String?, path: String, body: Map<String, Any?>? = null) = ServerApi.call(token, path, body)

    fun data(token: String, path: String): JsonObject = call(token, path).getAsJsonObject("data")

    /** Friends without verification: b lets anyone add it, a adds b, b asks for verification again. */
    fun befriend(a: U, b: U) {
        call(b.token, "api/user/info", mapOf("is_friend_auth" to 0))
        call(a.token, "api/friend/apply", mapOf("id" to b.id, "content" to ""))
        call(b.token, "api/user/info", mapOf("is_friend_auth" to 1))
    }

    fun apply(from: U, to: U, content: String) = call(from.token, "api/friend/apply", mapOf("id" to to.id, "content" to content))

    /** u's row in me's friend list on the server, or null */
    fun friendRow(me: U, u: U): JsonObject? = data(me.token, "api/friend/list?page_size=100").getAsJsonArray("list")
        .map { it.asJsonObject }.firstOrNull { it.get("friend_user_id").asString == u.id }

    /** A live WebSocket of [u], so the server counts it online */
    fun goOnline(u: U): WebSocket = http.newWebSocket(Request.Builder().url(AppHost.server.webSocketUrl(u.token)).build(),
        object : WebSocketListener() {})

    /**
     * The app's start for a signed-in user: the previous user logged out (UserViewModel keeps its state
     * across tests of one run), [me] signed in, the splash opens the main screen, and its friend tab is tapped.
     */
    fun openMain(me: U): MainActivity {
        UserViewModel.logout()
        AppHost.signIn(me.mobile)
        UserConfig.savePrivacyAgreed()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.idle(2)
        val main = Robolectric.buildActivity(MainActivity::class.java, next(splash, MainActivity::class.java)).setup().get()
        main.findViewById<View>(R.id.lin_market).performClick()
        AppHost.idle()
        return main
    }

    fun friendFragment(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<FriendFragment>().first()

    /** The next activity [from] started, checked to be [cls] */
    fun next(from: Activity, cls: Class<*>) = AppHost.next(from, cls)

    fun <T : Activity> open(from: Activity, cls: Class<T>) = AppHost.open(from, cls)

    /** The texts of the rows of a list now laid out, the row's TextViews joined by " | " */
    fun rows(rv: RecyclerView): List<String> {
        val l = rv.left; val t = rv.top; val w = rv.width.coerceAtLeast(320); val h = rv.height
        layout(rv, l, t, w, 10000)
        return (0 until rv.childCount).map { i -> texts(rv.getChildAt(i)).joinToString(" | ") }.also { layout(rv, l, t, w, h) }
    }

    private fun layout(v: View, l: Int, t: Int, w: Int, h: Int) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        v.layout(l, t, l + w, t + h)
    }

    /** The row showing [text], the list laid out tall enough to show it */
    fun row(rv: RecyclerView, text: String): View {
        layout(rv, rv.left, rv.top, rv.width.coerceAtLeast(320), 10000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).contains(text) }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The open dialog fragment of an activity */
    fun dialog(activity: FragmentActivity): DialogFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last { it.dialog?.isShowing == true }
}
