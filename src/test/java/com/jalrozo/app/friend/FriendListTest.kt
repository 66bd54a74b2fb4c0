/*
 * Exercises the friends tab and the screens reached from it: the sectioned list with its badge and
 * floating letter, search, incoming and outgoing requests, and adding by account code. Each test
 * creates fresh users through Friends, opens MainActivity for one of them, and reads lists as row
 * strings through rows and row, while the server side is checked with Friends.data and
 * Friends.friendRow. Live behaviour comes from a socket opened with Friends.goOnline or from the
 * services the main screen started. View state is read straight off the views, down to a
 * drawable's private tint for the online dot.
 */
package com.jalrozo.app.friend

import android.content.res.ColorStateList
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.friend.Friends.data
import com.jalrozo.app.friend.Friends.dialog
import com.jalrozo.app.friend.Friends.next
import com.jalrozo.app.friend.Friends.open
import com.jalrozo.app.friend.Friends.row
import com.jalrozo.app.friend.Friends.rows
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.addFriend.AddFriendsActivity
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.friend.FloatingLetterView
import com.jalrozo.app.ui.friend.request.FriendRequestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Friends tab (groups.md J30-J33): the list, search, requests, adding by account code. */
@RunWith(RobolectricTestRunner::class)
class FriendListTest {
    companion object {
        /**
         * Runs once before any test in the class; each test then creates its own users.
         */
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /** J30 */
    @Test
    fun friendListShowsSectionsPinnedFirstOnlineDotsCountBadgeAndOpensChat() {
        val me = Friends.create("Mia")
        // "ben" starts in lower case and "小明" is not Latin, so the sections below show how both
        // are filed.
        val amy = Friends.create("Amy"); val ben = Friends.create("ben"); val zed = Friends.create("Zed")
        listOf(amy, ben, zed, Friends.create("小明"), Friends.create("Cody"), Friends.create("Dan"), Friends.create("Eli"))
            .forEach { Friends.befriend(me, it) }
        // Zed is pinned on the server before the list loads.
        Friends.call(me.token, "api/friend/update", mapOf("user_id" to zed.id, "is_top" to 1))
        // One pending request from Stan gives the badge count of 1; Stan is not a friend and is
        // not counted.
        Friends.apply(Friends.create("Stan"), me, "hi")
        // Amy holds a live connection so her row shows online, and the finally block cancels it so
        // it does not outlive the test.
        val socket = Friends.goOnline(amy)
        try {
            val main = Friends.openMain(me)
            val view = Friends.friendFragment(main).requireView()
            val rv = view.findViewById<RecyclerView>(R.id.rv_friends)
            // Fourteen rows: seven friends plus seven section headers.
            AppHost.waitUntil { rows(rv).size == 14 }
            // Pinned Zed comes first under its own "Z" header, then "#" for the non-Latin name,
            // then A to E, with "ben" under "B" despite its lower case.
            assertEquals(listOf("Z", "[置顶] Zed", "#", "小明", "A", "Amy", "B", "ben", "C", "Cody", "D", "Dan", "E", "Eli"), rows(rv))
            // The count covers all seven friends, the pinned one included.
            assertEquals("7位联系人", view.findViewById<TextView>(R.id.tv_contact_count).text.toString())
            // the request badge, on the tab and on the "new friends" row
            AppHost.waitUntil { view.findViewById<TextView>(R.id.tv_unread_badge).visibility == View.VISIBLE }
            assertEquals("1", view.findViewById<TextView>(R.id.tv_unread_badge).text.toString())
            assertEquals("1", main.findViewById<TextView>(R.id.tv_friend_badge).text.toString())
            // the floating letter follows the first row in sight
            val letter = view.findViewById<FloatingLetterView>(R.id.floating_letter_view)
            AppHost.idle(1)
            // The top row is the pinned section, so the letter reads Z.
            assertEquals("Z", letter.text.toString())
            (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(4, 0)
            // Position 4 is the "A" header (Z, Zed, #, 小明, A), so once it is scrolled to the top
            // the letter becomes A.
            AppHost.waitUntil { letter.text.toString() == "A" }
            rv.scrollToPosition(0)
            AppHost.waitUntil { letter.text.toString() == "Z" }
            // back on the tab the list is loaded again; the letter still names the top section
            var loads = 0
            // observeForever delivers the current value at once, so the first call counts as one,
            // and only a reload pushes loads above 1.
            val counter = Observer<Any?> { loads++ }
            UserViewModel.friendListLiveData.observeForever(counter)
            // Going to lin_home and back to lin_market brings the friends tab up again.
            main.findViewById<View>(R.id.lin_home).performClick()
            AppHost.idle()
            main.findViewById<View>(R.id.lin_market).performClick()
            AppHost.waitUntil { loads > 1 }
            // Removed so the observer does not outlive the test.
            UserViewModel.friendListLiveData.removeObserver(counter)
            AppHost.idle(1)
            // After the reload the list is back at its top, so the letter is Z again.
            assertEquals("Z", letter.text.toString())
            // online: green dot, offline: grey
            assertEquals(color(R.color.online_green), dot(row(rv, "Amy")))
            assertEquals(color(R.color.offline_gray), dot(row(rv, "ben")))

            row(rv, "Amy").performClick()
            // A friend's row starts the chat with its chat_id, the friend's id, the name and
            // chat_type 2.
            val intent = next(main, ChatActivity::class.java)
            assertEquals(Friends.friendRow(me, amy)!!.get("chat_id").asString, intent.getStringExtra("chat_id"))
            assertEquals(amy.id, intent.getStringExtra("chat_user_id"))
            assertEquals(2, intent.getIntExtra("chat_type", 0))
            assertEquals("Amy", intent.getStringExtra("chat_name"))
        } finally {
            socket.cancel()
        }
    }

    /** J30: a request that arrives while the app is open (WS friend_apply) raises the badge */
    @Test
    fun aRequestArrivingLiveRaisesTheBadge() {
        val me = Friends.create("Liv")
        val main = Friends.openMain(me)
        // Runs the services the main screen started, so a websocket can connect; the wait below
        // checks the server's connection table for me.
        AppHost.runStartedServices()
        val store = AppHost.server.store
        // Read under the store's own lock, as the server's threads change conns.
        AppHost.waitUntil { synchronized(store) { store.conns[me.id]?.any { it.ws != null } == true } }
        val badge = main.findViewById<TextView>(R.id.tv_friend_badge)
        // Before any request, the badge is hidden.
        assertEquals(View.GONE, badge.visibility)
        // The request is made on the server while the app is open, so only the live connection can
        // raise the badge.
        Friends.apply(Friends.create("Noa"), me, "hi")
        AppHost.waitUntil { badge.visibility == View.VISIBLE }
        assertEquals("1", badge.text.toString())
    }

    /** J31 */
    @Test
    fun searchFiltersTheListAndClearingRestoresIt() {
        val me = Friends.create("Sam")
        // Three friends give six rows, each with its own section header.
        listOf("Anna", "Bert", "Hanna").forEach { Friends.befriend(me, Friends.create(it)) }
        val view = Friends.friendFragment(Friends.openMain(me)).requireView()
        val rv = view.findViewById<RecyclerView>(R.id.rv_friends)
        AppHost.waitUntil { rows(rv).size == 6 }
        val search = view.findViewById<EditText>(R.id.et_search)
        // "nna" matches Anna and Hanna but not Bert, and headers stay only for sections with a
        // match, leaving four rows.
        search.setText("nna")
        AppHost.waitUntil { rows(rv).size == 4 }
        assertEquals(listOf("A", "Anna", "H", "Hanna"), rows(rv))
        assertEquals("2位联系人", view.findViewById<TextView>(R.id.tv_contact_count).text.toString())
        // A single space restores the full list and count, so blank input acts as no filter.
        search.setText(" ")
        AppHost.waitUntil { rows(rv).size == 6 }
        assertEquals("3位联系人", view.findViewById<TextView>(R.id.tv_contact_count).text.toString())
    }

    /** J32 */
    @Test
    fun requestsAcceptWithRemarkIgnoreAndMyOwnWait() {
        val me = Friends.create("Rex")
        val rita = Friends.create("Rita"); val igor = Friends.create("Igor"); val wendy = Friends.create("Wendy")
        Friends.apply(rita, me, "我是Rita")
        Friends.apply(igor, me, "我是Igor")
        // Rex's own request to Wendy shows on his list too, next to the two incoming ones.
        Friends.apply(me, wendy, "我是Rex")
        val main = Friends.openMain(me)
        Friends.friendFragment(main).requireView().findViewById<View>(R.id.cl_friend_request).performClick()
        val page = open(main, FriendRequestActivity::class.java)
        val rv = page.findViewById<RecyclerView>(R.id.rv_requests)
        AppHost.waitUntil { rows(rv).size == 3 }
        // Rows read as their texts joined by " | "; an outgoing request shows its greeting and a
        // waiting state with no buttons, and the row list is the failure message.
        assertTrue(rows(rv).toString(), rows(rv).contains("Wendy | 我是Rex | 等待验证"))
        assertTrue(rows(rv).contains("Rita | 我是Rita | 忽略 | 接受"))

        // Accepting first asks for a remark in a dialog, which needs an idle pass to attach.
        row(rv, "Rita").findViewById<View>(R.id.btn_accept).performClick()
        AppHost.idle()
        val remark = dialog(page)
        remark.requireDialog().findViewById<EditText>(R.id.et_input).setText("老同学")
        remark.requireDialog().findViewById<View>(R.id.btn_confirm).performClick()
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "已添加好友" }
        AppHost.waitUntil { rows(rv).contains("Rita | 我是Rita | 已添加") }
        // The remark is stored on the new friendship.
        assertEquals("老同学", Friends.friendRow(me, rita)!!.get("remark").asString)

        row(rv, "Igor").findViewById<View>(R.id.btn_ignore).performClick()
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "已忽略" }
        AppHost.waitUntil { rows(rv).contains("Igor | 我是Igor | 已忽略") }
        // Ignoring makes no friendship, and afterwards nothing is left waiting for review.
        assertNull(Friends.friendRow(me, igor))
        assertEquals(0, data(me.token, "api/friend/waitAuditNum").get("num").asInt)
    }

