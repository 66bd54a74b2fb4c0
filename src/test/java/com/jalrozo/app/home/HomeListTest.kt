/*
 * Robolectric tests of the home conversation list against the stub server: paging and pinning with
 * unread counts, loading from the device database before the server, and deleting a conversation
 * only locally. They also cover the plus menu, search, system messages and the online-status poll.
 * Each test builds its users and chats in the store through Convo and starts the app with
 * Convo.openMain, which first clears process-wide state. The app loads on background threads, so
 * each check waits with Convo.until. The app is pointed at the server once per class, and after
 * each test the socket and the online poll are stopped.
 */
package com.jalrozo.app.home

import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import com.jalrozo.app.R
import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.addFriend.AddFriendsActivity
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.home.search.SearchFriendOrGroupActivity
import com.jalrozo.app.ui.scan.ScanQRCodeActivity
import com.jalrozo.app.ui.system.SystemContentActivity
import com.jalrozo.app.ui.system.SystemMessageActivity
import com.jalrozo.app.websocket.WsConnect
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Chat
import stubserver.Store

@RunWith(RobolectricTestRunner::class)
class HomeListTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /**
     * Runs after every test, whether it passed or not, so that no socket or poll carries into the
     * next test.
     */
    @After
    fun closeSocket() {
        WsConnect.disconnect()
        ChatViewModel.stopOnlineStatusPolling()
    }

    /** J8/J26: the first page from the server, pinned chat first, unread counts on the rows and their total on the tab */
    @Test
    fun homeListShowsTheFirstPagePinnedFirstWithUnreadCountsAndTheTotalOnTheTab() {
        val me = Convo.user("Me")
        // 21 friends give 21 private chats plus the system chat: 22 conversations, more than one
        // page of 20.
        val friends = (1..21).map { Convo.user("F%02d".format(it)) }
        val chats = friends.map { f -> Convo.befriend(me, f).also { Convo.post(it, f, "hi from ${f.nickname}") } }
        // F21's chat ends with three unread messages and the newest last message of all.
        Convo.post(chats[20], friends[20], "two")
        Convo.post(chats[20], friends[20], "three")
        // Pins chat 1 (F02) for me only; pinned state is per member.
        synchronized(Convo.store) { chats[1].state[me.id]!!.top = 1 }

        val main = Convo.openMain(me).get()
        Convo.until { Convo.rows(main).size == 20 }
        // First page: the pinned chat first, then the newest first from chat 20 down to chat 2.
        // That is 1 + 19 = 20 rows, which leaves chat 0 and the system chat for page two.
        assertEquals(listOf(chats[1].id) + (20 downTo 2).map { chats[it].id }, Convo.rows(main).map { it.id })
        // Scrolls to F21's row so that its views are bound before they are read.
        Convo.until { Convo.row(main, chats[20]) != null }
        val pinned = Convo.row(main, chats[1])
        assertEquals("F02", Convo.text(pinned, R.id.tv_name))
        assertTrue(pinned!!.findViewById<View>(R.id.tv_pin_top).isShown)
        val newest = Convo.row(main, chats[20])
        assertEquals("F21", Convo.text(newest, R.id.tv_name))
        assertEquals("three", Convo.text(newest, R.id.tv_last_msg))
        assertEquals("3", Convo.text(newest, R.id.tv_unread))
        assertFalse(newest!!.findViewById<View>(R.id.tv_pin_top).isShown)
        // The tab totals the loaded rows: F02's 1, F21's 3 and 18 rows of 1 make 22.
        Convo.until { Convo.badge(main) == "22" }

        // scrolled to its end, the list asks for the next page, which goes on after the last row without repeating it
        Convo.list(main).scrollBy(0, 100_000)
        // Page two adds exactly two rows, chat 0 and the system chat.
        Convo.until { Convo.rows(main).size == 22 }
        assertEquals(listOf(chats[0].id, me.systemChatId), Convo.rows(main).takeLast(2).map { it.id })
        // Chat 0's one unread raises the total to 23; the system chat adds nothing.
        Convo.until { Convo.badge(main) == "23" }
    }

    /** J8/J26: started again, the list comes from the device's database first, then from the server */
    @Test
    fun startedAgainTheListComesFromTheDatabaseFirstThenFromTheServer() {
        val me = Convo.user("Me"); val ann = Convo.user("Ann"); val bo = Convo.user("Bo")
        val withAnn = Convo.befriend(me, ann); val withBo = Convo.befriend(me, bo)
        Convo.post(withAnn, ann, "old news"); Convo.post(withBo, bo, "hello")
        val first = Convo.openMain(me)
        Convo.until { Convo.preview(first.get(), withBo) == "hello" }
        // Three rows (Ann, Bo and the system chat) must be saved on the device before the first
        // screen goes.
        Convo.until { runBlocking { ChatRepository.loadChatsFromDatabase() }.size == 3 }
        // The screen is destroyed so that the next start builds a new one.
        first.pause().stop().destroy()

        // a new process: nothing in memory, the database kept; meanwhile Ann writes again
        AppHost.forgetChatList()
        // Posted while no screen is open, so only the server knows this newer message.
        Convo.post(withAnn, ann, "fresh news")
        val lists = mutableListOf<List<ChatItem>>()
        // Records every non-empty list the view model emits during the new start.
        val record = Observer<List<ChatItem>> { if (it.isNotEmpty()) lists += it }
        ChatViewModel.chatListLiveData.observeForever(record)
        try {
            // start(), not openMain(), so the sign-in and the database survive the restart.
            val main = Convo.start().get()
            Convo.until { Convo.preview(main, withAnn) == "fresh news" }
            assertEquals(withAnn.id, Convo.rows(main).first().id)
            // The first emission is the one from the database, still holding Ann's old last
            // message.
            val cached = lists.first()
            assertEquals(setOf(withAnn.id, withBo.id, me.systemChatId), cached.map { it.id }.toSet())
            assertEquals("old news", cached.single { it.id == withAnn.id }.msg!!.content["text"])
        } finally {
            ChatViewModel.chatListLiveData.removeObserver(record)
        }
    }

    /** J9/J27: a conversation deleted here stays on the server and comes back with its next message */
    @Test
    fun aDeletedConversationLeavesOnlyThisListAndComesBackWithItsNextMessage() {
        val me = Convo.user("Me"); val cy = Convo.user("Cy"); val di = Convo.user("Di")
        val withCy = Convo.befriend(me, cy); val withDi = Convo.befriend(me, di)
        Convo.post(withCy, cy, "first"); Convo.post(withDi, di, "unread one")
        val main = Convo.openMain(me).get()
        Convo.connect(me)
        // The two unread messages, one from Cy and one from Di, give a badge of 2.
        Convo.until { Convo.row(main, withCy) != null && Convo.badge(main) == "2" }

        // the system conversation cannot be deleted: a long press offers nothing
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val system = Convo.systemChat(me)
        Convo.until { Convo.row(main, system) != null }
        Convo.row(main, system)!!.findViewById<View>(R.id.cl_content).performLongClick()
        // A long press on the system row shows no popup window.
        assertNull(app.latestPopupWindow)

        Convo.row(main, withDi)!!.findViewById<View>(R.id.cl_content).performLongClick()
        app.latestPopupWindow.contentView.findViewById<View>(R.id.ll_delete_chat).performClick()
        Convo.until { Convo.rows(main).none { it.id == withDi.id } }
        // Deleting Di's row drops its unread one from the total, leaving 1.
        Convo.until { Convo.badge(main) == "1" }
        // The server still lists Di's chat, so the deletion is local to this device.
        val onServer = Convo.api(me, "api/chat/list").getAsJsonArray("list").map { it.asJsonObject.get("id").asString }
        assertTrue(withDi.id in onServer)
        // a reload from the server leaves it out too
        ChatViewModel.getChatList(true)
        AppHost.idle(1)
        Convo.until { !ChatViewModel.isLoadingChatList.get() }
        assertTrue(Convo.rows(main).none { it.id == withDi.id })

        Convo.send(di, withDi, "are you there?")
        Convo.until { Convo.preview(main, withDi) == "are you there?" }
        // Both messages count: the unread one from before the deletion and the new one, 2 in all.
        assertEquals("2", Convo.text(Convo.row(main, withDi), R.id.tv_unread))
    }

    /** J10: the "+" menu opens Add friend and Scan */
    @Test
    fun thePlusMenuOpensAddFriendAndScan() {
        val main = Convo.openMain(Convo.user("Me")).get()
        val plus = Convo.home(main).requireView().findViewById<View>(R.id.iv_add)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The plus tap shows a popup window, which the application shadow records as the latest
        // one.
        plus.performClick()
        val menu = app.latestPopupWindow
        assertTrue(menu.isShowing)
        menu.contentView.findViewById<View>(R.id.ll_add_friends).performClick()
        // Choosing an item also dismisses the menu.
        assertFalse(menu.isShowing)
        Convo.next(main, AddFriendsActivity::class.java)
        // The menu is opened again for the second item.
        plus.performClick()
        app.latestPopupWindow.contentView.findViewById<View>(R.id.ll_scan_code).performClick()
        Convo.next(main, ScanQRCodeActivity::class.java)
    }

    /** J11: friends and groups are searched in the lists the app holds, and a result opens its chat */
    @Test
    fun searchFindsFriendsAndGroupsAndOpensTheChosenChat() {
        val me = Convo.user("Me"); val zara = Convo.user("Zara"); val yan = Convo.user("Yan")
        val withZara = Convo.befriend(me, zara); Convo.befriend(me, yan)
        // Gives Yan a remark on my friend row, so the search result shows the remark instead of
        // the nickname.
        synchronized(Convo.store) { Convo.store.friendRow(me.id, yan.id)!!.remark = "Boss" }
        val zoo = Convo.group(me, listOf(zara), "Zoo群")
        val main = Convo.openMain(me).get()
        // Search reads the lists the app already holds, so both must be loaded before the search
        // page opens.
        Convo.until {
            UserViewModel.friendListLiveData.value.orEmpty().any { it.friend_user_id == yan.id } &&
                UserViewModel.groupListLiveData.value.orEmpty().any { it.id == zoo.groupId }
        }
        Convo.tap(Convo.home(main).requireView().findViewById(R.id.cl_search))
        val search = Robolectric.buildActivity(SearchFriendOrGroupActivity::class.java,
            Convo.next(main, SearchFriendOrGroupActivity::class.java)).setup().get()
        val box = search.findViewById<EditText>(R.id.et_search)

        // "z" matches Zara and the group Zoo, so both sections show.
        box.setText("z")
        Convo.until { listOf("好友", "Zara", "群聊", "Zoo群").all { Convo.shows(search, it) } }
        // The group tab shows only groups.
        search.findViewById<View>(R.id.tv_tab_group).performClick()
        Convo.until { Convo.shows(search, "Zoo群") && !Convo.shows(search, "Zara") }
        search.findViewById<View>(R.id.tv_tab_friend).performClick()
        box.setText("yan") // by nickname, shown under the remark
        Convo.until { Convo.shows(search, "Boss") && !Convo.shows(search, "Zoo群") }
        // A query matching nothing shows the page's no-result text.
        box.setText("nobody")
        Convo.until { Convo.shows(search, "未找到相关结果") }
        // An empty box returns the page to its starting text.
        box.setText("")
        Convo.until { Convo.shows(search, "搜索好友或群聊") }

        box.setText("zar")
        Convo.until { Convo.shows(search, "Zara") }
        // Taps the clickable view around the result text, as a finger would.
        Convo.tap(Convo.findText(search.window.decorView, "Zara")!!)
        val chat = Convo.next(search, ChatActivity::class.java)
        // The chat is opened with the chat's id, the friend's id and a chat type.
        assertEquals(withZara.id, chat.getStringExtra("chat_id"))
        assertEquals(zara.id, chat.getStringExtra("chat_user_id"))
        assertEquals(2, chat.getIntExtra("chat_type", 0))
        // The search page finishes after opening the chat.
        assertTrue(search.isFinishing)
    }

    /** J12: the system conversation opens the system messages, and one of them its detail */
    @Test
    fun systemMessagesListAndDetail() {
        val me = Convo.user("Me")
        val system = Convo.systemChat(me)
        // A server notice with no sender, of type system, carrying a title.
        val notice = Convo.post(system, null, "今晚十点维护", type = "system", title = "维护通知")
        val main = Convo.openMain(me).get()
        Convo.until { Convo.preview(main, system) == "今晚十点维护" }
        assertEquals("系统消息", Convo.text(Convo.row(main, system), R.id.tv_name))
        Convo.tap(Convo.row(main, system)!!.findViewById(R.id.cl_content))

        val list = Robolectric.buildActivity(SystemMessageActivity::class.java,
            Convo.next(main, SystemMessageActivity::class.java)).setup().get()
        Convo.until { Convo.shows(list, "维护通知") && Convo.shows(list, "今晚十点维护") }
        // The list shows characters 11 to 15 of the server's formatted time, and the detail shows
        // the whole string.
        val time = Store.fmt(notice.time)
        assertTrue(Convo.shows(list, time.substring(11, 16)))
        Convo.tap(Convo.findText(list.window.decorView, "维护通知")!!)

        val detail = Robolectric.buildActivity(SystemContentActivity::class.java,
            Convo.next(list, SystemContentActivity::class.java)).setup().get()
        assertTrue(listOf("维护通知", "今晚十点维护", time).all { Convo.shows(detail, it) })
    }

    /** J28: whether private-chat friends are online is asked again every two minutes while the list is shown */
    @Test
    fun onlineDotsFollowThePollWhileTheListIsShown() {
        val me = Convo.user("Me"); val on = Convo.user("On"); val off = Convo.user("Off")
        val withOn = Convo.befriend(me, on); val withOff = Convo.befriend(me, off)
        Convo.post(withOn, on, "a"); Convo.post(withOff, off, "b")
        val controller = Convo.openMain(me)
        val main = controller.get()
        // The online dot of a row counts as on only when it is shown.
        fun dot(chat: Chat) = Convo.row(main, chat)!!.findViewById<View>(R.id.v_online_status).isShown
        Convo.until { Convo.row(main, withOn) != null && Convo.row(main, withOff) != null }
        assertFalse(dot(withOn))

        val socket = Convo.goOnline(on)
        Convo.until { Convo.online(on) }
        // Half of the poll interval: the server already sees On, but the app has not asked yet.
        AppHost.idle(60)
        assertFalse(dot(withOn))
        AppHost.idle(60)
        // The second idle(60) reaches the interval, and the next poll turns On's dot on.
        Convo.until { dot(withOn) }
        assertFalse(dot(withOff))

        // not while the page is paused
        controller.pause()
        socket.close(1000, null)
        Convo.until { !Convo.online(on) }
        // Even past the interval the dot keeps its stale state, because no poll ran while the
        // screen was paused.
        AppHost.idle(130)
        assertTrue(dot(withOn))
        controller.resume()
        // Resumed, the poll runs again and On's dot goes off.
        AppHost.idle(120)
        Convo.until { !dot(withOn) }
    }
}
