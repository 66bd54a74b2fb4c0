// Stand-in for the unserved AgentWeb library (com.just.agentweb): only the classes and members
// that the app's web screens call, backed by a plain android.webkit.WebView.
package com.just.agentweb

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

class AgentWeb private constructor(val webView: WebView) {

    val webLifeCycle: WebLifeCycle = WebLifeCycle(webView)

    /**
     * Goes back inside the page history; false when there is nothing to go back to.
     */
    fun back(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    enum class SecurityType { STRICT_CHECK }

    companion object {
        @JvmStatic
        fun with(activity: Activity): AgentBuilder = AgentBuilder(activity)

        @JvmStatic
        fun with(fragment: Fragment): AgentBuilder = AgentBuilder(fragment.requireActivity())
    }

    class AgentBuilder internal constructor(private val context: Context) {
        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams): IndicatorBuilder =
            IndicatorBuilder(context, parent, layoutParams)
    }

    class IndicatorBuilder internal constructor(
        private val context: Context,
        private val parent: ViewGroup,
        private val layoutParams: ViewGroup.LayoutParams
    ) {
        /**
         * A color or height of -1 keeps the default horizontal progress bar.
         */
        fun useDefaultIndicator(color: Int, height: Int): CommonBuilder =
            CommonBuilder(context, parent, layoutParams, color, height)
    }

    class CommonBuilder internal constructor(
        private val context: Context,
        private val parent: ViewGroup,
        private val layoutParams: ViewGroup.LayoutParams,
        private val indicatorColor: Int,
        private val indicatorHeight: Int
    ) {
        private var settings: AgentWebSettingsImpl = AgentWebSettingsImpl.getInstance()
        private var uiController: AgentWebUIControllerImplBase? = null

        fun setAgentWebWebSettings(settings: AgentWebSettingsImpl): CommonBuilder {
            this.settings = settings
            return this
        }

        fun setAgentWebUIController(controller: AgentWebUIControllerImplBase): CommonBuilder {
            this.uiController = controller
            return this
        }

        /**
         * The security type is ignored in this stub, whereas AgentWeb applies its
         * JavaScript-interface security checks for the type given.
         */
        fun setSecurityType(type: SecurityType): CommonBuilder = this

        fun createAgentWeb(): PreAgentWeb {
            val container = FrameLayout(context)
            val webView = WebView(context)
            settings.toSetting(webView)
            val indicator = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                max = 100
                if (indicatorColor != -1) {
                    progressTintList = android.content.res.ColorStateList.valueOf(indicatorColor)
                }
            }
            val indicatorPx = if (indicatorHeight == -1) {
                (3 * context.resources.displayMetrics.density).toInt()
            } else {
                (indicatorHeight * context.resources.displayMetrics.density).toInt()
            }
            val controller = uiController
            webView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    controller?.onLoading(url)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    controller?.onCancelLoading()
                }
            }
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    indicator.progress = newProgress
                    indicator.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
                }
            }
            container.addView(webView, FrameLayout.LayoutParams(-1, -1))
            container.addView(indicator, FrameLayout.LayoutParams(-1, indicatorPx))
            parent.addView(container, layoutParams)
            return PreAgentWeb(AgentWeb(webView))
        }
    }

    class PreAgentWeb internal constructor(private val agentWeb: AgentWeb) {
        fun ready(): PreAgentWeb = this

        fun go(url: String?): AgentWeb {
            if (!url.isNullOrEmpty()) agentWeb.webView.loadUrl(url)
            return agentWeb
        }
    }
}
