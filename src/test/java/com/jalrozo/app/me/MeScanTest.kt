package com.jalrozo.app.me

import android.Manifest
import android.hardware.Camera
import android.view.View
import android.view.ViewGroup
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.jalrozo.app.R
import com.jalrozo.app.me.Me.next
import com.jalrozo.app.me.Me.open
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.group.GroupCardActivity
import com.jalrozo.app.ui.scan.ScanQRCodeActivity
import com.jalrozo.app.ui.user.MeQrCodeActivity
import me.dm7.barcodescanner.core.IViewFinder
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        qr.findViewById<View>(R.id.btn_scan).performClick()
        val scan = open(qr, ScanQRCodeActivity::class.java)

        // the camera sees the group's code (what GroupQrActivity shows: "group:<id>:<unix seconds>")
        val scanner = scan.findViewById<ViewGroup>(R.id.scanner_container).getChildAt(0) as ViewGroup
        AppHost.waitUntil { finder(scanner)?.let { it.framingRect != null && (it as View).width > 0 } == true }
        val camera = Camera.open(0)
        (scanner as Camera.PreviewCallback).onPreviewFrame(frame(camera, finder(scanner)!!, "group:20001:${System.currentTimeMillis() / 1000}"), camera)
        AppHost.waitUntil { scan.isFinishing }

        val card = next(scan, GroupCardActivity::class.java)
        assertEquals("20001", card.extras!!.get("group_id").toString())
        assertEquals("测试群", card.getStringExtra("group_name"))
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
