/*
 * Checks that scanning a group's code from my QR page opens that group's card. The user reaches
 * the QR page through the Me menu and starts the scanner, and a simulated camera frame then shows
 * a code for group 20001. The scanner must finish itself and start GroupCardActivity with that
 * group's id and the name 测试群.
 */
package com.jalrozo.app.me

import android.view.View
import com.jalrozo.app.R
import com.jalrozo.app.me.Me.next
import com.jalrozo.app.me.Me.open
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.testing.HostCamera
import com.jalrozo.app.ui.group.GroupCardActivity
import com.jalrozo.app.ui.scan.ScanQRCodeActivity
import com.jalrozo.app.ui.user.MeQrCodeActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Scanning a group's code from my QR page (home.md J21-J22) */
@RunWith(RobolectricTestRunner::class)
class MeScanTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    @Test
    fun scanningAGroupCodeFromMyQrPageOpensTheGroupCard() {
        val main = Me.openMain(Me.create("Tara"))
        Me.menu(main, 0)
        val qr = open(main, MeQrCodeActivity::class.java)
        // the host: a back camera the app may use
        HostCamera.grantCamera()
        // The scan button starts the scanner page, which open builds below.
        qr.findViewById<View>(R.id.btn_scan).performClick()
        val scan = open(qr, ScanQRCodeActivity::class.java)

        // the camera sees the group's code (what GroupQrActivity shows: "group:<id>:<unix seconds>")
        HostCamera.showCode(scan.findViewById(R.id.scanner_container), "group:20001:${System.currentTimeMillis() / 1000}")
        // The scanner finishes once it has handled a code; the activity it started is checked
        // next.
        AppHost.waitUntil { scan.isFinishing }

        val card = next(scan, GroupCardActivity::class.java)
        // group_id is compared through toString, so the extra may have been put as a number or as
        // a string.
        assertEquals("20001", card.extras!!.get("group_id").toString())
        assertEquals("测试群", card.getStringExtra("group_name"))
    }
}
