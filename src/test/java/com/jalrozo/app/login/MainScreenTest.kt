/*
 * Checks the main screen's five tabs, the badges it fills from server counts, and the chats opened
 * by message notifications. The fixtures go straight to the stub server through Accounts: a
 * befriended pair, messages, friend and group applications. The app is then started through the
 * splash with openMain, and the test waits for the asynchronous loads. The notification test
 * instead starts the websocket service, waits until the server sees the user online, and reads the
 * content intents of the posted notifications. It feeds those intents to MainActivity both as its
 * launch intent and as a new intent.
 */
package com.jalrozo.app.login

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.jalrozo.app.R
import com.jalrozo.app.login.Accounts.click
import com.jalrozo.app.login.Accounts.next
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.find.FindFragment
import com.jalrozo.app.ui.friend.FriendFragment
import com.jalrozo.app.ui.group.GroupFragment
import com.jalrozo.app.ui.home.HomeFragment
import com.jalrozo.app.ui.main.MainActivity
import com.jalrozo.app.ui.user.UserFragment
import com.jalrozo.app.websocket.WebSocketService
import com.jalrozo.app.websocket.WsConnect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main screen: five tabs, their badges, and the chat a notification opens (home.md J7) */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /**
     * The badge's text while visible; a hidden badge reads as null, whatever text it still holds.
     */
    private fun badge(main: MainActivity, id: Int): String? =
        main.findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /**
     * ViewPager2's fragment adapter tags each page "f" plus its item id, which here is the
     * position, so this finds the page built for that tab.
     */
    private fun page(main: MainActivity, position: Int): Fragment? =
        main.supportFragmentManager.findFragmentByTag("f$position")

    /** J7: each tab shows its page; the badges count unread messages, friend and group requests */
    @Test
    fun fiveTabsSwitchPagesAndBadgesShowTheServersCounts() {
        val me = Accounts.create("Mona"); val finn = Accounts.create("Finn")
        val chatId = Accounts.befriend(me, finn)
        // Two unread messages from Finn, which the chat badge should show as 2.
        Accounts.sendText(finn, chatId, "在吗？")
        Accounts.sendText(finn, chatId, "回个话")
        // Abe's friend application is the one friend request; Jo's application to the group Mona
        // created is the one group request.
        Accounts.call(Accounts.create("Abe").token, "api/friend/apply", mapOf("id" to me.id, "content" to "hi"))
        val groupId = Accounts.call(me.token, "api/group/create", mapOf("user_list" to listOf(finn.id)))
            .getAsJsonObject("data").get("id").asString
        Accounts.call(Accounts.create("Jo").token, "api/group/apply", mapOf("id" to groupId, "content" to "让我进"))

        val main = Accounts.openMain(me).get()
        AppHost.waitUntil { badge(main, R.id.tv_chat_badge) == "2" }
        AppHost.waitUntil { badge(main, R.id.tv_friend_badge) == "1" }
        AppHost.waitUntil { badge(main, R.id.tv_group_badge) == "1" }
        // The Me tab has no count, so its badge stays hidden.
        assertEquals(null, badge(main, R.id.tv_user_badge))

        val vp = main.findViewById<ViewPager2>(R.id.vp_main)
        val tabs = listOf(R.id.lin_home, R.id.lin_market, R.id.lin_pay, R.id.lin_find, R.id.lin_user)
        val pages = listOf(HomeFragment::class.java, FriendFragment::class.java, GroupFragment::class.java,
            FindFragment::class.java, UserFragment::class.java)
        assertEquals(0, vp.currentItem)
        // Visits every other tab, then returns to the first, so each tab is entered from another
        // one. After each click exactly that tab is selected, and its page is the expected
        // fragment and resumed.
        for (i in listOf(1, 2, 3, 4, 0)) {
            click(main, tabs[i])
            AppHost.idle()
            assertEquals(i, vp.currentItem)
            tabs.forEachIndexed { j, id -> assertEquals("tab $j with $i chosen", j == i, main.findViewById<View>(id).isSelected) }
            val fragment = page(main, i)!!
            assertEquals(pages[i], fragment.javaClass)
            assertTrue(pages[i].simpleName, fragment.isResumed)
        }
        // The Me page loads the user's profile asynchronously, so the test waits for the nickname
        // to appear.
        AppHost.waitUntil { AppHost.screenText(main).contains("Mona") } // the Me page's header
    }

    /**
     * J7 with websocket/SystemMsgPush: in the background a new message posts a notification; tapping it
     * opens the main screen, which opens that chat; a second one reaching the open main screen opens a
     * group chat.
     */
    @Test
    fun notificationsOfNewMessagesOpenTheirChatsThroughTheMainScreen() {
        val me = Accounts.create("Nia"); val otto = Accounts.create("Otto")
        val chatId = Accounts.befriend(me, otto)
        val group = Accounts.call(otto.token, "api/group/create", mapOf("user_list" to listOf(me.id))).getAsJsonObject("data")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The process is reset after the permission grant and before sign-in, and no activity is
        // opened, so the app behaves as if in the background.
        Accounts.freshProcess()
        AppHost.signIn(me.mobile)
        WebSocketService.start(app)
        AppHost.runStartedServices()
        try {
            // Messages are sent only once both ends see the connection: the client reports
            // connected and the server marks the user online.
            AppHost.waitUntil { WsConnect.isConnected() && synchronized(AppHost.server.store) { AppHost.server.store.online(me.id) } }
            Accounts.sendText(otto, chatId, "晚上好")
            Accounts.sendText(otto, group.get("chat_id").asString, "群里说一句")
            val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            // Only notifications on the chat message channel are counted, and each is reduced to
            // the intent its tap would send.
            fun posted(): List<Intent> = manager.allNotifications.filter { it.channelId == "chat_messages" }
                .map { n: Notification -> shadowOf(n.contentIntent).savedIntent }
            AppHost.waitUntil { posted().size == 2 }
            // The private chat's notification is the one carrying its chat id. The other is taken
            // as the group's, and the first of each part is used.
            val (toPrivate, toGroup) = posted().partition { it.getStringExtra("chat_id") == chatId }.let { it.first[0] to it.second[0] }
            // A tap opens the main screen, not the chat, so the main screen must route it.
            assertEquals(MainActivity::class.java.name, toPrivate.component?.className)

            val controller = Robolectric.buildActivity(MainActivity::class.java, toPrivate).setup()
            val main = controller.get()
            val chat = next(main, ChatActivity::class.java)
            assertEquals(chatId, chat.getStringExtra("chat_id"))
            // The private chat is expected with chat type 2; the group chat below with 3.
            assertEquals(2, chat.getIntExtra("chat_type", 0))
            assertEquals(otto.id, chat.getStringExtra("chat_user_id"))
            assertEquals("Otto", chat.getStringExtra("chat_name"))

            // The group notification is delivered to the already open main screen as a new intent.
            controller.newIntent(toGroup)
            val groupChat = next(main, GroupChatActivity::class.java)
            assertEquals(group.get("chat_id").asString, groupChat.getStringExtra("chat_id"))
            assertEquals(group.get("id").asString, groupChat.getStringExtra("group_id"))
            val groupName = synchronized(AppHost.server.store) { AppHost.server.store.groups[group.get("id").asString]!!.name }
            assertEquals(groupName, groupChat.getStringExtra("group_name"))
            assertEquals(3, groupChat.getIntExtra("chat_type", 0))

            // the extras are used once: the screen recreated from the same intent opens nothing more
            controller.recreate()
            AppHost.idle()
            assertNull(shadowOf(controller.get()).peekNextStartedActivity())
        } finally {
            // The socket is closed even if an assertion fails, so it does not outlive the test.
            WsConnect.disconnect()
        }
    }
}
