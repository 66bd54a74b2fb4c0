/*
 * Gives the app a permitted back camera and shows its QR scanner one frame with a code in it.
 * showCode waits until the viewfinder has a framing rect and a width and the scanner has a result
 * handler. It then runs each preview's surface setup once, draws the code into an NV21 frame sized
 * to the preview of camera 0 (the camera grantCamera registers), and hands that frame to the
 * scanner.
 */
package com.jalrozo.app.testing

import android.Manifest
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import me.dm7.barcodescanner.core.CameraPreview
import me.dm7.barcodescanner.core.IViewFinder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

/** The host's camera for the app's QR scanner: a back camera the app may use, and what it sees */
object HostCamera {
    /** The host's back camera, which the app may use */
    fun grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    /**
     * Holds the previews already set up. Weak keys let previews of screens that are gone be
     * collected, and add returns false for a preview already here, so no preview is set up twice.
     */
    private val created = java.util.Collections.newSetFromMap(java.util.WeakHashMap<CameraPreview, Boolean>())

    /** The camera of the scanner in [container] sees a QR code of [text] inside the viewfinder */
    fun showCode(container: ViewGroup, text: String) {
        // The scanner must be the container's first child; the cast throws if that child is not a
        // ViewGroup.
        val scanner = container.getChildAt(0) as ViewGroup
        fun finder() = (0 until scanner.childCount).map { scanner.getChildAt(it) }.filterIsInstance<IViewFinder>().firstOrNull()
        AppHost.waitUntil { finder()?.let { it.framingRect != null && (it as View).width > 0 } == true }
        // the scanner takes a frame only while it has someone to hand the result to (after a result, once resumed)
        val handler = me.dm7.barcodescanner.zxing.ZXingScannerView::class.java.getDeclaredField("mResultHandler").apply { isAccessible = true }
        AppHost.waitUntil { handler.get(scanner) != null }
        // the display creates the preview's surface, so the scanner sets the camera up before the first frame
        fun surfaces(v: View): List<SurfaceView> = if (v is SurfaceView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { surfaces(v.getChildAt(it)) } else emptyList()
        // The filter runs over the whole list before forEach starts, so only previews not yet in
        // created get the surface calls.
        surfaces(scanner).filterIsInstance<CameraPreview>().filter { created.add(it) }.forEach { preview ->
            preview.surfaceCreated(preview.holder)
            preview.showCameraPreview() // what surfaceChanged does once the surface is there
        }
        AppHost.idle()
        val camera = Camera.open(0)
        // The frame built below must match this size exactly, because the scanner reads it as a
        // w×h image.
        val size = camera.parameters.previewSize
        val w = size.width; val h = size.height
        // the part of the frame the scanner reads (it keeps it once worked out)
        val r = (scanner as me.dm7.barcodescanner.core.BarcodeScannerView).getFramingRectInPreview(w, h)
        // Three quarters of the rect's shorter side keeps the code inside the part that is read: a
        // 400×300 rect gives a side of 225.
        val side = minOf(r.width(), r.height()) * 3 / 4
        val qr = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        // NV21: white luminance, neutral chroma, the code's dark modules drawn in the middle of the frame
        val frame = ByteArray(w * h * 3 / 2) { if (it < w * h) -1 else -128 }
        // These are preview-frame coordinates, because r came from getFramingRectInPreview, so the
        // code is centred on the area that is read.
        val x0 = r.centerX() - side / 2; val y0 = r.centerY() - side / 2
        // Only the luminance plane is drawn, row-major at (y0+y)*w+x0+x, so the modules show black
        // on white.
        for (y in 0 until side) for (x in 0 until side) if (qr[x, y]) frame[(y0 + y) * w + x0 + x] = 0
        (scanner as Camera.PreviewCallback).onPreviewFrame(frame, camera)
        AppHost.idle()
    }
}
