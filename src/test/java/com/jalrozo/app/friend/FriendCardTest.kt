/*
 * Covers a friend's private-chat settings page, the friend card, and sending a friend as a card,
 * driving screens under Robolectric while checking the server through Friends.data and
 * Friends.friendRow. openChat walks from the main screen's friends tab to a ChatActivity.
 * openSettings goes one step further to PrivateChatSetActivity and keeps the controller, so a test
 * can take the page through its lifecycle. Other screens are picked up from the Intent they fire
 * with next or open. Every test creates its own users with Friends.create, while ChatSetConfig,
 * the on-device settings, is read or set directly where a test needs it.
 */
package com.jalrozo.app.friend

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.ChatSetConfig
import com.jalrozo.app.testing.TestUser as U
import com.jalrozo.app.friend.Friends.data
import com.jalrozo.app.friend.Friends.dialog
import com.jalrozo.app.friend.Friends.next
import com.jalrozo.app.friend.Friends.open
import com.jalrozo.app.friend.Friends.row
import com.jalrozo.app.friend.Friends.rows
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.ImagePreviewActivity
import com.jalrozo.app.ui.chatPageSet.privately.FriendCardActivity
import com.jalrozo.app.ui.chatPageSet.privately.PrivateChatSetActivity
import com.jalrozo.app.ui.friend.FriendSelectorActivity
import com.jalrozo.app.ui.main.MainActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** A friend's private chat (groups.md J35-J37, core.md J43): its settings, the friend card, sending a friend as a card. */
@RunWith(RobolectricTestRunner::class)
class FriendCardTest {
    companion object {
        /**
         * Runs once before any test in the class; each test then creates its own users.
         */
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /** From the app's start: friends tab, the friend's row, the chat */
    private fun openChat(me: U, friend: String): ChatActivity {
        val main = Friends.openMain(me)
        val rv = Friends.friendFragment(main).requireView().findViewById<RecyclerView>(R.id.rv_friends)
        // The list loads asynchronously, and the whole row text must match, so a pinned friend has
        // to be passed as "[置顶] Name".
        AppHost.waitUntil { rows(rv).contains(friend) }
        row(rv, friend).performClick()
        return open(main, ChatActivity::class.java)
    }

    private fun openSettings(me: U, friend: String): ActivityController<PrivateChatSetActivity> {
        val chat = openChat(me, friend)
        // tv_menu on the chat screen starts the settings page.
        chat.findViewById<View>(R.id.tv_menu).performClick()
        // Built from the Intent the chat fired; the controller is returned instead of the
        // activity, so the caller can pause, stop and destroy the page.
        return Robolectric.buildActivity(PrivateChatSetActivity::class.java, next(chat, PrivateChatSetActivity::class.java)).setup()
    }

    /**
     * Returns the friend record as the server holds it from me's side, such as is_not_disturb and
     * is_top.
     */
    private fun detail(me: U, u: U) = data(me.token, "api/friend/detail?id=${u.id}").getAsJsonObject("friend")

    /** J36, J43; a refused change is undone */
    @Test
    fun privateChatSettingsSaveMuteAndPinAndOpenTheCard() {
        val me = Friends.create("Olga"); val nora = Friends.create("Nora")
        Friends.befriend(me, nora)
        val controller = openSettings(me, "Nora")
        val page = controller.get()
        // The nickname shows once the page has loaded, and the switches are only touched after
        // that.
        AppHost.waitUntil { page.findViewById<TextView>(R.id.tv_user_name).text.toString() == "Nora" }
        val mute = page.findViewById<CompoundButton>(R.id.sb_mute)
        val pin = page.findViewById<CompoundButton>(R.id.sb_pin)
        // Both switches start off for a new friendship.
        assertFalse(mute.isChecked || pin.isChecked)
        mute.performClick()
        // Each tap is saved to the server, which is polled here rather than the switch state.
        AppHost.waitUntil { detail(me, nora).get("is_not_disturb").asInt == 1 }
        AppHost.idle(1)
        pin.performClick()
        AppHost.waitUntil { detail(me, nora).get("is_top").asInt == 1 }
        // The pin save left the earlier mute in place, so one update does not clear the other
        // field.
        assertEquals(1, detail(me, nora).get("is_not_disturb").asInt)
        // The switches reflect both saved settings once the page has the result back.
        AppHost.waitUntil { mute.isChecked && pin.isChecked }

        // kept on the device once the page has the saved settings back
        AppHost.waitUntil { ChatSetConfig.getFriendChatConfig(nora.id)?.isTop == true }
        page.findViewById<View>(R.id.cl_user_info).performClick()
        // The card is started with the friend's id in the user_id extra.
        assertEquals(nora.id, next(page, FriendCardActivity::class.java).getStringExtra("user_id"))
        // a change the server refuses (Nora has removed Olga meanwhile) is undone
        Friends.call(nora.token, "api/friend/delete", mapOf("user_id" to me.id))
        mute.performClick()
        // The refusal is shown as a toast naming the broken friendship.
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "对方不是你的好友" }
        // The refused tap is undone, so mute reads on again.
        assertTrue(mute.isChecked)
        // Destroying the page does not drop the stored settings: both flags and the nickname are
        // still held on the device.
        controller.pause().stop().destroy()
        val kept = ChatSetConfig.getFriendChatConfig(nora.id)!!
        assertTrue(kept.isTop && kept.isNotDisturb)
        assertEquals("Nora", kept.nickname)
    }

