/*
 * Test helpers for the group-settings tests: they create users and groups on the stub server
 * through ServerApi, read the server's view of a group, and drive the app from its start to a
 * group chat and its settings page. Navigation goes step by step through Robolectric. openChat
 * goes through AppHost.openMain and the group list. openSettings builds the settings activity from
 * the intent the chat started. returnResult hands a finished page's result back to the page that
 * opened it. The list lookups first lay the RecyclerView out tall, so that text searches see every
 * row the adapter can bind.
 */
package com.jalrozo.app.groupset

import com.jalrozo.app.testing.AppHost.texts
import com.jalrozo.app.testing.ServerApi
import com.jalrozo.app.testing.TestUser as U
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jalrozo.app.R
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.chatPageSet.group.GroupSetActivity
import com.jalrozo.app.ui.group.GroupFragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Users and groups of this package, made through the stub server's HTTP API, and the way into the app. */
object Groups {
    /**
     * Ids come from api/group/create's answer; members holds only the users passed to group(),
     * never the owner.
     */
    class G(val id: String, val chatId: String, val owner: U, val members: List<U>)

    /**
     * Counter shared by every user() call of the test run and never reset here; it is advanced
     * before use, so the first number ends in 0001.
     */
    private var seq = 0

    /** Registers a user (api/user/register) and names it (api/user/info). */
    fun user(nickname: String): U {
        // The counter is zero-padded to four digits after a fixed prefix, so seq 7 gives the
        // prefix followed by 0007, and distinct counter values give distinct numbers.
        val mobile = "1391212%04d".format(++seq)
        return ServerApi.register(mobile, nickname)
    }

    /** A new group of [owner] with [members] (api/group/create) */
    fun group(owner: U, vararg members: U): G {
        // Only member ids are sent, and the owner is whoever owns the token; a missing id or
        // chat_id in the answer's data throws on the next line.
        val d = call(owner.token, "api/group/create", mapOf("user_list" to members.map { it.id })).getAsJsonObject("data")
        return G(d.get("id").asString, d.get("chat_id").asString, owner, members.toList())
    }

    /** Friends without verification: b lets anyone add it, a adds b, b asks for verification again. */
    fun befriend(a: U, b: U) = ServerApi.befriend(a, b)

    /**
     * Every server call of this object goes through here to ServerApi.call, and callers take what
     * they need from the answer's data.
     */
    fun call(token: String?, path: String, body: Map<String, Any?>? = null) = ServerApi.call(token, path, body)

    /** The group as [u] sees it (api/group/showInfo) */
    fun info(u: U, g: G): JsonObject = call(u.token, "api/group/showInfo?id=${g.id}").getAsJsonObject("data")

    /** user id → member row (type, is_ban_msg...) on the server */
    fun members(u: U, g: G): Map<String, JsonObject> = call(u.token, "api/group/userList?id=${g.id}&page_size=100")
        .getAsJsonObject("data").getAsJsonArray("list").associate { it.asJsonObject.get("user_id").asString to it.asJsonObject }

