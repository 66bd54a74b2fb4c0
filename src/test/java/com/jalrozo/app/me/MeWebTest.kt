/*
 * Checks the app's web and agreement pages: the Find tab's discover page, the customer-service
 * page from the Me menu, and About with its two agreements. Robolectric's WebView renders nothing,
 * so the tests read the last URL handed to the first WebView found in a view tree and compare it
 * with a path on the stub server. The agreement texts are checked for the app name in place of the
 * {{APP_NAME}} placeholder.
 */
package com.jalrozo.app.me

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.jalrozo.app.R
import com.jalrozo.app.me.Me.open
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.user.set.SetActivity
import com.jalrozo.app.ui.user.set.about.AboutActivity
import com.jalrozo.app.ui.user.set.about.AgreementActivity
import com.jalrozo.app.ui.web.SimpleWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Find tab, customer service, about and agreements (home.md J6, J24, J26) */
@RunWith(RobolectricTestRunner::class)
class MeWebTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    /**
     * A depth-first search that returns the first WebView, or null if the tree contains none.
     */
    private fun webView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { webView(v.getChildAt(it)) }
        else -> null
    }

    /**
     * Null both when no WebView exists yet and when it has loaded nothing, so one wait covers both
     * cases.
     */
    private fun loaded(root: View): String? = webView(root)?.let { shadowOf(it).lastLoadedUrl }

    @Test
    fun findTabLoadsTheDiscoverPage() {
        // R.id.lin_find makes openMain tap the Find tab instead of Me.
        val main = Me.openMain(Me.create("Quin"), R.id.lin_find)
        val frame = main.findViewById<View>(R.id.frame_layout)
        AppHost.waitUntil { loaded(frame) != null }
        assertEquals("${AppHost.server.baseUrl}/pages/discover", loaded(frame))
    }

    @Test
    fun customerServiceOpensItsPageFromTheMeTab() {
        val main = Me.openMain(Me.create("Rosa"))
        Me.menu(main, 1)
        // The service row starts its page after some work, so the test waits until the start is
        // recorded before building it.
        AppHost.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val web = open(main, SimpleWebActivity::class.java)
        assertTrue(AppHost.screenText(web), AppHost.screenText(web).contains("客服中心"))
        AppHost.waitUntil { loaded(web.window.decorView) != null }
        assertEquals("${AppHost.server.baseUrl}/pages/service", loaded(web.window.decorView))
    }

    @Test
    fun aboutShowsTheVersionAndTheAgreements() {
        val set = Me.settings(Me.openMain(Me.create("Sami")))
        set.findViewById<View>(R.id.about_app).performClick()
        val about = open(set, AboutActivity::class.java)
        val name = about.getString(R.string.app_name)
        // About must show the app name followed directly by "v".
        assertTrue(AppHost.screenText(about), AppHost.screenText(about).contains(name + "v"))
        about.findViewById<View>(R.id.user_agreement).performClick()
        val user = AppHost.screenText(open(about, AgreementActivity::class.java))
        about.findViewById<View>(R.id.privacy_policy).performClick()
        val privacy = AppHost.screenText(open(about, AgreementActivity::class.java))
        // Each agreement must have its placeholder replaced, and the two texts must differ.
        assertTrue(user, user.contains(name) && !user.contains("{{APP_NAME}}"))
        assertFalse(privacy.contains("{{APP_NAME}}"))
        assertTrue(user != privacy)
    }
}
