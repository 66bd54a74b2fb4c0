/*
 * Follows a friend request made by QR code from start to finish. The scanner is opened from the
 * add-friends screen and the host camera shows the other user's code. The result card's button and
 * dialog then send the request, and the server's apply list confirms it.
 */
package com.jalrozo.app.friend

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalrozo.app.R
import com.jalrozo.app.friend.Friends.data
import com.jalrozo.app.friend.Friends.dialog
import com.jalrozo.app.friend.Friends.open
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.testing.HostCamera
import com.jalrozo.app.ui.addFriend.AddFriendsActivity
import com.jalrozo.app.ui.scan.ScanQRCodeActivity
import com.jalrozo.app.ui.scan.ScanResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Adding a friend by QR code (groups.md J34) */
@RunWith(RobolectricTestRunner::class)
class ScanFriendTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    @Test
    fun scanningAUsersCodeOpensTheirCardAndSendsARequest() {
        val me = Friends.create("Vera"); val yan = Friends.create("Yan")
        val main = Friends.openMain(me)
        Friends.friendFragment(main).requireView().findViewById<View>(R.id.iv_add).performClick()
        val add = open(main, AddFriendsActivity::class.java)
        // the host: a back camera the app may use
        HostCamera.grantCamera()
        add.findViewById<View>(R.id.tv_menu).performClick()
        val scan = open(add, ScanQRCodeActivity::class.java)

        // the camera sees Yan's code (what MeQrCodeActivity shows: "user:<id>") inside the viewfinder
        HostCamera.showCode(scan.findViewById(R.id.scanner_container), "user:${yan.id}")
        // The scanner closes once it accepts the code, and only then is the result card looked
        // for.
        AppHost.waitUntil { scan.isFinishing }

        val card = open(scan, ScanResultActivity::class.java)
        // The whole screen text is the failure message, so a mismatch shows what the card did
        // display.
        assertTrue(AppHost.screenText(card), AppHost.screenText(card).contains("XZZL号：${yan.id}"))
        val button = card.findViewById<TextView>(R.id.btn_add_friend)
        assertEquals("添加好友", button.text.toString())
        button.performClick()
        // Runs pending main-thread work so the input dialog is showing before dialog() looks for
        // it.
        AppHost.idle()
        // dialog() is called afresh for each step and returns the last DialogFragment whose dialog
        // is showing.
        dialog(card).requireDialog().findViewById<EditText>(R.id.et_input).setText("扫码加你")
        dialog(card).requireDialog().findViewById<View>(R.id.btn_confirm).performClick()
        AppHost.waitUntil { card.isFinishing }
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast())
        // The receiver is a fresh user, so the first entry of its apply list is this request.
        val apply = data(yan.token, "api/friend/applyList").getAsJsonArray("list").first().asJsonObject
        assertEquals(me.id, apply.get("user_id").asString)
        assertEquals("扫码加你", apply.get("content").asString)
    }
}
