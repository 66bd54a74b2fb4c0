/*
 * Shared helpers (the ChatText object) and Robolectric tests for sending, showing and quoting text
 * in chats served by the stub server. The helpers create users, friendships, groups and messages
 * through the server's HTTP API. They reset the app-wide singletons and open the main screen as a
 * fresh sign-in, then tap a home-list row to build the chat activity from the intent that tap
 * started. Rows are read back by laying the RecyclerView out tall enough to bind every child and
 * joining each row's texts. A test must call openMain before openChat, because openChat taps a row
 * on the main screen openMain returns. The tests act on the screen by typing, tapping, swiping and
 * long-pressing, then poll the adapter's list or the server's message list until the expected
 * state appears.
 */
package com.jalrozo.app.chat

import com.jalrozo.app.testing.AppHost.texts
import com.jalrozo.app.testing.ServerApi
import com.jalrozo.app.testing.TestUser as U
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jalrozo.app.R
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.db.AppDatabase
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.ChatAdapter
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.web.SimpleWebActivity
import com.jalrozo.app.ui.web.SimpleWebActivityArgs
import com.jalrozo.app.websocket.WsConnect
import com.jalrozo.app.ui.main.MainActivity
import com.jalrozo.app.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.Msg
import java.time.Duration
import kotlin.concurrent.thread

/** Users, chats and the way into a chat screen for the chat-text tests (chat.md J1-J31). */
internal object ChatText {

    /**
     * Mobiles of users the stub server already holds. The tests that use them expect seeded
     * history.
     */
    const val ALICE = "13800000001"
    const val BOB = "13800000002"
    /**
     * Ids of a seeded private chat and a seeded group chat, used with the seeded users above.
     */
    const val PRIVATE_CHAT = "30004"
    const val GROUP_CHAT = "30005"

    /**
     * Incremented before each use, so the first created user gets suffix 0001.
     */
    private var seq = 0

    /**
     * The id and token come from the server for a mobile that is already seeded, and the last
     * field is left empty. The !! fails the test if the mobile is unknown.
     */
    fun seeded(mobile: String) = U(AppHost.server.userId(mobile)!!, mobile, AppHost.server.tokenFor(mobile), "")

    /** Registers a user (api/user/register) and names it (api/user/info). */
    fun create(nickname: String): U {
        // The counter is padded to four digits after the prefix; for example, seq 3 gives
        // 13960600003. Past 9999 the number gains a digit.
        val mobile = "1396060%04d".format(++seq)
        return ServerApi.register(mobile, nickname)
    }

    fun call(token: String?, path: String, body: Map<String, Any?>? = null) = ServerApi.call(token, path, body)

    /** Friends without verification; returns their private chat id. */
    fun befriend(a: U, b: U): String = ServerApi.befriend(a, b)

    /** A group of [owner] with [others]; returns (group id, chat id). */
    fun group(owner: U, vararg others: U): Pair<String, String> {
        // Only the others' ids are sent. The owner is the user behind the token.
        val d = call(owner.token, "api/group/create", mapOf("user_list" to others.map { it.id })).getAsJsonObject("data")
        return d.get("id").asString to d.get("chat_id").asString
    }

    /** [from] sends a text through the server's API; returns the new message id. */
    fun send(from: U, chatId: String, text: String): String {
        val r = call(from.token, "api/chat/sendMsg", mapOf("id" to chatId, "type" to "text", "content" to mapOf("text" to text)))
        // When the server's code is not 0, the failure message is the whole response.
        assertEquals(r.toString(), 0, r.get("code").asInt)
        // The new message id is read from data.info.id of the reply.
        return r.getAsJsonObject("data").getAsJsonObject("info").get("id").asString
    }

    /** The messages of a chat as [u] sees them on the server (api/chat/msgList). */
    fun serverMsgs(u: U, chatId: String): List<JsonObject> =
        call(u.token, "api/chat/msgList?id=$chatId&page_size=100").getAsJsonObject("data").getAsJsonArray("list").map { it.asJsonObject }