    /** J35 */
    @Test
    fun friendCardShowsProfileCopiesCodeEditsRemarkAndDeletes() {
        val me = Friends.create("Pia"); val kai = Friends.create("Kai")
        // Sets Kai's avatar path and the province whose name the card shows on tv_user_region.
        Friends.call(kai.token, "api/user/info", mapOf("avatar" to "/uploads/kai.png", "province_id" to 110000))
        Friends.befriend(me, kai)
        // Pinned before any screen opens, which is why the row is matched as "[置顶] Kai".
        Friends.call(me.token, "api/friend/update", mapOf("user_id" to kai.id, "is_top" to 1))
        val settings = openSettings(me, "[置顶] Kai").get()
        settings.findViewById<View>(R.id.cl_user_info).performClick()
        val card = open(settings, FriendCardActivity::class.java)
        AppHost.waitUntil { card.findViewById<TextView>(R.id.tv_user_name).text.toString() == "Kai" }
        // The card shows the user id as text, checked against kai.id.
        assertEquals(kai.id, card.findViewById<TextView>(R.id.tv_user_id).text.toString())
        assertEquals("北京市", card.findViewById<TextView>(R.id.tv_user_region).text.toString())
        // For a friend, the action button offers to send a message.
        assertEquals("发消息", card.findViewById<TextView>(R.id.iv_add_button).text.toString())

        card.findViewById<View>(R.id.iv_copy_code).performClick()
        // Copy puts the user id on the clipboard as its first item and confirms it with a toast.
        val clip = (card.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(kai.id, clip.getItemAt(0).text.toString())
        assertEquals("已复制XZZL号", ShadowToast.getTextOfLatestToast())
        card.findViewById<View>(R.id.iv_user_avatar).performClick()
        // The avatar path is relative, so the preview gets it prefixed with
        // AppConfig.currentDomain, e.g. "/uploads/kai.png" becomes currentDomain +
        // "/uploads/kai.png".
        assertEquals(AppConfig.currentDomain + "/uploads/kai.png", next(card, ImagePreviewActivity::class.java).getStringExtra("image_path"))
        card.findViewById<View>(R.id.iv_add_button).performClick()
        // The chat opened from the card is the friendship's own chat_id.
        assertEquals(Friends.friendRow(me, kai)!!.get("chat_id").asString, next(card, ChatActivity::class.java).getStringExtra("chat_id"))

        // a new remark; the chat stays pinned
        card.findViewById<View>(R.id.iv_edit_remark).performClick()
        // Lets the remark dialog attach; dialog(card) is looked up again for each step.
        AppHost.idle()
        dialog(card).requireDialog().findViewById<EditText>(R.id.et_input).setText("老K")
        dialog(card).requireDialog().findViewById<View>(R.id.btn_confirm).performClick()
        AppHost.waitUntil { card.findViewById<TextView>(R.id.tv_user_remark).text.toString() == "老K" }
        assertEquals("老K", Friends.friendRow(me, kai)!!.get("remark").asString)
        // Saving the remark kept the pin.
        assertEquals(1, Friends.friendRow(me, kai)!!.get("is_top").asInt)

        // The menu deletes the friend after confirmation; the card finishes and starts
        // MainActivity, and the server no longer has the friendship.
        card.findViewById<View>(R.id.tv_menu).performClick()
        AppHost.idle()
        dialog(card).requireDialog().findViewById<View>(R.id.btn_confirm).performClick()
        AppHost.waitUntil { card.isFinishing }
        next(card, MainActivity::class.java)
        assertNull(Friends.friendRow(me, kai))
    }

    /** J35 for a stranger, for oneself, and inside a group that forbids adding friends */
    @Test
    fun cardOfStrangerAddsFriendOwnCardIsDisabledAndGroupRestrictionRefuses() {
        val me = Friends.create("Quin"); val lou = Friends.create("Lou"); val max = Friends.create("Max")
        // The main screen is opened first, and the cards below are then built straight from an
        // Intent carrying user_id.
        Friends.openMain(me)
        // Waits until the card has loaded the user's nickname before returning it.
        fun card(u: U) = Robolectric.buildActivity(FriendCardActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FriendCardActivity::class.java).putExtra("user_id", u.id)).setup().get()
                .also { c -> AppHost.waitUntil { c.findViewById<TextView>(R.id.tv_user_name).text.toString() == u.nickname } }

        val own = card(me).findViewById<TextView>(R.id.iv_add_button)
        assertEquals("本人名片", own.text.toString())
        // On one's own card the button names it as one's own and is disabled.
        assertFalse(own.isEnabled)

        val stranger = card(lou)
        assertEquals("添加好友", stranger.findViewById<TextView>(R.id.iv_add_button).text.toString())
        // A stranger's card has no menu, and its button sends a friend request.
        assertEquals(View.GONE, stranger.findViewById<View>(R.id.tv_menu).visibility)
        stranger.findViewById<View>(R.id.iv_add_button).performClick()
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "好友申请已发送" }
        // The request reaches Lou with me as the sender and the card-share greeting as its
        // content.
        val apply = data(lou.token, "api/friend/applyList").getAsJsonArray("list").first().asJsonObject
        assertEquals(me.id, apply.get("user_id").asString)
        assertEquals("通过用户分享卡片邀请", apply.get("content").asString)

