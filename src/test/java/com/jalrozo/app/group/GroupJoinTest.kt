/*
 * Covers three ways into a group besides invitation: a group card received in a private chat, a
 * group QR code scanned from the home tab, and a group picked in a group chat to send on as a
 * card. Groups and messages are set up through GroupWorld's API calls and the app is driven by
 * clicks. Outcomes are checked on the server and in the intents the activities started.
 */
package com.jalrozo.app.group

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.testing.TestUser as U
import com.jalrozo.app.group.GroupWorld.answerDialog
import com.jalrozo.app.group.GroupWorld.data
import com.jalrozo.app.group.GroupWorld.group
import com.jalrozo.app.group.GroupWorld.next
import com.jalrozo.app.group.GroupWorld.open
import com.jalrozo.app.group.GroupWorld.openMain
import com.jalrozo.app.group.GroupWorld.row
import com.jalrozo.app.group.GroupWorld.rows
import com.jalrozo.app.group.GroupWorld.text
import com.jalrozo.app.group.GroupWorld.toast
import com.jalrozo.app.group.GroupWorld.user
import com.jalrozo.app.group.GroupWorld.waitRows
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.testing.HostCamera
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.friend.FriendFragment
import com.jalrozo.app.ui.group.GroupCardActivity
import com.jalrozo.app.ui.group.GroupSelectorActivity
import com.jalrozo.app.ui.home.HomeFragment
import com.jalrozo.app.ui.scan.ScanQRCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The group card, joining by QR code, picking a group to send as a card (groups.md J27-J29, core.md J19) */
@RunWith(RobolectricTestRunner::class)
class GroupJoinTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /** From the main screen's friend tab into the private chat with [friend] */
    private fun openChat(me: U, friend: String): ChatActivity {
        val main = openMain(me)
        // The friend tab is clicked first so that its list is the one showing before its
        // RecyclerView is searched.
        main.findViewById<View>(R.id.lin_market).performClick()
        val rv = main.supportFragmentManager.fragments.filterIsInstance<FriendFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.rv_friends)
        // Waits until a row containing the friend's name is bound; row() then needs a TextView
        // equal to that name.
        waitRows(rv) { it.any { it.contains(friend) } }
        row(rv, friend).performClick()
        return open(main, ChatActivity::class.java)
    }

    /**
     * Searches only the first 100 friends, and first throws if the friend is not among them.
     */
    private fun privateChatId(me: U, friend: U) = data(me.token, "api/friend/list?page_size=100").getAsJsonArray("list")
        .map { it.asJsonObject }.first { it.get("friend_user_id").asString == friend.id }.get("chat_id").asString

    private fun applications(owner: U) = data(owner.token, "api/group/applyList").getAsJsonArray("list").map { it.asJsonObject }

    /** J27 */
    @Test
    fun groupCardAppliesToJoinOrEntersTheGroup() {
        val me = user("Bea"); val cal = user("Cal"); val dee = user("Dee")
        // The card messages go through the private chat between the two users, which needs them to
        // be friends.
        GroupWorld.befriend(me, cal)
        // The first group leaves the test user out and the second includes them, so one card
        // offers to join and the other to enter. Each group has two members, shown as (2) after
        // its name.
        val tea = group(cal, listOf(dee), "茶艺群"); val family = group(cal, listOf(me), "家人群")
        val chatId = privateChatId(cal, me)
        for (g in listOf(tea, family)) GroupWorld.call(cal.token, "api/chat/sendMsg",
            mapOf("id" to chatId, "type" to "group", "content" to mapOf("group_id" to g.id)))

        val chat = openChat(me, "Cal")
        val messages = chat.findViewById<RecyclerView>(R.id.rv_messages)
        // Waiting for the card sent last means both cards are bound before the first one is
        // tapped.
        waitRows(messages) { it.any { it.contains("家人群(2)") } }
        row(messages, "茶艺群(2)").findViewById<View>(R.id.cl_receive_card).performClick()
        val card = open(chat, GroupCardActivity::class.java)
        val button = card.findViewById<TextView>(R.id.iv_add_button)
        // The button's label is only set after the card opens, so the test waits for it.
        AppHost.waitUntil { button.text.toString() == "加入群聊" }
        assertEquals("茶艺群(2)", text(card.window.decorView, R.id.iv_name))

        button.performClick()
        // Blank input is refused with a toast, and the server then holds no application.
        answerDialog(card, "  ")
        assertEquals("请输入申请内容", toast())
        assertTrue(applications(cal).isEmpty())
        button.performClick()
        answerDialog(card, "想学茶艺")
        AppHost.waitUntil { toast() == "申请已发送，等待群主或管理员审核" }
        // single() also shows that the blank attempt added nothing.
        val apply = applications(cal).single()
        assertEquals(me.id, apply.get("user_id").asString)
        assertEquals("想学茶艺", apply.get("content").asString)
        assertEquals(tea.id, apply.get("group_id").asString)

        row(messages, "家人群(2)").findViewById<View>(R.id.cl_receive_card).performClick()
        val mine = open(chat, GroupCardActivity::class.java)
        val enter = mine.findViewById<TextView>(R.id.iv_add_button)
        AppHost.waitUntil { enter.text.toString() == "进入群聊" }
        enter.performClick()
        // Entering finishes the card and starts the group chat with the chat id and group id.
        AppHost.waitUntil { mine.isFinishing }
        val intent = next(mine, GroupChatActivity::class.java)
        assertEquals(family.chatId, intent.getStringExtra("chat_id"))
        assertEquals(family.id, intent.getStringExtra("group_id"))
    }

    /** J28: scanning a group's code opens its card; a code that is out of date leaves the scanner scanning */
    @Test
    fun scanningAGroupCodeOpensItsCardToApply() {
        val me = user("Eve"); val fay = user("Fay"); val gus = user("Gus")
        val g = group(fay, listOf(gus), "书法群")
        val main = openMain(me)
        // Here scanning starts from the home tab: its add button opens a popup, and the popup's
        // scan item starts the scanner.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().requireView()
        HostCamera.grantCamera()
        home.findViewById<View>(R.id.iv_add).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.ll_scan_code).performClick()
        val scan = open(main, ScanQRCodeActivity::class.java)
        val camera = scan.findViewById<ViewGroup>(R.id.scanner_container)

        // the text a group's QR page encodes: group:<id>:<unix seconds>
        val now = System.currentTimeMillis() / 1000
        // A code dated eight days back (691200 seconds before now) is shown first and is expected
        // to be refused.
        HostCamera.showCode(camera, "group:${g.id}:${now - 8 * 24 * 3600}")
        // refused by the server: the scanner resumes (showCode waits for that) and nothing opens
        HostCamera.showCode(camera, "group:${g.id}:$now")
        // Draining the started-activity queue until it yields null shows that no card was started.
        // The drained entries are then gone for the next search.
        assertTrue(generateSequence { shadowOf(scan).nextStartedActivity }.none { it.component?.className == GroupCardActivity::class.java.name })
        AppHost.waitUntil { scan.isFinishing }
        // Only starts made after the drain are searched, so this card comes from the current code.
        val intent = generateSequence { shadowOf(scan).nextStartedActivity }.first { it.component?.className == GroupCardActivity::class.java.name }
        assertEquals(g.id, intent.getStringExtra("group_id"))
        assertEquals("书法群", intent.getStringExtra("group_name"))
        assertEquals(2, intent.getIntExtra("num", 0))
        // from the card, applying goes as in the test above
    }

    /** J29: in a group chat, the add panel's group card */
    @Test
    fun pickAGroupToSendAsCard() {
        val me = user("Hana"); val ian = user("Ian")
        val go = group(me, listOf(ian), "围棋群"); val chess = group(ian, listOf(me), "象棋群")
        val main = openMain(me)
        GroupWorld.connect(me)
        val chat = GroupWorld.openGroupChat(main, go)
        chat.findViewById<View>(R.id.iv_add).performClick()
        // The add panel's group-card item may be missing or hidden right after the tap, so the
        // test waits until it shows.
        AppHost.waitUntil { chat.findViewById<View>(R.id.ll_group_card)?.isShown == true }
        chat.findViewById<View>(R.id.ll_group_card).performClick()
        // The activity requested for a result is taken from the chat's started activities. It is
        // not launched, so the picker is built from its intent by hand.
        val request = shadowOf(chat).nextStartedActivityForResult
        assertEquals(GroupSelectorActivity::class.java.name, request.intent.component!!.className)

        val picker = Robolectric.buildActivity(GroupSelectorActivity::class.java, request.intent).setup().get()
        val rv = picker.findViewById<RecyclerView>(R.id.rv_friends)
        waitRows(rv) { it.size == 2 }
        // Sorted, since only which rows appear is checked. Each row is a group's name and its
        // member count.
        assertEquals(listOf("围棋群 | 2人", "象棋群 | 2人"), rows(rv).sorted())
        row(rv, "象棋群").performClick()
        AppHost.idle()
        picker.findViewById<View>(R.id.tv_menu).performClick()
        assertTrue(picker.isFinishing)
        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(chess.id, result.getStringExtra("group_id"))
        assertEquals("象棋群", result.getStringExtra("group_name"))

        // Handing the picker's result back to the chat makes it send the chosen group as a card
        // message.
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, result)
        // The server is polled until the group chat holds a group message carrying the chosen
        // group's id.
        AppHost.waitUntil {
            data(me.token, "api/chat/msgList?id=${go.chatId}").getAsJsonArray("list").map { it.asJsonObject }
                .any { it.get("type").asString == "group" && it.getAsJsonObject("content").get("group_id").asString == chess.id }
        }
        waitRows(chat.findViewById(R.id.rv_messages)) { r -> r.any { it.contains("象棋群(2)") } }
    }
}
