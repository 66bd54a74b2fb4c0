package com.jalrozo.app.friend

import android.Manifest
import android.hardware.Camera
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.jalrozo.app.R
import com.jalrozo.app.friend.Friends.data
import com.jalrozo.app.friend.Friends.dialog
import com.jalrozo.app.friend.Friends.open
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.addFriend.AddFriendsActivity
import com.jalrozo.app.ui.scan.ScanQRCodeActivity
import com.jalrozo.app.ui.scan.ScanResultActivity
import me.dm7.barcodescanner.core.IViewFinder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        add.findViewById<View>(R.id.tv_menu).performClick()
        val scan = open(add, ScanQRCodeActivity::class.java)

        // the camera sees Yan's code (what MeQrCodeActivity shows: "user:<id>") inside the viewfinder
        val scanner = scan.findViewById<ViewGroup>(R.id.scanner_container).getChildAt(0) as ViewGroup
        AppHost.waitUntil { finder(scanner)?.let { it.framingRect != null && (it as View).width > 0 } == true }
        val camera = Camera.open(0)
        (scanner as Camera.PreviewCallback).onPreviewFrame(frame(camera, finder(scanner)!!, "user:${yan.id}"), camera)
        AppHost.waitUntil { scan.isFinishing }

        val card = open(scan, ScanResultActivity::class.java)
        assertTrue(AppHost.screenText(card), AppHost.screenText(card).contains("XZZL号：${yan.id}"))
        val button = card.findViewById<TextView>(R.id.btn_add_friend)
        assertEquals("添加好友", button.text.toString())
        button.performClick()
        AppHost.idle()
        dialog(card).requireDialog().findViewById<EditText>(R.id.et_input).setText("扫码加你")
        dialog(card).requireDialog().findViewById<View>(R.id.btn_confirm).performClick()
        AppHost.waitUntil { card.isFinishing }
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast())
        val apply = data(yan.token, "api/friend/applyList").getAsJsonArray("list").first().asJsonObject
        assertEquals(me.id, apply.get("user_id").asString)
        assertEquals("扫码加你", apply.get("content").asString)
    }

    private fun finder(scanner: ViewGroup): IViewFinder? =
        (0 until scanner.childCount).map { scanner.getChildAt(it) }.filterIsInstance<IViewFinder>().firstOrNull()

    /** An NV21 preview frame, white, with the QR code drawn in the middle of the viewfinder's frame */
    private fun frame(camera: Camera, finder: IViewFinder, text: String): ByteArray {
        val size = camera.parameters.previewSize
        val w = size.width; val h = size.height
        val view = finder as View
        val r = android.graphics.Rect(finder.framingRect)
        if (w < view.width) { r.left = r.left * w / view.width; r.right = r.right * w / view.width }
        if (h < view.height) { r.top = r.top * h / view.height; r.bottom = r.bottom * h / view.height }
        val side = minOf(r.width(), r.height()) * 3 / 4
        val qr = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        val data = ByteArray(w * h * 3 / 2) { if (it < w * h) -1 else -128 }
        val x0 = r.centerX() - side / 2; val y0 = r.centerY() - side / 2
        for (y in 0 until side) for (x in 0 until side) if (qr[x, y]) data[(y0 + y) * w + x0 + x] = 0
        return data
    }
}
