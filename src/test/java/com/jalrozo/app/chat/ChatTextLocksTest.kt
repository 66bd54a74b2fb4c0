/*
 * Robolectric tests that check how open chat screens lock their input, open their settings and
 * keep the list scrolled, against the stub server that AppHost points the app at. Each test makes
 * fresh users and chats through the ChatText helpers, opens the home screen as one user, and taps
 * a chat row. It then changes state on the server or on screen and polls with AppHost.waitUntil
 * until the open activity shows the result. Because the server's changes reach the screen after
 * the call returns, checks wait rather than assert at once.
 */
package com.jalrozo.app.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.chatPageSet.group.GroupSetActivity
import com.jalrozo.app.ui.chatPageSet.privately.PrivateChatSetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The input locks (J27), the settings entry (J30) and the scrolling helpers (J31). */
@RunWith(RobolectricTestRunner::class)
class ChatTextLocksTest {
    companion object {
        /**
         * Runs once before any test of the class, so every test here talks to the same stub
         * server.
         */
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /** J27: a muted member and admin-only speaking lock the input; the group's changes reach the open chat. */
    @Test
    fun groupInputLocksForAMutedMemberAndForAdminOnlySpeaking() {
        val owner = ChatText.create("Gus")
        val member = ChatText.create("Gia")
        // Only the group id is kept, since the ban and admin-setting calls below address the group
        // and not its chat.
        val (groupId, _) = ChatText.group(owner, member, ChatText.create("Gil"))
        // The member's id in user_list bans them. The test relies on the list being the whole ban
        // set, because sending an empty list later lifts the ban.
        ChatText.call(owner.token, "api/group/banMsgSave", mapOf("id" to groupId, "user_list" to listOf(member.id)))
        // The group's row on the member's home list is matched by the text "Gus、". The owner's own
        // home list is searched with the same text further down.
        val chat = ChatText.openChat(ChatText.openMain(member), "Gus、", GroupChatActivity::class.java)
        val input = ChatText.input(chat)
        // Both conditions must hold together: the field is disabled and shows the ban's hint.
        // Polling covers a ban that reaches the screen after it opened.
        AppHost.waitUntil { !input.isEnabled && input.hint == "已被禁言" }
        // The add button locks too, and typeAndSend sends through it, so a locked chat cannot send
        // from this button.
        assertFalse(chat.findViewById<View>(R.id.iv_add).isEnabled)
        // the ban lifted: the open chat is told and unlocks
        ChatText.call(owner.token, "api/group/banMsgSave", mapOf("id" to groupId, "user_list" to emptyList<String>()))
        // Unlocked means enabled with no hint; a null hint and an empty hint both count.
        AppHost.waitUntil { input.isEnabled && input.hint.isNullOrEmpty() }
        // only admins may speak: members are locked, the owner is not
        ChatText.call(owner.token, "api/group/adminSettingUpdate", mapOf("id" to groupId, "is_only_allow_admin_msg" to 1))
        // This hint differs from the ban's, which tells the group-wide lock apart from a personal
        // mute.
        AppHost.waitUntil { !input.isEnabled && input.hint == "全员禁言" }
        // The member's screen is closed before the owner's opens. openMain then logs the member
        // out and resets the socket, the message cache and the database.
        chat.finish()
        val ownChat = ChatText.openChat(ChatText.openMain(owner), "Gus、", GroupChatActivity::class.java)
        ChatText.typeAndSend(ownChat, "admins only")
        // The chat id comes from the last message in the owner's list. The message must show up in
        // the member's server list, which proves the owner was not locked.
        AppHost.waitUntil { ChatText.serverMsgs(member, ChatText.msgs(ownChat).last().chat_id!!).any { it.msgText() == "admins only" } }
    }

    /** J27: a private chat with someone no longer a friend cannot be typed in. */
    @Test
    fun privateInputLocksWhenNoLongerFriends() {
        val me = ChatText.create("Nia")
        val pal = ChatText.create("Ned")
        ChatText.befriend(me, pal)
        // The friendship is removed from the other side after the chat exists, so the home row is
        // still there but the pair are no longer friends when the chat opens.
        ChatText.call(pal.token, "api/friend/delete", mapOf("user_id" to me.id))
        val chat = ChatText.openChat(ChatText.openMain(me), "Ned", ChatActivity::class.java)
        AppHost.waitUntil { !ChatText.input(chat).isEnabled }
        // The add button is checked by its dimmed alpha of 0.5 rather than by its enabled flag.
        assertEquals(0.5f, chat.findViewById<View>(R.id.iv_add).alpha)
        // On a locked chat the emoji button must not open the panel. AppHost.idle lets queued work
        // run before visibility is read.
        chat.findViewById<View>(R.id.iv_emoji).performClick()
        AppHost.idle(1)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.emoji_panel_container).visibility)
    }

    /** J30: the title's menu opens the chat's settings; the group settings' answer renames or closes the chat. */
    @Test
    fun titleMenuOpensTheSettingsOfThePrivateOrGroupChat() {
        val me = ChatText.create("Sara")
        val pal = ChatText.create("Seth")
        // The pair get two chats: the private one from befriending and a group of both, so the
        // home list shows both rows.
        val chatId = ChatText.befriend(me, pal)
        val (groupId, groupChat) = ChatText.group(me, pal)
        val main = ChatText.openMain(me)
        val chat = ChatText.openChat(main, "Seth", ChatActivity::class.java)
        chat.findViewById<View>(R.id.tv_menu).performClick()
        // next() yields the intent of the started settings screen; only its extras are checked and
        // the screen is never built.
        val set = ChatText.next(chat, PrivateChatSetActivity::class.java)
        assertEquals(pal.id, set.getStringExtra("user_id"))
        assertEquals(chatId, set.getStringExtra("chat_id"))

        // Without this pause the second tap on the home list would be dropped, and openChat would
        // wait for a screen that never starts.
        Thread.sleep(500) // the home list takes no second tap within 500 ms
        val group = ChatText.openChat(main, "Sara、", GroupChatActivity::class.java)
        group.findViewById<View>(R.id.tv_menu).performClick()
        val groupSet = ChatText.next(group, GroupSetActivity::class.java)
        assertEquals(groupId, groupSet.getStringExtra("group_id"))
        assertEquals(groupChat, groupSet.getStringExtra("chat_id"))
        // The settings screen never runs. Its result is handed straight to the group chat as if
        // the screen had finished with a new name, and the chat applies that name to its title.
        shadowOf(group).receiveResult(groupSet, Activity.RESULT_OK, Intent().putExtra("updated_group_name", "周末小组"))
        assertEquals("周末小组", ChatText.title(group))
        group.findViewById<View>(R.id.tv_menu).performClick()
        // The menu is tapped again so that a new request is pending. A result carrying
        // exited_group then makes the group chat finish itself.
        shadowOf(group).receiveResult(ChatText.next(group, GroupSetActivity::class.java), Activity.RESULT_OK, Intent().putExtra("exited_group", true))
        assertTrue(group.isFinishing)
    }

    /** J31: a long chat opens at its end; scrolled up, a button leads back down; new messages are followed only at the end. */
    @Test
    fun longChatOpensAtTheEndAndTheScrollHelpersBringItBack() {
        val me = ChatText.create("Ivy")
        val pal = ChatText.create("Ian")
        val chatId = ChatText.befriend(me, pal)
        // The 30 messages plus the system message that befriending adds make the 31 waited for
        // below.
        repeat(30) { ChatText.send(pal, chatId, "line $it") }
        val chat = ChatText.openChat(ChatText.openMain(me), "Ian", ChatActivity::class.java)
        val rv = ChatText.list(chat)
        val lm = rv.layoutManager as LinearLayoutManager
        val down = chat.findViewById<TextView>(R.id.tv_scroll_to_bottom)
        // If the 31 never arrive, until() reports the texts the list holds.
        ChatText.until({ ChatText.msgs(chat).map { it.content["text"] } }) { ChatText.msgs(chat).size == 31 }
        AppHost.idle(1)
        assertTrue(lm.stackFromEnd)
        // itemCount counts time dividers as items, so itemCount - 1 is the true last row. The
        // newest row being visible proves the chat opened at its end.
        assertEquals(rv.adapter!!.itemCount - 1, lm.findLastVisibleItemPosition())
        // scrolled to the top: the way down shows, and a new message does not pull the list
        rv.scrollToPosition(0)
        AppHost.idle(1)
        assertEquals(View.VISIBLE, down.visibility)
        ChatText.send(pal, chatId, "while away")
        AppHost.waitUntil { ChatText.msgs(chat).size == 32 }
        AppHost.idle(1)
        // The first visible item is still 0 after the 32nd message, so the list did not follow it
        // while scrolled up.
        assertEquals(0, lm.findFirstVisibleItemPosition())
        // The button scrolls to the end and hides itself. The longer idle leaves time for the
        // scroll to settle.
        down.performClick()
        AppHost.idle(2)
        assertEquals(View.GONE, down.visibility)
        assertEquals(rv.adapter!!.itemCount - 1, lm.findLastVisibleItemPosition())
        // at the end, the next message is followed
        ChatText.send(pal, chatId, "back again")
        AppHost.waitUntil { ChatText.msgs(chat).size == 33 }
        AppHost.idle(1)
        // At the end, the 33rd message is followed, so the last item stays in view.
        assertEquals(rv.adapter!!.itemCount - 1, lm.findLastVisibleItemPosition())
    }
}
