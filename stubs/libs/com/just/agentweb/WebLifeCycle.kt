// Stand-in for the unserved AgentWeb library (com.just.agentweb): forwards the host's lifecycle to
// the WebView.
package com.just.agentweb

import android.view.ViewGroup
import android.webkit.WebView

class WebLifeCycle internal constructor(private val webView: WebView) {
    fun onResume() {
        webView.onResume()
        webView.resumeTimers()
    }

    fun onPause() {
        webView.onPause()
        webView.pauseTimers()
    }

    fun onDestroy() {
        webView.stopLoading()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }
}
