/*
 * Drives the forward flow end to end under Robolectric: messages are posted straight into a chat
 * through ChatWorld, the chat screen is opened, and forward is chosen from a message's popup or
 * from a multi-selection. The target is then picked either from a tab or through search, and the
 * send is confirmed in a dialog. Robolectric records each screen the app starts instead of
 * launching it, so opened rebuilds each one from its Intent and the tests walk from chat to
 * ForwardActivity to ForwardSearchActivity to GroupChatActivity themselves. Results are read back
 * from the server with messages(target) and compared with what was posted, and AppHost.waitUntil
 * covers the asynchronous sends. world runs before every test and signs in as me.
 */
package com.jalrozo.app.forward

import android.view.View
import android.widget.EditText
import com.jalrozo.app.R
import com.jalrozo.app.forward.ChatWorld.befriend
import com.jalrozo.app.forward.ChatWorld.chatOf
import com.jalrozo.app.forward.ChatWorld.clickText
import com.jalrozo.app.forward.ChatWorld.messageAction
import com.jalrozo.app.forward.ChatWorld.messages
import com.jalrozo.app.forward.ChatWorld.nextStarted
import com.jalrozo.app.forward.ChatWorld.post
import com.jalrozo.app.forward.ChatWorld.rowOf
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.forward.ForwardActivity
import com.jalrozo.app.ui.forward.ForwardDialog
import com.jalrozo.app.ui.forward.ForwardSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.Chat
import stubserver.Group
import stubserver.Msg
import stubserver.User

/**
 * Runs on the JVM against Robolectric's Android framework, so activities are built by hand through
 * Robolectric.buildActivity.
 */
