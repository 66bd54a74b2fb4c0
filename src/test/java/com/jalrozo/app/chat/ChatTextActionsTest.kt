package com.jalrozo.app.chat

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.jalrozo.app.R
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** What is done to messages: copy (J18), recall (J19), retry (J24), read receipts (J25), online status (J26). */
@RunWith(RobolectricTestRunner::class)
class ChatTextActionsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /** J18 */
    @Test
    fun copyPutsTheTextOnTheClipboard() {
        val me = ChatText.create("Cora")
        val pal = ChatText.create("Carl")
        val chatId = ChatText.befriend(me, pal)
        ChatText.send(pal, chatId, "copy me, 42")
        val chat = ChatText.openChat(ChatText.openMain(me), "Carl", ChatActivity::class.java)
        val menu = ChatText.menu(ChatText.waitRow(chat, "copy me, 42"))
        // received text: copy and quote, no recall; each option shows its word
        assertEquals(View.GONE, menu.findViewById<View>(R.id.ll_recall).visibility)
        assertEquals(listOf("复制", "转发", "引用", "多选"), AppHost.texts(menu))
        menu.findViewById<View>(R.id.ll_copy).performClick()
        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("copy me, 42", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
    }

    /** J19: one's own message within two minutes; older ones refused; a group owner recalls anyone's, any time. */
    @Test
    fun recallFollowsOwnershipTheTwoMinuteRuleAndTheGroupRole() {
        val me = ChatText.create("Rita")
        val pal = ChatText.create("Rob")
        val chatId = ChatText.befriend(me, pal)
        val old = ChatText.send(me, chatId, "old words")
        ChatText.backdate(old, 3)
        val chat = ChatText.openChat(ChatText.openMain(me), "Rob", ChatActivity::class.java)
        ChatText.typeAndSend(chat, "oops")
        AppHost.waitUntil { ChatText.msgs(chat).any { it.content["text"] == "oops" && !it.id.startsWith("temp_") } }
        ChatText.menu(ChatText.waitRow(chat, "oops")).findViewById<View>(R.id.ll_recall).performClick()
        AppHost.waitUntil { ChatText.serverMsgs(pal, chatId).none { it.msgText() == "oops" } }
        AppHost.waitUntil { ChatText.rows(ChatText.list(chat)).none { it.contains("oops") } }
        // three minutes old: refused, still there
        ChatText.menu(ChatText.row(ChatText.list(chat), "old words")).findViewById<View>(R.id.ll_recall).performClick()
        AppHost.idle(1)
        assertEquals("超过2分钟无法撤回", ShadowToast.getTextOfLatestToast())
        assertTrue(ChatText.serverMsgs(pal, chatId).any { it.msgText() == "old words" })

        // in a group its owner recalls a member's old message
        val (_, groupChat) = ChatText.group(me, pal)
        val theirs = ChatText.send(pal, groupChat, "member words")
        ChatText.backdate(theirs, 10)
        chat.finish()
        val group = ChatText.openChat(ChatText.openMain(me), "Rita、", GroupChatActivity::class.java)
        val menu = ChatText.menu(ChatText.waitRow(group, "member words"))
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.ll_recall).visibility)
        menu.findViewById<View>(R.id.ll_recall).performClick()
        AppHost.waitUntil { ChatText.serverMsgs(pal, groupChat).none { it.msgText() == "member words" } }
    }

    /** J19: recalling a copy that is still being sent leaves the same words sent minutes before */
    @Test
    fun recallingACopyStillBeingSentLeavesTheEarlierSameWords() {
        val me = ChatText.create("Rosa")
        val pal = ChatText.create("Ross")
        val chatId = ChatText.befriend(me, pal)
        val old = ChatText.send(me, chatId, "same words")
        ChatText.backdate(old, 3)
        val chat = ChatText.openChat(ChatText.openMain(me), "Ross", ChatActivity::class.java)
        ChatText.waitRow(chat, "same words")
        // no longer friends: the server refuses the new copy, which stays a temporary one
        ChatText.call(pal.token, "api/friend/delete", mapOf("user_id" to me.id))
        ChatText.typeAndSend(chat, "same words")
        ChatText.until({ ChatText.msgs(chat).map { it.id } }) { ChatText.msgs(chat).last().id.startsWith("temp_") }
        ChatText.menu(ChatText.row(ChatText.list(chat), "same words")).findViewById<View>(R.id.ll_recall).performClick()
        AppHost.idle(1)
        assertEquals("消息正在发送中，无法撤回", ShadowToast.getTextOfLatestToast())
        assertTrue(ChatText.serverMsgs(me, chatId).any { it.get("id").asString == old })
    }

    /** J24: a send the server refuses ends marked failed; tapping the mark sends it again. */
    @Test
    fun failedSendIsMarkedAndRetriedByTappingTheMark() {
        val me = ChatText.create("Tess")
        val pal = ChatText.create("Ted")
        val chatId = ChatText.befriend(me, pal)
        val chat = ChatText.openChat(ChatText.openMain(me), "Ted", ChatActivity::class.java)
        ChatText.call(pal.token, "api/friend/delete", mapOf("user_id" to me.id))
        ChatText.typeAndSend(chat, "are you there")
        ChatText.waitRow(chat, "are you there")
        // three attempts (now, after 5 s and 15 s more), then the red mark
        ChatText.until({ ChatText.msgs(chat).last().let { "${it.id} ${it.un_sent} ${it.send_failed}" } }, 60) {
            ChatText.row(ChatText.list(chat), "are you there").findViewById<View>(R.id.iv_send_failed).visibility == View.VISIBLE
        }
        ChatText.befriend(pal, me)
        ChatText.row(ChatText.list(chat), "are you there").findViewById<View>(R.id.iv_send_failed).performClick()
        AppHost.waitUntil { ChatText.serverMsgs(pal, chatId).any { it.msgText() == "are you there" } }
        AppHost.waitUntil { ChatText.msgs(chat).filter { it.content["text"] == "are you there" }.let { it.size == 1 && !it[0].id.startsWith("temp_") } }
        assertEquals(View.GONE, ChatText.row(ChatText.list(chat), "are you there").findViewById<View>(R.id.iv_send_failed).visibility)
    }

    /** J25: opening the chat reads the other's message; the other reading mine turns "未读" into "已读". */
    @Test
    fun readReceiptsGoBothWays() {
        val me = ChatText.create("Remy")
        val pal = ChatText.create("Reed")
        val chatId = ChatText.befriend(me, pal)
        val theirs = ChatText.send(pal, chatId, "please read")
        val chat = ChatText.openChat(ChatText.openMain(me), "Reed", ChatActivity::class.java)
        AppHost.waitUntil { ChatText.serverMsgs(pal, chatId).first { it.get("id").asString == theirs }.get("is_read").asInt == 1 }
        val mine = ChatText.send(me, chatId, "did you read")
        AppHost.waitUntil { ChatText.rows(ChatText.list(chat)).any { it.contains("did you read") } }
        assertTrue(ChatText.rows(ChatText.list(chat)).last { it.contains("did you read") }.contains("未读"))
        ChatText.call(pal.token, "api/chat/msgRead", mapOf("chat_id" to chatId, "msg_id_list" to listOf(mine)))
        AppHost.waitUntil { ChatText.rows(ChatText.list(chat)).last { it.contains("did you read") }.contains("已读") }
    }

    /** J26: the title tells whether the friend is online, checked again each time the chat comes back. */
    @Test
    fun privateChatTitleShowsTheFriendsOnlineStatus() {
        val me = ChatText.create("Owen")
        val pal = ChatText.create("Opal")
        ChatText.befriend(me, pal)
        val socket = OkHttpClient().newWebSocket(Request.Builder().url(AppHost.server.webSocketUrl(pal.token)).build(), object : WebSocketListener() {})
        val controller = ChatText.openChatController(ChatText.openMain(me), "Opal", ChatActivity::class.java)
        AppHost.waitUntil { ChatText.title(controller.get()) == "Opal [在线]" }
        socket.close(1000, "")
        AppHost.waitUntil { synchronized(AppHost.server.store) { !AppHost.server.store.online(pal.id) } }
        controller.pause().resume()
        AppHost.waitUntil { ChatText.title(controller.get()) == "Opal [离线]" }
    }
}
