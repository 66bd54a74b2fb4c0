/*
 * Robolectric tests of what the app does with server pushes over its socket. Each push type must
 * update the home list, the tabs or a view model. A message for another chat shows a banner over
 * the open chat in the foreground and a system notification in the background, and messages missed
 * while the socket was down are fetched. Tests connect with Convo.connect after the main screen
 * opens, then act as other users through Convo.send and Convo.api and wait for the app to follow.
 * After each test the looper is idled, then the service, the socket and the online poll are
 * stopped.
 */
package com.jalrozo.app.home

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.websocket.WebSocketService
import com.jalrozo.app.websocket.WsConnect
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import stubserver.Chat

@RunWith(RobolectricTestRunner::class)
class LiveUpdatesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    @After
    fun closeSocket() {
        AppHost.idle(8) // lets the banners shown go
        // The service is stopped before the socket is cut.
        WebSocketService.stop(RuntimeEnvironment.getApplication())
        WsConnect.disconnect()
        ChatViewModel.stopOnlineStatusPolling()
    }

    /**
     * The messages the repository holds for the chat, read on the test thread with runBlocking.
     */
    private fun cached(chat: Chat) = runBlocking { ChatRepository.getChatMessages(chat.id) }

    /** J40: signed in, the socket connects, and each push type reaches the list that shows it */
    @Test
    fun everyPushTypeReachesTheListThatShowsIt() {
        val me = Convo.user("Me"); val fay = Convo.user("Fay"); val xia = Convo.user("Xia"); val gus = Convo.user("Gus")
        val withFay = Convo.befriend(me, fay); val withGus = Convo.befriend(me, gus)
        Convo.post(withFay, fay, "hi")
        Convo.post(withGus, gus, "pinned")
        synchronized(Convo.store) { withGus.state[me.id]!!.top = 1 }
        val team = Convo.group(fay, listOf(me), "Fay群")
        // The member type is set directly in the store.
        synchronized(Convo.store) { Convo.groupOf(team).members[me.id]!!.type = 2 } // me an admin
        val system = Convo.systemChat(me)
        val controller = Convo.openMain(me)
        val main = controller.get()
        Convo.connect(me)
        // Before any push, the two posted texts give a total of 2, and every row that will receive
        // a push is shown.
        Convo.until { listOf(withFay, team, system).all { Convo.row(main, it) != null } && Convo.badge(main) == "2" }
        assertNull(Convo.badge(main, R.id.tv_friend_badge))
        Convo.until { Convo.badge(main, R.id.tv_group_badge) == null }

        // chat: a text from Fay updates her row, its count and the tab's total; the row goes under the pinned one
        Convo.send(fay, withFay, "在吗")
        // One more unread raises the total from 2 to 3.
        Convo.until { Convo.preview(main, withFay) == "在吗" && Convo.badge(main) == "3" }
        assertEquals("2", Convo.text(Convo.row(main, withFay), R.id.tv_unread))
        // Gus's pinned row stays on top, even though Fay's row now has the newest message.
        assertEquals(listOf(withGus.id, withFay.id), Convo.rows(main).take(2).map { it.id })

        // my own message counts nothing; read: Fay reads it, and my copy gets the read mark
        val mine = Convo.send(me, withFay, "我在")
        Convo.until { Convo.preview(main, withFay) == "我在" && cached(withFay).any { it.id == mine } }
        // My own message changes the preview but not the unread total.
        assertEquals("3", Convo.badge(main))
        // The read mark stays at 0 until Fay reads the message.
        assertEquals(0, cached(withFay).single { it.id == mine }.is_read)
        Convo.api(fay, "api/chat/msgRead", mapOf("chat_id" to withFay.id, "msg_id_list" to listOf(mine)))
        Convo.until { cached(withFay).single { it.id == mine }.is_read == 1 }

        // recall: Fay takes a message back; it leaves the chat's messages and her row shows the one before
        val oops = Convo.send(fay, withFay, "发错了")
        Convo.until { Convo.preview(main, withFay) == "发错了" }
        Convo.api(fay, "api/chat/evacuateMsg", mapOf("id" to withFay.id, "msg_id" to oops))
        // After the recall, Fay's row falls back to my earlier message.
        Convo.until { cached(withFay).none { it.id == oops } && Convo.preview(main, withFay) == "我在" }

        // chat_update: Fay renames the group; its row gets the group's new look
        Convo.api(fay, "api/group/update", mapOf("id" to team.groupId, "name" to "新群名"))
        // The push first marks the group's look as updated, then the row's preview changes.
        Convo.until { GroupViewModel.groupAvatarUpdatedLiveData.value == team.groupId }
        Convo.until { Convo.preview(main, team) == "Fay修改群名为“新群名”" }

        // bulletin: to the group's bulletin bar and its row
        Convo.send(fay, team, "明天开会", type = "bulletin")
        // The bulletin view model pairs the chat id with the message.
        Convo.until { ChatViewModel.groupBulletinLiveData.value?.let { it.first == team.id && it.second.content["text"] == "明天开会" } == true }
        Convo.until { Convo.preview(main, team) == "明天开会" }

        // system: a notice of the server to the system conversation
        Convo.post(system, null, "账号安全提醒", type = "system", title = "安全")
        Convo.until { Convo.preview(main, system) == "账号安全提醒" }

        // friend_apply and group_apply: the Friends and Groups tabs count them
        Convo.api(xia, "api/friend/apply", mapOf("id" to me.id, "content" to "加我"))
        // An application from a stranger counts on the Friends tab.
        Convo.until { Convo.badge(main, R.id.tv_friend_badge) == "1" }
        Convo.api(xia, "api/group/apply", mapOf("id" to team.groupId, "content" to "让我进"))
        Convo.until { Convo.badge(main, R.id.tv_group_badge) == "1" }
    }

    /**
     * J27 (home.md): a message for another chat shows a banner over the open chat, whose tap opens that chat;
     * nothing for the open chat itself; in the background a notification instead.
     */
    @Test
    fun aMessageForAnotherChatShowsABannerOverTheOpenOneAndANotificationInTheBackground() {
        val me = Convo.user("Me"); val ann = Convo.user("Ann"); val bo = Convo.user("Bo")
        val withAnn = Convo.befriend(me, ann); val withBo = Convo.befriend(me, bo)
        Convo.post(withAnn, ann, "hi"); Convo.post(withBo, bo, "yo")
        val mainController = Convo.openMain(me)
        val main = mainController.get()
        Convo.connect(me)
        Convo.until { Convo.row(main, withAnn) != null }
        Convo.tap(Convo.row(main, withAnn)!!.findViewById(R.id.cl_content))
        // The chat page is built from the intent the row tap started.
        val chatController = Robolectric.buildActivity(ChatActivity::class.java, Convo.next(main, ChatActivity::class.java)).setup()
        val chat = chatController.get()
        // Main is paused and stopped, so the chat is the only resumed page.
        mainController.pause().stop()
        // Marks main's record as paused, so InAppNotification finds the chat as the page to show
        // the banner on.
        Convo.recordPausedActivities()
        Convo.until { (chat.findViewById<RecyclerView>(R.id.rv_messages).adapter?.itemCount ?: 0) > 0 }
        // Null whenever no banner view is in the chat's window.
        fun banner() = chat.findViewById<TextView>(R.id.tvNotificationTitle)

        Convo.send(ann, withAnn, "in this chat")
        Convo.until { Convo.shows(chat, "in this chat") }
        AppHost.idle(1)
        // The idle gives a banner time to appear, so the null shows that none was raised.
        assertNull(banner())

        // nor for my own message, sent from my other phone
        Convo.send(me, withBo, "from my other phone")
        // On a time-out, reports the cached texts and the socket state.
        Convo.until({ "cached ${cached(withBo).map { it.content }}, socket ${WsConnect.isConnected()}" }) {
            cached(withBo).any { it.content["text"] == "from my other phone" }
        }
        AppHost.idle(1)
        assertNull(banner())

        Convo.send(bo, withBo, "看这里")
        Convo.until { banner() != null }
        assertEquals("Bo", banner().text.toString())
        assertEquals("看这里", chat.findViewById<TextView>(R.id.tvNotificationContent).text.toString())
        // Tapping the banner removes it and opens Bo's chat.
        Convo.tap(banner())
        assertNull(banner())
        val opened = Convo.next(chat, ChatActivity::class.java)
        assertEquals(withBo.id, opened.getStringExtra("chat_id"))
        assertEquals(bo.id, opened.getStringExtra("chat_user_id"))

        // in the background: a notification, no banner
        val app = RuntimeEnvironment.getApplication()
        // Without this permission, no notification could be posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        chatController.pause().stop()
        Convo.send(bo, withBo, "还在吗")
        val notes = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification's text is the sender's nickname, a colon and the message.
        Convo.until { notes.allNotifications.any { it.extras.getCharSequence("android.text")?.toString() == "Bo: 还在吗" } }
        assertNull(banner())
    }

    /** J41: back in the foreground, the messages missed while the socket was down are fetched from the last one kept */
    @Test
    fun backInTheForegroundTheMessagesMissedMeanwhileAreFetched() {
        val me = Convo.user("Me"); val cy = Convo.user("Cy")
        val withCy = Convo.befriend(me, cy)
        Convo.post(withCy, cy, "first")
        // Starts the process lifecycle, so moving to the background and back is seen by the app.
        AppHost.startProcessLifecycle()
        val controller = Convo.openMain(me)
        val main = controller.get()
        Convo.until { Convo.preview(main, withCy) == "first" }
        Convo.connect(me)
        val one = Convo.send(cy, withCy, "one")
        // The newest message saved on the device is Cy's "one".
        Convo.until { runBlocking { ChatRepository.getLastMessageId() } == one }

        // to the background, where the socket drops; the messages come before the app reconnects (it waits
        // 3 s on the main looper, which is not run here)
        controller.pause().stop()
        WebSocketService.stop(RuntimeEnvironment.getApplication())
        WsConnect.disconnect()
        val end = System.currentTimeMillis() + 10_000
        // Polls in real time for up to 10 s until the server sees me offline; check throws after
        // that.
        while (Convo.online(me)) { check(System.currentTimeMillis() < end); Thread.sleep(20) }
        val missed = (2..9).map { Convo.send(cy, withCy, "missed $it") }
        AppHost.idle(5)
        // The socket is down, so nothing new reaches the device.
        assertEquals(listOf(one), cached(withCy).map { it.id })

        // Back in the foreground, the app fetches from its last kept message.
        controller.start().resume()
        AppHost.idle(2)
        // The missed messages are kept in the order they were sent, right after "one".
        Convo.until({ "cached ${cached(withCy).map { it.content["text"] }}" }) { cached(withCy).map { it.id } == listOf(one) + missed }
        Thread.sleep(300) // the saves still under way
        AppHost.idle(1)
        assertEquals(listOf(one) + missed, cached(withCy).map { it.id })
        // the home row shows the last of them, each counted unread
        Convo.until { Convo.preview(main, withCy) == "missed 9" }
        // All ten count as unread: "first", "one" and the eight missed.
        assertEquals("10", Convo.text(Convo.row(main, withCy), R.id.tv_unread))
        // opened, the chat shows them from the device without asking the server
        Convo.tap(Convo.row(main, withCy)!!.findViewById(R.id.cl_content))
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Convo.next(main, ChatActivity::class.java)).setup().get()
        Convo.until { Convo.shows(chat, "missed 9") }
        // The chat's list holds exactly the messages stored on the device.
        assertEquals(listOf(one) + missed, ChatViewModel.chatMsgListLiveData.value!!.map { it.id })
    }
}
