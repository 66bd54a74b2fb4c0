// Stand-in for the unserved AgentWeb library (com.just.agentweb): the default WebView settings.
package com.just.agentweb

import android.webkit.WebSettings
import android.webkit.WebView

class AgentWebSettingsImpl private constructor() {

    /**
     * Sets only five options here, where AgentWeb's defaults set many more.
     */
    fun toSetting(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    companion object {
        @JvmStatic
        fun getInstance(): AgentWebSettingsImpl = AgentWebSettingsImpl()
    }
}
