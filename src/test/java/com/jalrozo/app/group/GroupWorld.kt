/*
 * Builds the fixtures the group tests need through the stub server's HTTP API: users with distinct
 * mobiles, friendships, groups the owner creates and then names, and applications or invitations.
 * It then drives the app by opening the main activity on the group tab, connecting its WebSocket,
 * finding a group's row in the tab's list and opening its chat. Lists are read by forcing a tall
 * fixed-size layout and joining each row's texts. The server's store is shared with the server, so
 * reads of it hold its lock.
 */
package com.jalrozo.app.group

import com.jalrozo.app.testing.AppHost.texts
import com.jalrozo.app.testing.ServerApi
import com.jalrozo.app.testing.TestUser as U
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jalrozo.app.R
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.group.GroupFragment
import com.jalrozo.app.ui.main.MainActivity
import com.jalrozo.app.websocket.WebSocketService
import com.jalrozo.app.websocket.WsConnect
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Users and groups of the group tests, made through the stub server's HTTP API, and the ways into the app. */
object GroupWorld {
    /**
     * Holds the id that the group API calls take, the group's chat id, and the name the owner gave
     * it, which is what the group tab's row is matched on.
     */
    class G(val id: String, val chatId: String, val name: String)

    /**
     * Counter behind the mobile numbers, shared by every caller in the process, so users made by
     * different tests in one run never share a mobile.
     */
    private var seq = 0
    val store get() = AppHost.server.store

    /** Registers a user (api/user/register) and names it (api/user/info). */
    fun user(nickname: String): U {
        // The counter is raised before formatting, so the first user gets "13911110001", the
        // second "13911110002", and so on.
        val mobile = "1391111%04d".format(++seq)
        return ServerApi.register(mobile, nickname)
    }

    fun call(token: String?, path: String, body: Map<String, Any?>? = null) = ServerApi.call(token, path, body)

    /**
     * Returns the reply's "data" object without looking at the reply's code.
     */
    fun data(token: String, path: String): JsonObject = call(token, path).getAsJsonObject("data")

    /** Friends without verification: b lets anyone add it, a adds b, b asks for verification again. */
    fun befriend(a: U, b: U) = ServerApi.befriend(a, b)

    /** A group of [owner] with [members], named [name] by the owner */
    fun group(owner: U, members: List<U>, name: String): G {
        // The owner is given by the token, and only the other members' ids are sent. The server's
        // default name is then replaced by a second update call, so the returned G carries the
        // name the server holds after both calls.
        val d = call(owner.token, "api/group/create", mapOf("user_list" to members.map { it.id })).getAsJsonObject("data")
        val id = d.get("id").asString
        call(owner.token, "api/group/update", mapOf("id" to id, "name" to name))
        return G(id, d.get("chat_id").asString, name)
    }

    /**
     * Both calls return the server's reply unchanged, so a test can check its code itself.
     */
    fun apply(u: U, g: G, content: String) = call(u.token, "api/group/apply", mapOf("id" to g.id, "content" to content))
    fun invite(from: U, g: G, to: U, content: String) =
        call(from.token, "api/group/inviteUser", mapOf("id" to g.id, "user_list" to listOf(to.id), "content" to content))

    /**
     * The store is read under its own lock because the stub server may change it from another
     * thread. The !! fails the test at once for an unknown group id.
     */
    fun isMember(u: U, g: G): Boolean = synchronized(store) { store.groups[g.id]!!.members.containsKey(u.id) }

    /** The app's start for [me], on the group tab */
    fun openMain(me: U): MainActivity = AppHost.openMain(me, R.id.lin_pay)

    /** The WebSocket the app's start asked for, connected */
    fun connect(me: U) {
        // Starts the service, runs the services Robolectric has queued as started, and then waits
        // on both ends: the client reports a connection and the server lists the user as online,
        // so later pushes reach the app.
        WebSocketService.start(RuntimeEnvironment.getApplication())
        AppHost.runStartedServices()
        AppHost.waitUntil { WsConnect.isConnected() && synchronized(store) { store.online(me.id) } }
    }