    /**
     * The app's start for [me] signed in on a fresh install: the previous user logged out, the socket,
     * the in-memory message cache and the database emptied (app objects outlive a test here), then the
     * splash opens the main screen on its chat list.
     */
    fun openMain(me: U): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // The socket, the signed-in user, the memory cache and the tables all belong to app-wide
        // objects that would otherwise carry one test's state into the next.
        WsConnect.disconnect()
        UserViewModel.logout()
        ChatRepository.clearAllMessageCache()
        // Room refuses database work on the main thread by default, so clearing runs on a worker
        // thread. join() makes sure the tables are empty before sign-in.
        thread { AppDatabase.getInstance(app).clearAllTables() }.join()
        // Drains every start intent left by earlier tests, so the next() calls below see only this
        // start.
        while (shadowOf(app).nextStartedActivity != null) Unit
        AppHost.signIn(me.mobile)
        UserConfig.savePrivacyAgreed()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash starts the next screen later. peek leaves the intent queued for next() to
        // take.
        AppHost.waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        // MainActivity is built from the very intent the splash started, so it gets the splash's
        // extras.
        return Robolectric.buildActivity(MainActivity::class.java, next(splash, MainActivity::class.java)).setup().get()
    }

    /**
     * Taps the chat row showing [name] on the home list and opens the chat screen it starts; the
     * services it starts (the WebSocket) run and connect.
     */
    fun <T : ChatActivity> openChatController(main: MainActivity, name: String, cls: Class<T>): ActivityController<T> {
        val rv = main.findViewById<RecyclerView>(R.id.rv_chat_list)
        // rows() lays the home list out afresh on each poll, so a row that arrives late is still
        // found.
        AppHost.waitUntil { rows(rv).any { it.contains(name) } }
        row(rv, name).findViewById<View>(R.id.cl_content).performClick()
        // Robolectric does not launch started activities, so the chat is built from the intent the
        // click queued.
        val chat = Robolectric.buildActivity(cls, next(main, cls)).setup()
        // Services started along with the screen are run by hand. The wait for a socket connection
        // lets live messages reach the screen.
        AppHost.runStartedServices()
        AppHost.waitUntil { WsConnect.isConnected() }
        // the history has loaded (a chat in the list has one): a load ending later would replace what a test sends
        AppHost.waitUntil { msgs(chat.get()).isNotEmpty() && ChatViewModel.loadingChatMsgIds.isEmpty() }
        return chat
    }

    fun <T : ChatActivity> openChat(main: MainActivity, name: String, cls: Class<T>): T = openChatController(main, name, cls).get()

    fun input(chat: Activity): EditText = chat.findViewById(R.id.et_input)

    /** Types [text] and taps the send button (the add button turns into it once there is text). */
    fun typeAndSend(chat: Activity, text: String) {
        // The text goes in first, so the later tap on iv_add acts as send.
        input(chat).setText(text)
        chat.findViewById<View>(R.id.iv_add).performClick()
        // idle() runs the main-thread work the send queued.
        AppHost.idle()
    }

    /** The messages the list holds, in order */
    fun msgs(chat: ChatActivity): List<ChatMsg> =
        (list(chat).adapter as ChatAdapter).currentList.filterIsInstance<ChatAdapter.ChatItem.MsgItem>().map { it.msg }

    /** Long-presses the message text of [row] and returns the options popup it opens */
    fun menu(row: View): View {
        row.findViewById<View>(R.id.tv_message_text).performLongClick()
        // Only the most recent popup is returned, so the long-press must be the latest one shown.
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    }

    /** A finger swipe of 90dp to the right across [row] of [rv] */
    fun swipe(rv: RecyclerView, row: View) {
        // density turns dp into pixels. With the x steps 10, 10+30d and 10+90d, a density of 2
        // moves to 70 and then 190 px.
        val d = rv.resources.displayMetrics.density
        // y is the row's vertical centre in the list's coordinates, which is where the events are
        // dispatched.
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        // All four events share the down time t. Each event is recycled after it is dispatched.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 10 + 30 * d, MotionEvent.ACTION_MOVE to 10 + 90 * d,
            MotionEvent.ACTION_UP to 10 + 90 * d).forEach { (action, x) ->
            MotionEvent.obtain(t, t, action, x, y, 0).also { rv.dispatchTouchEvent(it) }.recycle()
        }
        AppHost.idle()
    }

    /** Makes a stored message [minutes] older on the server */
    fun backdate(msgId: String, minutes: Long) = synchronized(AppHost.server.store) {
        // The store's lock is held while all chats are searched for the id; first() throws if no
        // message has that id.
        val m = AppHost.server.store.chats.values.flatMap { it.msgs }.first { it.id.toString() == msgId }
        // The time field is set through reflection to now minus the minutes; for example, 20
        // minutes gives now − 1,200,000 ms.
        Msg::class.java.getDeclaredField("time").apply { isAccessible = true }.setLong(m, System.currentTimeMillis() - minutes * 60_000)
    }

    /** Like AppHost.waitUntil, telling [what] there is when it times out */
    fun until(what: () -> Any?, timeoutSeconds: Long = 10, done: () -> Boolean) {
        // A timeout that surfaces as IllegalStateException becomes an AssertionError carrying
        // what() evaluated at that moment. Other exceptions pass through unchanged.
        try {
            AppHost.waitUntil(timeoutSeconds, done)
        } catch (e: IllegalStateException) {
            throw AssertionError("timed out; ${what()}")
        }
    }

    fun next(from: Activity, cls: Class<*>) = AppHost.next(from, cls)

    fun list(chat: ChatActivity): RecyclerView = chat.findViewById(R.id.rv_messages)

    /** The texts of the rows of a list, laid out tall enough to hold them all, joined by " | " */
    fun rows(rv: RecyclerView): List<String> {
        // At least 720 px wide and 20000 px high, so the RecyclerView binds every row as a child.
        // Rows beyond that height would be missed.
        layout(rv, rv.width.coerceAtLeast(720), 20000)
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString(" | ") }
    }

    fun row(rv: RecyclerView, text: String): View {
        // rows() forces the layout first. Of several matching rows the last is chosen, which in a
        // chat list is the newest.
        rows(rv)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.last { texts(it).any { t -> t.contains(text) } }
    }

    fun waitRow(chat: ChatActivity, text: String): View {
        // until() reports the current rows on timeout. The row is fetched after the same layout
        // the poll used.
        until({ rows(list(chat)) }) { rows(list(chat)).any { it.contains(text) } }
        return row(list(chat), text)
    }

    private fun layout(v: View, w: Int, h: Int) {
        // EXACTLY specs force this size whatever the view's own layout params ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, w, h)
    }

    fun title(chat: ChatActivity) = chat.findViewById<TextView>(R.id.tv_title).text.toString()
}

