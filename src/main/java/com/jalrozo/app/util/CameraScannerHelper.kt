/*
 * Wraps a ZXing scanner view placed in a container and forwards each non-empty decoded text to
 * onResult. setupScanner must run first. startCamera returns silently until then, and also when
 * the camera is already started. stopCamera only acts after a successful start. An empty result
 * resumes the preview after one second instead of being reported.
 */
package com.jalrozo.app.util

import android.app.Activity
import android.view.ViewGroup
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

class CameraScannerHelper(
    private val activity: Activity,
    private val container: ViewGroup,
    private val onResult: (String) -> Unit
) : ZXingScannerView.ResultHandler {

    private lateinit var scannerView: ZXingScannerView
    private var isStarted = false

    fun setupScanner() {
        scannerView = ZXingScannerView(activity)
        container.addView(scannerView)
    }

    fun startCamera() {
        if (isStarted) return
        try {
            if (!::scannerView.isInitialized) return
            scannerView.setResultHandler(this)
            scannerView.startCamera()
            isStarted = true
        } catch (_: Exception) { }
    }

    fun stopCamera() {
        try {
            if (::scannerView.isInitialized && isStarted) { scannerView.stopCamera(); isStarted = false }
        } catch (_: Exception) { }
    }

    fun resumeCamera() {
        scannerView.postDelayed({
            // If resuming fails, isStarted is cleared so that startCamera performs a full restart
            // rather than returning early.
            try { scannerView.resumeCameraPreview(this) }
            catch (_: Exception) { isStarted = false; startCamera() }
        }, 1000)
    }

    override fun handleResult(result: Result?) {
        val content = result?.text
        if (content.isNullOrEmpty()) { resumeCamera(); return }
        // The preview is not resumed after a non-empty result.
        onResult(content)
    }

    val isInitialized: Boolean get() = ::scannerView.isInitialized
}