@RunWith(RobolectricTestRunner::class)
class ForwardTest {
    companion object {
        /**
         * Runs once before any test in the class; per-test data is built in world instead.
         */
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /**
     * The five fields are reassigned in world before every test, so no test sees another test's
     * users, chat or group.
     */
    private lateinit var me: User
    private lateinit var fran: User
    private lateinit var gus: User
    private lateinit var team: Group
    /**
     * The private chat returned by befriend(me, gus); every message forwarded to a friend lands
     * here.
     */
    private lateinit var withGus: Chat

    /** Me with two friends, Fran and Gus, and a group "Team" with Fran; signed in as me */
    @Before
    fun world() {
        me = ChatWorld.user("Mia")
        fran = ChatWorld.user("Fran")
        gus = ChatWorld.user("Gus")
        // The chat with Fran is not kept, since no test sends to it.
        befriend(me, fran)
        withGus = befriend(me, gus)
        team = ChatWorld.group(me, listOf(fran), "Team")
        // app objects outlive a test, as they outlive a user switch: sign out the last user first
        UserViewModel.logout()
        // Signs in by mobile number after the logout above, so the session belongs to this test's
        // me.
        AppHost.signIn(me.mobile)
    }

    @Test
    fun forwardEachKindOfMessageToAFriendOrAGroup() {
        // The group's chat is the source of every message and also the target for odd indexes.
        val source = chatOf(team)
        // One message of each type, posted as me through the server rather than the UI; the text
        // mentions Fran through a @user_id token and at_list, and the file name contains a comma.
        val sent = listOf(
            post(source, me, "text", "text" to "@user_id:${fran.id} 午饭, 一起吗？", "at_list" to mapOf(fran.id to "Fran")),
            post(source, me, "image", "path" to "/upload/a.jpg"),
            post(source, me, "video", "path" to "/upload/v.mp4", "cover" to "/upload/v.jpg", "time" to 12),
            post(source, me, "file", "path" to "/upload/r.pdf", "name" to "报告,终版.pdf"),
            post(source, me, "user", "user_id" to gus.id, "nickname" to "Gus", "avatar" to ""),
            post(source, me, "group", "group_id" to team.id, "name" to "Team", "num" to 2))
        val chat = ChatWorld.openGroupChat(team)
        sent.forEachIndexed { i, msg ->
            val toGroup = i % 2 == 1
            val target = if (toGroup) source else withGus
            // Counted before forwarding, so only messages that arrive after this point are
            // compared.
            val before = messages(target).size
            messageAction(chat, msg, R.id.ll_forward)
            val forward = opened<ForwardActivity>(chat)
            // Only the first forward carries a note, and the wait at the end of the test checks
            // for it in the chat with Gus.
            sendFromTab(forward, if (toGroup) R.id.tv_tab_group else R.id.tv_tab_friend, if (toGroup) "Team" else "Gus", if (i == 0) "看看这个" else "")
            // Waits for both conditions, so the page must have closed and a message of the same
            // type must be stored past the old count.
            AppHost.waitUntil { forward.isFinishing && messages(target).drop(before).any { it.type == msg.type } }
            AppHost.idle(1) // what the app does once the send is done (the next message must still be in this chat)
            // what arrives is what was sent; mentions read as names, since the target has no such list
            val got = messages(target).drop(before).first { it.type == msg.type }.content
            // A deep copy keeps the posted message unchanged; for text, the expected body has the
            // token replaced, e.g. "@user_id:<Fran's id> 午饭, 一起吗？" becomes "@Fran 午饭, 一起吗？", and
            // at_list is dropped.
            val expected = msg.content.deepCopy().apply { if (msg.type == "text") { addProperty("text", "@Fran 午饭, 一起吗？"); remove("at_list") } }
            // Only keys of the expected body are compared, so extra keys in the received content
            // do not fail the test; the assertion message names the type and the key.
            expected.keySet().forEach { k -> assertEquals("${msg.type} $k", expected.get(k), got.get(k)) }
        }
        // the note goes after the forwarded message
        AppHost.waitUntil { messages(withGus).any { it.type == "text" && it.content.get("text").asString == "看看这个" } }
    }

    @Test
    fun selectSeveralMessagesAndForwardThemOneByOne() {
        val source = chatOf(team)
        val a = post(source, me, "text", "text" to "第一条, 开会")
        val b = post(source, me, "text", "text" to "第二条")
        val c = post(source, me, "image", "path" to "/upload/b.jpg")
        val chat = ChatWorld.openGroupChat(team)
        // a is ticked from its popup, and b and c are ticked by tapping their rows.
        val forward = forwardSelected(chat, a, b, c)
        val dialog = sendFromTab(forward, R.id.tv_tab_friend, "Gus", "")
        // The confirm question must count three messages and one friend; the whole dialog text
        // serves as the failure message.
        assertTrue(dialog, dialog.contains("确定要转发 3 条消息给已选择的 1 个好友吗？"))
        // Counted by sender, so only the messages me forwarded match, since Gus sends nothing in
        // this test.
        AppHost.waitUntil { messages(withGus).count { it.userId == me.id } >= 3 }
        val got = messages(withGus).filter { it.userId == me.id }
        // texts go through the send queue and media straight to the server, so they may arrive in another order
        assertEquals(setOf("第一条, 开会", "第二条", "/upload/b.jpg"), got.map { it.content.get(if (it.type == "text") "text" else "path").asString }.toSet())
    }

    @Test
    fun forwardSeveralMessagesThroughSearch() {
        val source = chatOf(team)
        val a = post(source, me, "text", "text" to "搜索转发, 第一条")
        val b = post(source, me, "file", "path" to "/upload/s.zip", "name" to "s.zip")
        val forward = forwardSelected(ChatWorld.openGroupChat(team), a, b)
        // The note goes along with both messages, which is why three messages from me are awaited
        // below.
        sendThroughSearch(forward, "Gu", "Gus", "两条都看看")
        AppHost.waitUntil { messages(withGus).count { it.userId == me.id } >= 3 }
        // File messages are read by their name key and the others by their text key, so the note
        // and the forwarded text both come out as strings.
        val got = messages(withGus).filter { it.userId == me.id }.map { it.content.get(if (it.type == "file") "name" else "text").asString }
        assertEquals(setOf("搜索转发, 第一条", "s.zip", "两条都看看"), got.toSet())
    }

    @Test
    fun afterForwardingTheTargetChatOpens() {
        // Posted in the private chat with Gus, then forwarded from there to the group through
        // search.
        val a = post(withGus, me, "text", "text" to "去群里说, 好吗")
        val chat = ChatWorld.openPrivateChat(withGus, gus)
        messageAction(chat, a, R.id.ll_forward)
        // opened infers ForwardActivity from sendThroughSearch's parameter type.
        val search = sendThroughSearch(opened(chat), "Tea", "Team", "")
        // The search page finishes once the send starts, and the group chat it launched is then
        // picked up by opened.
        AppHost.waitUntil { search.isFinishing }
        val group = opened<GroupChatActivity>(search)
        // The group chat's last stored message has to be the forwarded text.
        AppHost.waitUntil { messages(chatOf(team)).lastOrNull()?.content?.get("text")?.asString == "去群里说, 好吗" }
        // The opened group screen shows a row for that message, and its screen text names the
        // group.
        assertTrue(ChatWorld.rowText(group, messages(chatOf(team)).last()).contains("去群里说, 好吗"))
        assertTrue(AppHost.screenText(group).contains("Team"))
    }

    /** The screen that [from] started, as the system would open it */
    private inline fun <reified T : android.app.Activity> opened(from: android.app.Activity): T {
        // The Intent the activity fired; setup() below takes the new screen through create, start
        // and resume.
        val intent = nextStarted(from)
        // Fails if the app started a different screen; the !! throws if the Intent names no
        // component.
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Multi-select from the first message's popup, tick the others, then "Forward (n)" */
    private fun forwardSelected(chat: ChatActivity, first: Msg, vararg others: Msg): ForwardActivity {
        // Entering multi-select from the popup counts the first message as selected, so the button
        // below shows others.size + 1.
        messageAction(chat, first, R.id.ll_more_check)
        others.forEach { rowOf(chat, it).performClick() }
        val button = chat.findViewById<android.widget.TextView>(R.id.tv_check_config)
        // For example, one first message plus two others reads "Forward (3)".
        assertEquals("Forward (${others.size + 1})", button.text.toString())
        button.performClick()
        return opened(chat)
    }

    /** Ticks [name] on a tab, taps "发送(1)" and confirms with [note]; returns what the dialog asked */
    private fun sendFromTab(forward: ForwardActivity, tab: Int, name: String, note: String): String {
        // The tab's list loads asynchronously, so the name is awaited before it is tapped.
        forward.findViewById<View>(tab).performClick()
        AppHost.waitUntil { ChatWorld.findText(forward.window.decorView, name) != null }
        clickText(forward.window.decorView, name)
        val send = forward.findViewById<android.widget.TextView>(R.id.tv_menu)
        // The send button counts the ticked targets; "发送(1)" confirms exactly one is picked.
        AppHost.waitUntil { send.text.toString() == "发送(1)" }
        send.performClick()
        // Lets the confirm dialog fragment attach before it is looked up; single() fails if none
        // or more than one is showing.
        AppHost.idle()
        val dialog = forward.supportFragmentManager.fragments.filterIsInstance<BaseConfirmDialog>().single().requireDialog()
        // Captured before the note is typed and the dialog is confirmed.
        val asked = AppHost.dialogText(dialog)
        dialog.findViewById<EditText>(R.id.et_input).setText(note)
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        return asked
    }

    /** The search box of the forward page, then [name] among the results, confirmed in ForwardDialog */
    private fun sendThroughSearch(forward: ForwardActivity, query: String, name: String, note: String): ForwardSearchActivity {
        // the page has loaded the friends and groups that search looks in
        AppHost.waitUntil {
            // Checks this test's own gus and team ids, whatever query is typed, so a list left
            // over from another test does not satisfy the wait.
            UserViewModel.friendListLiveData.value?.any { it.friend_user_id == gus.id } == true &&
                UserViewModel.groupListLiveData.value?.any { it.id == team.id } == true
        }
        forward.findViewById<View>(R.id.cl_search).performClick()
        val search = opened<ForwardSearchActivity>(forward)
        // Results are awaited by the name that should appear, not by their count.
        search.findViewById<EditText>(R.id.et_search).setText(query)
        AppHost.waitUntil { ChatWorld.findText(search.window.decorView, name) != null }
        clickText(search.window.decorView, name)
        // Tapping a result shows a ForwardDialog fragment, and its text must name the chosen
        // target before the note is typed.
        val dialog = search.supportFragmentManager.fragments.filterIsInstance<ForwardDialog>().single().requireDialog()
        assertTrue(AppHost.dialogText(dialog).contains(name))
        dialog.findViewById<EditText>(R.id.et_message).setText(note)
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // Returned so the caller can wait for it to finish and pick up the screen it starts.
        return search
    }
}