/** Opening a chat (J1), sending text and emoji (J2, J3), @mentions (J4), quotes (J5), live messages and links (J14, J17). */
@RunWith(RobolectricTestRunner::class)
class ChatTextTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /** J1: the history comes from the server the first time, later from the local store plus what was missed. */
    @Test
    fun openingAChatShowsItsHistoryFromTheServerThenFromTheLocalStore() {
        val alice = ChatText.seeded(ChatText.ALICE)
        val bob = ChatText.seeded(ChatText.BOB)
        // nanoTime makes the text unique, so it cannot match a message that another test left in
        // the seeded chat.
        val text = "history ${System.nanoTime()}"
        ChatText.send(bob, ChatText.PRIVATE_CHAT, text)
        val chat = ChatText.openChat(ChatText.openMain(alice), "Bob", ChatActivity::class.java)
        // The title itself is the failure message.
        assertTrue(ChatText.title(chat), ChatText.title(chat).startsWith("Bob ["))
        ChatText.waitRow(chat, text)
        // a received bubble with Bob's name, after the seeded conversation
        val rows = ChatText.rows(ChatText.list(chat))
        assertTrue(rows.toString(), rows.last().startsWith("Bob | $text"))
        // The seeded greeting must sit above the last row, which holds the new message.
        assertTrue(rows.toString(), rows.indexOfFirst { it.contains("你好，Alice") } in 0 until rows.size - 1)

        // the process ends (the database stays); Bob writes meanwhile; the chat opens again with the same intent
        WsConnect.disconnect()
        ChatRepository.clearAllMessageCache()
        val later = "while away ${System.nanoTime()}"
        // This message is sent while the socket is closed, so the screen can learn of it only by
        // fetching what it missed.
        ChatText.send(bob, ChatText.PRIVATE_CHAT, later)
        // The screen is rebuilt from the first screen's intent without openChat, so the home list
        // and openMain's reset are skipped.
        val again = Robolectric.buildActivity(ChatActivity::class.java, chat.intent).setup().get()
        ChatText.waitRow(again, later)
        val rowsAgain = ChatText.rows(ChatText.list(again))
        // Exactly one row holds the first text, so the local copy and the fetch of missed messages
        // did not duplicate it.
        assertEquals(rowsAgain.toString(), 1, rowsAgain.count { it.contains(text) })
        assertTrue(rowsAgain.toString(), rowsAgain.indexOfFirst { it.contains("你好，Alice") } < rowsAgain.indexOfFirst { it.contains(later) })
    }

    /** J1's rule: a time divider heads the list and stands wherever five minutes or more pass between messages. */
    @Test
    fun timeDividersStandWhereFiveMinutesOrMorePass() {
        val me = ChatText.create("Dora")
        val pal = ChatText.create("Dirk")
        val chatId = ChatText.befriend(me, pal)
        // Each message is backdated right after it is sent, to 20, 8 and 6 minutes ago. t-0 then
        // goes out now.
        listOf(20L to "t-20", 8L to "t-8", 6L to "t-6").forEach { (ago, text) -> ChatText.backdate(ChatText.send(pal, chatId, text), ago) }
        ChatText.send(pal, chatId, "t-0")
        val chat = ChatText.openChat(ChatText.openMain(me), "Dirk", ChatActivity::class.java)
        ChatText.waitRow(chat, "t-0")
        val items = (ChatText.list(chat).adapter as ChatAdapter).currentList
            .map { if (it is ChatAdapter.ChatItem.MsgItem) it.msg.content["text"] else "|" }
        // Dividers head the list, come before t-8 (12 minutes after t-20) and come before the
        // friendship tip (about 6 minutes after t-6). None falls between t-8 and t-6 (2 minutes
        // apart) or between the tip and t-0.
        assertEquals(listOf("|", "t-20", "|", "t-8", "t-6", "|", "你们已经成为好友了，现在可以开始聊天了", "t-0"), items)
        val first = ChatText.serverMsgs(me, chatId).first { it.msgText() == "t-20" }.get("create_time").asString
        // The first row is the head divider. Its text must end with characters 11 to 15 of t-20's
        // create_time.
        assertTrue(ChatText.rows(ChatText.list(chat))[0].endsWith(first.substring(11, 16)))
    }

    /** J1: a long chat opens on its newest 50 messages; dragged up to the top, it brings the older ones in above them. */
    @Test
    fun draggedToTheTopALongChatLoadsItsOlderMessages() {
        val me = ChatText.create("Olga")
        val pal = ChatText.create("Otto")
        val chatId = ChatText.befriend(me, pal)
        (1..64).forEach { ChatText.send(pal, chatId, "m$it") }
        val chat = ChatText.openChat(ChatText.openMain(me), "Otto", ChatActivity::class.java)
        fun texts() = ChatText.msgs(chat).map { it.content["text"] }
        // Only the newest 50 load at first, m15 to m64. The 14 older ones and the tip stay out.
        assertEquals((15..64).map { "m$it" }, texts())
        // A scroll far past the top reaches position 0, which brings in the older page.
        ChatText.list(chat).scrollBy(0, -100_000)
        ChatText.until({ texts() }) { texts().size == 65 }
        // The older page lands above, tip first, so the whole chat ends in time order.
        assertEquals(listOf("你们已经成为好友了，现在可以开始聊天了") + (1..64).map { "m$it" }, texts())
    }

    /** J2, J3: text and an emoji from the panel go out; the server's echo takes the placeholder's place. */
    @Test
    fun sentTextAndEmojiReplaceTheirPlaceholdersWithTheServerEcho() {
        val me = ChatText.create("Tom")
        val pal = ChatText.create("Pam")
        val chatId = ChatText.befriend(me, pal)
        val chat = ChatText.openChat(ChatText.openMain(me), "Pam", ChatActivity::class.java)
        ChatText.typeAndSend(chat, "hello Pam")
        assertEquals("", ChatText.input(chat).text.toString())
        AppHost.waitUntil { ChatText.serverMsgs(pal, chatId).any { it.msgText() == "hello Pam" } }
        // The last server message is taken as the sent one, since nothing else is sent in this
        // fresh chat.
        val serverId = ChatText.serverMsgs(pal, chatId).last().get("id").asString
        // one row, now carrying the server's id (the temp placeholder is gone)
        AppHost.waitUntil { ChatText.msgs(chat).filter { it.content["text"] == "hello Pam" }.map { it.id } == listOf(serverId) }
        ChatText.waitRow(chat, "hello Pam")
        // The sent row must carry the status text the test expects for a new outgoing message.
        assertTrue(ChatText.rows(ChatText.list(chat)).last { it.contains("hello Pam") }.contains("未读"))

        // a moment later (the list's scrolling settled) the emoji button opens the panel; a tap puts the emoji in the input
        AppHost.idle(1)
        chat.findViewById<View>(R.id.iv_emoji).performClick()
        AppHost.idle(1)
        val panel = chat.findViewById<ViewGroup>(R.id.emoji_panel_container)
        assertEquals(View.VISIBLE, panel.visibility)
        // The panel is laid out by hand at 720×800 so its emoji views exist as children to click.
        panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        panel.layout(0, 0, 720, 800)
        // The emoji view is matched by its simple class name and not by type.
        val emoji = descendants(panel).first { it.javaClass.simpleName == "EmojiImageView" }
        emoji.performClick()
        val picked = ChatText.input(chat).text.toString()
        assertTrue(picked.isNotEmpty())
        chat.findViewById<View>(R.id.iv_add).performClick()
        AppHost.waitUntil { ChatText.serverMsgs(pal, chatId).any { it.msgText() == picked } }
        // an emoji alone is drawn large
        val tv = ChatText.waitRow(chat, picked).findViewById<TextView>(R.id.tv_message_text)
        // The size is 48sp in pixels; at a scaledDensity of 2 it must be 96, give or take 0.5.
        assertEquals(48f * chat.resources.displayMetrics.scaledDensity, tv.textSize, 0.5f)
    }

    /** J4: typing @ in a group opens the member picker; the mention goes out as a user id and shows as the name. */
    @Test
    fun mentionInAGroupGoesOutAsUserIdAndShowsTheName() {
        val bob = ChatText.seeded(ChatText.BOB)
        // Opens the seeded group as the seeded ALICE user.
        val chat = ChatText.openChat(ChatText.openMain(ChatText.seeded(ChatText.ALICE)), "测试群", GroupChatActivity::class.java)
        // the group's history: the join tip as a system row, then Bob's greeting
        ChatText.waitRow(chat, "大家好")
        // rows() joins a row's texts, so an exact match means the system row holds that single
        // text.
        assertTrue(ChatText.rows(ChatText.list(chat)).contains("Alice邀请Bob、Carol加入了群聊"))
        mentionBob(chat)
        // Picking a member leaves the display name with a leading @ and a trailing space.
        assertEquals("@Bob ", ChatText.input(chat).text.toString())
        val text = "see this ${System.nanoTime()}"
        ChatText.input(chat).text.append(text)
        chat.findViewById<View>(R.id.iv_add).performClick()
        AppHost.waitUntil { ChatText.serverMsgs(bob, ChatText.GROUP_CHAT).any { it.msgText().endsWith(text) } }
        val sent = ChatText.serverMsgs(bob, ChatText.GROUP_CHAT).last { it.msgText().endsWith(text) }
        // On the server the mention is @user_id: followed by the id, then the typed text. The
        // display name is not sent.
        assertEquals("@user_id:${bob.id} $text", sent.msgText())
        // The server flags the message as mentioning the reader whose token made the call.
        assertTrue(sent.get("is_mentioned_me").asBoolean)
        AppHost.waitUntil { ChatText.rows(ChatText.list(chat)).any { it.contains("@Bob $text") } }
    }

    /** J4: text typed in front of a picked mention moves it along; it still goes out as the user id */
    @Test
    fun textTypedBeforeAMentionKeepsIt() {
        val bob = ChatText.seeded(ChatText.BOB)
        val chat = ChatText.openChat(ChatText.openMain(ChatText.seeded(ChatText.ALICE)), "测试群", GroupChatActivity::class.java)
        ChatText.waitRow(chat, "大家好")
        mentionBob(chat)
        val text = "look ${System.nanoTime()} "
        // Text inserted in front shifts the picked mention, which must still go out as the id.
        ChatText.input(chat).text.insert(0, text)
        ChatText.input(chat).text.append("ok")
        chat.findViewById<View>(R.id.iv_add).performClick()
        AppHost.waitUntil { ChatText.serverMsgs(bob, ChatText.GROUP_CHAT).any { it.msgText().startsWith(text) } }
        assertEquals("$text@user_id:${bob.id} ok", ChatText.serverMsgs(bob, ChatText.GROUP_CHAT).last { it.msgText().startsWith(text) }.msgText())
    }

    /** Types @ into the empty input of a group chat and picks Bob in the member picker */
    private fun mentionBob(chat: GroupChatActivity) {
        // @ is inserted at the caret, set to 0. The input is expected to be empty, so @ is the
        // whole text.
        ChatText.input(chat).setSelection(0)
        ChatText.input(chat).text.insert(0, "@")
        // The picker is a dialog fragment found by its tag. It is polled because it may be added
        // after the text change returns.
        AppHost.waitUntil { chat.supportFragmentManager.findFragmentByTag("MentionMemberDialog") != null }
        val picker = (chat.supportFragmentManager.findFragmentByTag("MentionMemberDialog") as DialogFragment).requireDialog()
        val members = picker.findViewById<RecyclerView>(R.id.rv_members)
        // Waiting for all three entries makes sure the members have loaded before the click.
        AppHost.waitUntil { ChatText.rows(members).containsAll(listOf("所有人", "Bob", "Carol")) }
        ChatText.row(members, "Bob").performClick()
        AppHost.idle()
    }

    /** J5: a swipe or the menu's quote puts the message in the reply box; the reply carries it, and its quote leads back. */
    @Test
    fun quoteBySwipeOrMenuIsSentWithTheReplyAndLeadsBackToTheQuotedMessage() {
        val me = ChatText.create("Quinn")
        val pal = ChatText.create("Paul")
        val chatId = ChatText.befriend(me, pal)
        val asked = ChatText.send(pal, chatId, "first question")
        val chat = ChatText.openChat(ChatText.openMain(me), "Paul", ChatActivity::class.java)
        val rv = ChatText.list(chat)
        // A 90dp swipe right on the asked message's row starts a quote.
        ChatText.swipe(rv, ChatText.waitRow(chat, "first question"))
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.ll_reply_preview).visibility)
        assertEquals("Paul", chat.findViewById<TextView>(R.id.tv_reply_username).text.toString())
        assertEquals("first question", chat.findViewById<TextView>(R.id.tv_reply_content).text.toString())
        ChatText.typeAndSend(chat, "answer one")
        assertEquals(View.GONE, chat.findViewById<View>(R.id.ll_reply_preview).visibility)
        AppHost.waitUntil { ChatText.serverMsgs(pal, chatId).any { it.msgText() == "answer one" } }
        // On the server the reply links to the quoted message by its id.
        assertEquals(asked, ChatText.serverMsgs(pal, chatId).last().get("quote_msg_id").asString)
        // the reply's bubble shows the quote
        AppHost.waitUntil { ChatText.msgs(chat).any { it.content["text"] == "answer one" && !it.id.startsWith("temp_") } }
        val reply = ChatText.waitRow(chat, "answer one")
        assertEquals(View.VISIBLE, reply.findViewById<View>(R.id.ll_quote_preview).visibility)
        assertEquals("Paul", reply.findViewById<TextView>(R.id.tv_quote_sender).text.toString())
        assertEquals("first question", reply.findViewById<TextView>(R.id.tv_quote_content).text.toString())
        // tapping the quote flashes the quoted message
        reply.findViewById<View>(R.id.ll_quote_preview).performClick()
        // 400 ms of main-looper time lets the flash start before the background is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // The quoted row is found by the adapter position of its message id. The !! fails if no
        // view holder is bound there.
        val quotedRow = rv.findViewHolderForAdapterPosition((rv.adapter as ChatAdapter).currentList
            .indexOfFirst { it is ChatAdapter.ChatItem.MsgItem && it.msg.id == asked })!!.itemView
        assertEquals(Color.parseColor("#E0F7FA"), (quotedRow.background as ColorDrawable).color)

        // the long-press menu's quote, then cancelled
        ChatText.menu(quotedRow).findViewById<View>(R.id.ll_reference).performClick()
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.ll_reply_preview).visibility)
        assertEquals("first question", chat.findViewById<TextView>(R.id.tv_reply_content).text.toString())
        chat.findViewById<View>(R.id.iv_cancel_reply).performClick()
        assertEquals(View.GONE, chat.findViewById<View>(R.id.ll_reply_preview).visibility)
    }

    /** J14, J17: a message sent meanwhile shows up live; its link opens the web page. */
    @Test
    fun messageArrivesLiveAndItsLinkOpensTheWebPage() {
        val me = ChatText.create("Lia")
        val pal = ChatText.create("Leo")
        val chatId = ChatText.befriend(me, pal)
        val chat = ChatText.openChat(ChatText.openMain(me), "Leo", ChatActivity::class.java)
        // The link points at the stub server, so the URL the web screen gets can be compared
        // exactly.
        val url = "${AppHost.server.baseUrl}/pages/guide"
        ChatText.send(pal, chatId, "see $url please")
        val tv = ChatText.waitRow(chat, "please").findViewById<TextView>(R.id.tv_message_text)
        // single() requires exactly one clickable span in the text.
        val link = (tv.text as Spanned).getSpans(0, tv.text.length, ClickableSpan::class.java).single()
        // onClick is called on the span directly, which skips touch handling.
        link.onClick(tv)
        val intent = ChatText.next(chat, SimpleWebActivity::class.java)
        assertEquals(url, SimpleWebActivityArgs.fromBundle(intent).url)
    }

    /**
     * Depth-first list of the view and all its descendants, each parent before its children.
     */
    private fun descendants(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { descendants(v.getChildAt(it)) } else emptyList()
}

/**
 * Gives an empty string when content or text is absent, so the startsWith and endsWith checks
 * never get null.
 */
internal fun JsonObject.msgText(): String = getAsJsonObject("content")?.get("text")?.asString ?: ""