        // the group settings page left a group that forbids adding friends
        ChatSetConfig.saveCurrentGroupSetting("20001", 1)
        // With the current group marked as forbidding friend adds, the tap is refused with a
        // toast.
        card(max).findViewById<View>(R.id.iv_add_button).performClick()
        AppHost.idle()
        assertEquals("群管理设置了群内禁止添加好友", ShadowToast.getTextOfLatestToast())
        // Nothing reached the server: Max has no request at all.
        assertEquals(0, data(max.token, "api/friend/applyList").getAsJsonArray("list").size())
    }

    /** J37 */
    @Test
    fun pickAFriendToSendAsCard() {
        val me = Friends.create("Rosa"); val cody = Friends.create("Cody"); val lena = Friends.create("Lena")
        Friends.befriend(me, cody); Friends.befriend(me, lena)
        val chat = openChat(me, "Lena")
        chat.findViewById<View>(R.id.iv_add).performClick()
        // The attach panel opened by iv_add has to be on screen before its card entry can be
        // tapped.
        AppHost.waitUntil { chat.findViewById<View>(R.id.ll_card)?.isShown == true }
        chat.findViewById<View>(R.id.ll_card).performClick()
        // The picker is started for a result, so its request is taken from Robolectric's result
        // queue and rebuilt as a real activity.
        val request = shadowOf(chat).nextStartedActivityForResult
        assertEquals(FriendSelectorActivity::class.java.name, request.intent.component!!.className)

        val picker = Robolectric.buildActivity(FriendSelectorActivity::class.java, request.intent).setup().get()
        val rv = picker.findViewById<RecyclerView>(R.id.rv_friends)
        // Only friends are listed, in order and with no section headers in this picker.
        AppHost.waitUntil { rows(rv) == listOf("Cody", "Lena") }
        row(rv, "Cody").performClick()
        // The tick shows before the picker is confirmed.
        AppHost.waitUntil { row(rv, "Cody").findViewById<View>(R.id.iv_select).isSelected }
        picker.findViewById<View>(R.id.tv_menu).performClick()
        // Confirming finishes the picker at once, with RESULT_OK and the picked friend's id and
        // name.
        assertTrue(picker.isFinishing)
        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(cody.id, result.getStringExtra("user_id"))
        assertEquals("Cody", result.getStringExtra("user_name"))

        // Hands the result back to the chat as the system would; the chat then sends a "user"
        // message carrying Cody's id into the chat with Lena.
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, result)
        val chatId = Friends.friendRow(me, lena)!!.get("chat_id").asString
        // Checked on the server's message list for the chat with Lena.
        AppHost.waitUntil {
            data(me.token, "api/chat/msgList?id=$chatId").getAsJsonArray("list").map { it.asJsonObject }
                .any { it.get("type").asString == "user" && it.getAsJsonObject("content").get("user_id").asString == cody.id }
        }
    }
}