    /** J33 */
    @Test
    fun addByAccountCodeSendsARequestWithTheGreeting() {
        val me = Friends.create("Ada"); val tom = Friends.create("Tom")
        val main = Friends.openMain(me)
        Friends.friendFragment(main).requireView().findViewById<View>(R.id.iv_add).performClick()
        val page = open(main, AddFriendsActivity::class.java)
        // Searches by the user's id, which serves as the account code.
        search(page, tom.id)
        val rv = page.findViewById<RecyclerView>(R.id.rv_search_result)
        AppHost.waitUntil { rows(rv) == listOf("Tom | 添加") }
        row(rv, "Tom").findViewById<View>(R.id.btn_add).performClick()
        AppHost.idle()
        val hello = dialog(page)
        hello.requireDialog().findViewById<EditText>(R.id.et_input).setText("我是Ada")
        hello.requireDialog().findViewById<View>(R.id.btn_confirm).performClick()
        // Sending the request closes the page and shows a toast.
        AppHost.waitUntil { page.isFinishing }
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast())
        val apply = data(tom.token, "api/friend/applyList").getAsJsonArray("list").first().asJsonObject
        assertEquals(me.id, apply.get("user_id").asString)
        assertEquals("我是Ada", apply.get("content").asString)
    }

    /** J33 branches: unknown code, hidden user, no verification needed, already a friend */
    @Test
    fun addByCodeBranches() {
        val me = Friends.create("Eve"); val open = Friends.create("Opal"); val hidden = Friends.create("Hugo")
        // Opal needs no verification to be added, and Hugo cannot be found by search.
        Friends.call(open.token, "api/user/info", mapOf("is_friend_auth" to 0))
        Friends.call(hidden.token, "api/user/info", mapOf("is_search" to 0))
        val main = Friends.openMain(me)
        Friends.friendFragment(main).requireView().findViewById<View>(R.id.iv_add).performClick()
        val page = open(main, AddFriendsActivity::class.java)
        val empty = page.findViewById<TextView>(R.id.tv_empty_state)
        // A code that matches no user.
        search(page, "99999999")
        AppHost.waitUntil { empty.text.toString() == "用户不存在" }
        page.findViewById<View>(R.id.iv_clear).performClick()
        // Clearing resets the empty state to its prompt.
        assertEquals("请输入搜索内容", empty.text.toString())
        search(page, hidden.id)
        // A hidden user reads like an unknown one, and the result list is hidden.
        AppHost.waitUntil { empty.text.toString() == "用户不存在" && page.findViewById<View>(R.id.rv_search_result).visibility == View.GONE }

        val rv = page.findViewById<RecyclerView>(R.id.rv_search_result)
        search(page, open.id)
        AppHost.waitUntil { rows(rv) == listOf("Opal | 添加") }
        row(rv, "Opal").findViewById<View>(R.id.btn_add).performClick()
        // With no verification the add completes at once: the page closes with "添加成功" and the
        // friendship exists.
        AppHost.waitUntil { page.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertNotNull(Friends.friendRow(me, open))

        // Rebuilt from the same Intent, since the first page has finished.
        val again = Robolectric.buildActivity(AddFriendsActivity::class.java, page.intent).setup().get()
        search(again, open.id)
        val rv2 = again.findViewById<RecyclerView>(R.id.rv_search_result)
        AppHost.waitUntil { rows(rv2) == listOf("Opal | 已添加") }
        // For an existing friend the row reads "已添加" and its add button is disabled.
        assertFalse(row(rv2, "Opal").findViewById<View>(R.id.btn_add).isEnabled)
    }

    private fun search(page: AddFriendsActivity, code: String) {
        // Types the code and fires the IME search action the keyboard's search key would send,
        // then idles so the search runs.
        val box = page.findViewById<EditText>(R.id.et_search)
        box.setText(code)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.idle()
    }

    /**
     * Resolves a color resource to the ARGB value the dot tint is compared with.
     */
    private fun color(id: Int) = ContextCompat.getColor(RuntimeEnvironment.getApplication(), id)

    /** The tint the row's status dot is drawn with (GradientDrawable keeps it in its state) */
    private fun dot(row: View): Int {
        // The background's constant state holds the tint set on the row's dot; the !! fails if the
        // background has none.
        val state = row.findViewById<View>(R.id.v_online_status).background.constantState!!
        // mTint is private, so reflection with isAccessible set is used to read it.
        val tint = state.javaClass.getDeclaredField("mTint").apply { isAccessible = true }.get(state) as ColorStateList
        // The default color of the tint list is the dot's color in its ordinary state.
        return tint.defaultColor
    }
}
