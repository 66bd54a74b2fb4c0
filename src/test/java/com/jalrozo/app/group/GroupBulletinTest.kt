/*
 * Checks group bulletins from both sides. The owner posts one from the bulletin page, and the
 * group chat, still open underneath, shows it as a banner. A member sees bulletins posted through
 * the server both in the chat and in the list, with no way to post. openBulletins returns the chat
 * together with the page, so chat assertions can follow page actions.
 */
package com.jalrozo.app.group

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.group.GroupWorld.G
import com.jalrozo.app.testing.TestUser as U
import com.jalrozo.app.group.GroupWorld.data
import com.jalrozo.app.group.GroupWorld.group
import com.jalrozo.app.group.GroupWorld.open
import com.jalrozo.app.group.GroupWorld.openMain
import com.jalrozo.app.group.GroupWorld.row
import com.jalrozo.app.group.GroupWorld.rows
import com.jalrozo.app.group.GroupWorld.text
import com.jalrozo.app.group.GroupWorld.toast
import com.jalrozo.app.group.GroupWorld.user
import com.jalrozo.app.group.GroupWorld.waitRows
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.bulletin.GroupBulletinActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.chatPageSet.group.GroupSetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The group bulletins: the list, posting one, the latest in the group chat (groups.md J38, J39, core.md J25) */
@RunWith(RobolectricTestRunner::class)
class GroupBulletinTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /** The group tab's row of [g] opens its chat (the socket connected); the chat's menu, the settings; their row, the bulletins */
    private fun openBulletins(me: U, g: G): Pair<GroupChatActivity, GroupBulletinActivity> {
        val main = openMain(me)
        // The socket is connected before the chat opens, so the chat is open and connected when a
        // bulletin is posted later.
        GroupWorld.connect(me)
        val chat = GroupWorld.openGroupChat(main, g)
        chat.findViewById<View>(R.id.tv_menu).performClick()
        val set = open(chat, GroupSetActivity::class.java)
        set.findViewById<View>(R.id.ll_group_bulletin).performClick()
        return chat to open(set, GroupBulletinActivity::class.java)
    }

    /**
     * Null means the banner container is hidden; otherwise this returns the text of the bulletin
     * content view.
     */
    private fun banner(chat: GroupChatActivity): String? = chat.findViewById<View>(R.id.llBulletinContainer)
        .takeIf { it.visibility == View.VISIBLE }?.let { text(chat.window.decorView, R.id.tvBulletinContent) }

    /** J39 (owner), and the latest shows in the group chat */
    @Test
    fun ownerPostsABulletinAndTheChatShowsIt() {
        val ada = user("Ada"); val ben = user("Ben")
        val g = group(ada, listOf(ben), "公告群")
        val (chat, page) = openBulletins(ada, g)
        val menu = page.findViewById<TextView>(R.id.tv_menu)
        // The post button only becomes visible after the page loads, so the test waits for it
        // instead of checking at once.
        AppHost.waitUntil { menu.visibility == View.VISIBLE }
        assertEquals("发布新公告", menu.text.toString())
        AppHost.waitUntil { text(page.window.decorView, R.id.tv_empty_tip) == "暂无群公告，点击右上角发布" }
        assertEquals(null, banner(chat))

        menu.performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cl_edit_container).visibility)
        assertEquals("完成", menu.text.toString())
        val box = page.findViewById<EditText>(R.id.et_bulletin_content)
        box.setText("   ")
        // Whitespace-only text is refused with a toast, as if it were empty.
        menu.performClick()
        assertEquals("请输入群公告内容", toast())
        box.setText("周六聚餐")
        // The counter counts characters: the four-character text gives 4 against the limit of 50.
        assertEquals("4/50", text(page.window.decorView, R.id.tv_char_count))
        menu.performClick()
        AppHost.waitUntil { page.isFinishing }
        // The page returns the posted text as the bulletin_content result extra when it finishes.
        assertEquals("周六聚餐", shadowOf(page).resultIntent.getStringExtra("bulletin_content"))

        // The server's latest bulletin for the chat carries the posted text under content.text.
        assertEquals("周六聚餐", data(ada.token, "api/chat/lastBulletin?id=${g.chatId}").getAsJsonObject("content").get("text").asString)
        // The chat updates its banner without being reopened.
        AppHost.waitUntil { banner(chat) == "周六聚餐" }
    }

    /** J38 and J25 for a member: the chat opens on the latest bulletin, the list shows all of them, nothing to post */
    @Test
    fun memberSeesTheLatestInTheChatAndTheListButCannotPost() {
        val cat = user("Cat"); val dan = user("Dan")
        val g = group(cat, listOf(dan), "通知群")
        // Both bulletins go through sendMsg with type bulletin, and the second is sent last, so it
        // is the latest.
        for (t in listOf("第一条公告", "第二条公告")) GroupWorld.call(cat.token, "api/chat/sendMsg",
            mapOf("id" to g.chatId, "type" to "bulletin", "content" to mapOf("text" to t)))
        val (chat, page) = openBulletins(dan, g)
        AppHost.waitUntil { banner(chat) == "第二条公告" }

        val rv = page.findViewById<RecyclerView>(R.id.rv_bulletins)
        waitRows(rv) { it.size == 2 }
        val shown = rows(rv)
        // Rows run newest first. Each row starts with the poster's nickname and ends with the
        // bulletin text.
        assertTrue(shown.toString(), shown[0].startsWith("Cat | ") && shown[0].endsWith(" | 第二条公告"))
        assertTrue(shown.toString(), shown[1].endsWith(" | 第一条公告"))
        // A member gets no post button at all, and with bulletins present the empty tip stays
        // hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_menu).visibility)
        assertFalse(page.findViewById<View>(R.id.tv_empty_tip).isShown)
    }
}