    /**
     * Takes the first GroupFragment attached to the activity. requireView throws if that
     * fragment's view has not been created.
     */
    fun groupTab(main: MainActivity): View =
        main.supportFragmentManager.fragments.filterIsInstance<GroupFragment>().first().requireView()

    /** The group tab's row of [g] opens its chat */
    fun openGroupChat(main: MainActivity, g: G): GroupChatActivity {
        val rv = groupTab(main).findViewById<RecyclerView>(R.id.rv_groups)
        // The list loads from the server asynchronously, so the click waits until some row starts
        // with the group's name. row() then takes the first row that contains the name.
        waitRows(rv) { r -> r.any { it.startsWith(g.name) } }
        row(rv, g.name).performClick()
        return open(main, GroupChatActivity::class.java)
    }

    /** The next activity [from] started, checked to be [cls] */
    fun next(from: Activity, cls: Class<*>) = AppHost.next(from, cls)

    fun <T : Activity> open(from: Activity, cls: Class<T>) = AppHost.open(from, cls)

    /** The texts of the rows of a list now laid out, the row's TextViews joined by " | " */
    fun rows(rv: RecyclerView): List<String> {
        // The list is given a 10000 px height so the RecyclerView binds every row that fits, not
        // only the rows a small test window would hold. childCount then counts those bound rows.
        layout(rv, 10000)
        return (0 until rv.childCount).map { i -> texts(rv.getChildAt(i)).joinToString(" | ") }
    }

    private fun layout(rv: RecyclerView, h: Int) {
        // A list that has never been laid out has width 0, so at least 720 px is used to give its
        // rows room to measure.
        val w = rv.width.coerceAtLeast(720)
        rv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        // Keeps the list's current left and top edges, and sets only its size.
        rv.layout(rv.left, rv.top, rv.left + w, rv.top + h)
    }

    /** Waits until the rows of [rv] satisfy [ok]; on time-out says what the list and the last toast showed */
    fun waitRows(rv: RecyclerView, ok: (List<String>) -> Boolean) {
        try {
            // waitUntil's time-out arrives here as an IllegalStateException. It is rethrown as an
            // AssertionError that carries the rows and the latest toast, because they usually show
            // why the list never matched.
            AppHost.waitUntil { ok(rows(rv)) }
        } catch (e: IllegalStateException) {
            throw AssertionError("rows ${rows(rv)}, toast ${toast()}", e)
        }
    }

    /** The row showing [text] */
    fun row(rv: RecyclerView, text: String): View {
        layout(rv, 10000)
        // Takes the first row whose texts contain the given text, so "Mia" also matches a row
        // reading "Mia | …". When no row matches, first throws NoSuchElementException.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).any { t -> t.contains(text) } }
    }

    fun text(v: View, id: Int): String = v.findViewById<TextView>(id).text.toString()

    /** The open dialog fragment of an activity */
    fun dialog(activity: FragmentActivity): DialogFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last { it.dialog?.isShowing == true }

    /** Waits for the confirm dialog, types [input] into it and taps its confirm button */
    fun answerDialog(activity: FragmentActivity, input: String) {
        // The lookup is repeated on each check because the dialog fragment may be added after the
        // wait starts. Only a BaseConfirmDialog that is showing counts, and the last one wins when
        // there are several.
        fun open() = activity.supportFragmentManager.fragments.filterIsInstance<BaseConfirmDialog>().lastOrNull { it.dialog?.isShowing == true }
        AppHost.waitUntil { open() != null }
        val d = open()!!.requireDialog()
        // The views are looked up through the dialog, because a dialog's content is not part of
        // the activity's view tree.
        d.findViewById<EditText>(R.id.et_input).setText(input)
        d.findViewById<View>(R.id.btn_confirm).performClick()
    }

    /**
     * Returns null when no toast has been shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

}