    /**
     * The app's start for [me]: signed in, the splash opens the main screen, the group tab is tapped and
     * the row of [g] opens its chat.
     */
    fun openChat(me: U, g: G): GroupChatActivity {
        // The tab passed is the one whose view has id lin_pay; the next line expects a
        // GroupFragment among the main screen's fragments once it is open, and first() throws if
        // there is none.
        val main = AppHost.openMain(me, R.id.lin_pay)
        val rv = main.supportFragmentManager.fragments.filterIsInstance<GroupFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.rv_groups)
        // The list shows my remark for the group when the server holds one, so an empty remark
        // falls back to the group's name.
        val name = info(me, g).let { it.get("remark").asString.ifEmpty { it.get("name").asString } }
        // until [me]'s list arrives, the tab may still show the previous user's group of the same name
        AppHost.waitUntil { UserViewModel.groupListLiveData.value?.any { it.id == g.id } == true }
        // The view model can hold the list before the adapter has laid it out, so this also waits
        // for a drawn row.
        AppHost.waitUntil { rows(rv).any { it.contains(name) } }
        // row() matches by containment, not equality, and takes the first row whose text contains
        // the name.
        row(rv, name).performClick()
        // Checks that the next started activity is GroupChatActivity and builds it.
        return open(main, GroupChatActivity::class.java)
    }

    /** The chat, its settings page and the intent the chat opened that page with */
    class Opened(val chat: GroupChatActivity, val set: GroupSetActivity, val intent: Intent) {
        /** The settings page's result handed back to the chat, as the system does when it finishes */
        fun backToChat() = returnResult(set, chat, intent)
    }

    /** From the chat's title-bar menu to the settings page, as GroupChatActivity opens it */
    fun openSettings(me: U, g: G): Opened {
        val chat = openChat(me, g)
        // The menu tap makes the chat start GroupSetActivity; next() reads that intent and fails
        // if another activity was started.
        chat.findViewById<View>(R.id.tv_menu).performClick()
        val intent = next(chat, GroupSetActivity::class.java)
        // setup() runs create, start and resume. The intent is kept because returnResult needs the
        // same request to route the result.
        val set = Robolectric.buildActivity(GroupSetActivity::class.java, intent).setup().get()
        // Members load asynchronously, so the page counts as open only once the member adapter has
        // at least one row.
        AppHost.waitUntil { set.binding.rvMembers.adapter!!.itemCount > 0 }
        return Opened(chat, set, intent)
    }

    /** [from] opened [cls] for a result: that page, and the intent to hand its result back with */
    fun <T : Activity> openForResult(from: Activity, cls: Class<T>): Pair<T, Intent> {
        val intent = next(from, cls)
        return Robolectric.buildActivity(cls, intent).setup().get() to intent
    }

    /** Hands the result [from] finished with back to [to], as the system does */
    fun returnResult(from: Activity, to: Activity, request: Intent) {
        // The shadow records the result code and intent that the page set before finishing.
        val sf = shadowOf(from)
        // Fails when the page never called finish, because a result is delivered only for a
        // finished page.
        assertTrue(from.isFinishing)
        // receiveResult matches the request intent to the request the opener made and calls the
        // opener's onActivityResult with the recorded result.
        shadowOf(to).receiveResult(request, sf.resultCode, sf.resultIntent)
        // Runs whatever the opener posted in response to the result before the test goes on.
        AppHost.idle()
    }

    /** Types [input] (when given) into the open BaseConfirmDialog and taps its confirm button */
    fun confirm(activity: FragmentActivity, input: String? = null) {
        // Idles first so that a dialog shown by a posted step is attached before it is looked up.
        AppHost.idle()
        // dialog() takes the last showing DialogFragment, and requireDialog throws when that
        // fragment has no dialog.
        val d = dialog(activity).requireDialog()
        // With a null input the field is left untouched, so dialogs without an et_input view can
        // be confirmed as well.
        input?.let { d.findViewById<EditText>(R.id.et_input).setText(it) }
        d.findViewById<View>(R.id.btn_confirm).performClick()
        AppHost.idle()
    }

    /** Toggles a switch of [page] as a tap does, and waits until the loading the request shows is gone */
    fun tap(page: FragmentActivity, v: View) {
        v.performClick()
        AppHost.idle()
        // The request shows a fragment tagged "Loading"; waiting for it to go means the server's
        // answer has been handled.
        AppHost.waitUntil { page.supportFragmentManager.findFragmentByTag("Loading") == null }
    }

    /** Ticks the row of a picker list that shows [name], and waits until the list shows it ticked */
    fun pick(rv: RecyclerView, name: String) {
        // a friend-list load ending later would replace the list, and with it what was ticked
        AppHost.waitUntil { !UserViewModel.isLoadingFriendList.get() }
        // The row is looked up only after the load has ended, so the tick is not lost to a list
        // replaced afterwards.
        row(rv, name).performClick()
        // Looks the row up again, because an adapter update may rebind a different view for the
        // same text.
        AppHost.waitUntil { row(rv, name).findViewById<View>(R.id.iv_select).isSelected }
    }

    /** The next activity [from] started, checked to be [cls] */
    fun next(from: Activity, cls: Class<*>) = AppHost.next(from, cls)

    fun <T : Activity> open(from: Activity, cls: Class<T>) = AppHost.open(from, cls)

    /** The texts of the rows of a list now laid out, the row's TextViews joined by " | " */
    fun rows(rv: RecyclerView): List<String> {
        // The width is at least 720, so a list that was never measured (width 0) still lays out
        // rows with room for their text.
        val l = rv.left; val t = rv.top; val w = rv.width.coerceAtLeast(720); val h = rv.height
        // A 10000-pixel-tall exact layout binds as many rows as fit in it, so rows below the
        // visible screen are counted as well.
        layout(rv, l, t, w, 10000)
        // The original bounds are restored afterwards, so the screen's own layout is left as it
        // was.
        return (0 until rv.childCount).map { i -> texts(rv.getChildAt(i)).joinToString(" | ") }.also { layout(rv, l, t, w, h) }
    }

    private fun layout(v: View, l: Int, t: Int, w: Int, h: Int) {
        // Both specs are EXACTLY, so the list takes exactly the given size whatever its layout
        // params ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        v.layout(l, t, l + w, t + h)
    }

    /** The [index]th item of a grid now laid out */
    fun tile(rv: RecyclerView, index: Int): View = rows(rv).let { rv.getChildAt(index) }

    /**
     * first() throws NoSuchElementException when no row contains the text, so callers wait on
     * rows() before calling this.
     */
    fun row(rv: RecyclerView, text: String): View {
        rows(rv)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).any { t -> t.contains(text) } }
    }

    /** The open dialog fragment of an activity */
    fun dialog(activity: FragmentActivity): DialogFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last { it.dialog?.isShowing == true }

    /** Waits for a toast that says [text] */
    fun waitToast(text: String) = AppHost.waitUntil { ShadowToast.getTextOfLatestToast()?.contains(text) == true }
}
