/*
 * Robolectric tests of app start, run against the server that AppHost points the app at for the
 * whole class. One test checks what the start-up steps leave behind: config values, a successful
 * global-config call through Remote, and a queue-initialisation line in the file logs. The other
 * two follow the splash screen on a first and a later launch. The privacy dialog appears only
 * until the user agrees, and in both cases the next activity is LoginActivity.
 */
package com.jalrozo.app

import org.robolectric.RuntimeEnvironment
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.repo.Remote
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.dialog.PrivacyPolicyDialog
import com.jalrozo.app.ui.login.LoginActivity
import com.jalrozo.app.ui.splash.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = AppHost.pointAppAtServer()
    }

    @Test
    fun appStartRunsEveryStep() {
        val app = RuntimeEnvironment.getApplication() as App
        // storage keyed on the signing certificate, then the app config written into it
        assertEquals("default", AppConfig.channel)
        assertTrue(AppConfig.deviceId.isNotEmpty())
        // the network reaches the configured server
        val config = runBlocking { Remote.callApi { it.getGlobalConfig() } }
        // config.failed?.msg is the assertion message, so a failed call reports the server's error
        // text.
        assertTrue(config.failed?.msg, config.isSuccess)
        // the queues, the last step before the enterprise refresh (after the database), logged through SSLog into the file log
        val log = File(app.filesDir, "logs").walk().filter { it.isFile }.joinToString("\n") { it.readText() }
        // The whole log is the failure message, so a miss prints what was actually logged.
        assertTrue(log, log.contains("离线消息队列已初始化"))
    }

    @Test
    fun firstLaunchShowsPrivacyDialogAndAgreeingOpensLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.idle(2)
        val dialog = splash.supportFragmentManager.findFragmentByTag("PrivacyPolicyDialog") as PrivacyPolicyDialog
        assertTrue(AppHost.screenText(splash).contains(app().getString(R.string.app_name)))
        dialog.requireDialog().findViewById<android.view.View>(R.id.btn_agree).performClick()
        AppHost.idle()
        // Agreeing must be stored as well as leading on to login.
        assertTrue(UserConfig.hasAgreedPrivacy())
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun laterLaunchAlreadyAgreedGoesStraightToLogin() {
        // The agreement is saved before the splash is built, as an earlier launch would have left
        // it.
        UserConfig.savePrivacyAgreed()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.idle(2)
        // No dialog fragment may have been added at all.
        assertNull(splash.supportFragmentManager.findFragmentByTag("PrivacyPolicyDialog"))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    private fun app() = RuntimeEnvironment.getApplication() as App
}
