/*
 * Builds the users and app starts that the login and main-screen tests share. Users come from the
 * stub server's HTTP API through ServerApi, each with a mobile number the server has not seen.
 * freshProcess clears the view models, socket and caches that outlive a test. openLogin and
 * openMain then run the real splash and build whichever activity it started, from that same
 * intent. The other helpers drive views by id or read the next started activity, so tests call
 * openLogin or openMain before them.
 */
package com.jalrozo.app.login

import com.jalrozo.app.testing.ServerApi
import com.jalrozo.app.testing.TestUser as U
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.ui.dialog.LoadDialog
import com.jalrozo.app.websocket.WsConnect
import kotlinx.coroutines.runBlocking
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.login.LoginActivity
import com.jalrozo.app.ui.main.MainActivity
import com.jalrozo.app.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Users of this package, made through the stub server's HTTP API, and the ways into the app. */
object Accounts {

    /**
     * Counter behind freeMobile. It lives in the object, so it keeps counting across the tests of
     * one process and never hands out the same candidate twice.
     */
    private var seq = 0

    /** A mobile number nobody has registered yet */
    fun freeMobile(): String {
        while (true) {
            // The number is seven fixed digits and the counter zero-padded to four. With seq at 0
            // the first try is 13940400001 and the next 13940400002, eleven digits while seq stays
            // under 10000.
            val m = "1394040%04d".format(++seq)
            // Numbers an earlier test registered are skipped by asking the server, so a loop ends
            // only on one it does not know.
            if (AppHost.server.userId(m) == null) return m
        }
    }

    /** Registers a user (api/user/register) and names it (api/user/info) */
    fun create(nickname: String): U {
        val mobile = freeMobile()
        return ServerApi.register(mobile, nickname)
    }

    /**
     * The token may be null for endpoints used before login. Callers read the reply's code field,
     * 0 meaning success.
     */
    fun call(token: String?, path: String, body: Map<String, Any?>? = null) = ServerApi.call(token, path, body)

    /** a and b become friends (b lets anyone add it for the moment); the id of their private chat */
    fun befriend(a: U, b: U): String = ServerApi.befriend(a, b)

    fun sendText(from: U, chatId: String, text: String) {
        val r = call(from.token, "api/chat/sendMsg", mapOf("id" to chatId, "type" to "text", "content" to mapOf("text" to text)))
        // The whole reply becomes the assertion message, so a refused send shows the server's
        // answer.
        assertEquals(r.toString(), 0, r.get("code").asInt)
    }

    /**
     * What a new process of the app starts without: the view models and the socket outlive a test here,
     * with the work a finished test left half done (a chat list load marks itself busy until it ends).
     */
    fun freshProcess() {
        // The socket is dropped first and the user logged out next. Polling, the remembered chat
        // list and both message caches are then cleared, so the next start loads everything
        // afresh.
        WsConnect.disconnect()
        UserViewModel.logout()
        ChatViewModel.stopOnlineStatusPolling()
        AppHost.forgetChatList()
        ChatRepository.clearAllMessageCache()
        runBlocking { ChatRepository.clearAllData() }
    }

    /** The app's start, privacy already agreed and nobody signed in: the splash opens the login screen */
    fun openLogin(): LoginActivity {
        freshProcess()
        UserConfig.savePrivacyAgreed()
        // The login screen is built from the intent the splash actually started, so it gets
        // exactly the extras and flags the app would give it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, fromSplash(LoginActivity::class.java)).setup().get()
        AppHost.idle()
        return login
    }

    /**
     * The app's start for a signed-in user: the previous user logged out (the view models keep their state
     * across tests), [me] signed in, and the splash opens the main screen.
     */
    fun openMain(me: U): ActivityController<MainActivity> {
        // The notification permission is granted before the start, so the main screen starts
        // already holding it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        freshProcess()
        // Signing in happens after freshProcess, which would otherwise log this user out again.
        AppHost.signIn(me.mobile)
        UserConfig.savePrivacyAgreed()
        return Robolectric.buildActivity(MainActivity::class.java, fromSplash(MainActivity::class.java)).setup()
            .also { AppHost.idle() }
    }

    /** The launcher's splash runs, opens [cls] and finishes; the system then destroys it */
    private fun fromSplash(cls: Class<*>): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Lets the splash's queued work run, so it has started its next activity before that is
        // read.
        AppHost.idle(2)
        val intent = next(splash.get(), cls)
        // The splash must finish itself after routing; only then is it torn down through pause,
        // stop and destroy, as the system would.
        assertTrue(splash.get().isFinishing)
        splash.pause().stop().destroy()
        return intent
    }

    /** The next activity [from] started, checked to be [cls] */
    fun next(from: Activity, cls: Class<*>) = AppHost.next(from, cls)

    /** Waits for the next activity [from] starts, checked to be [cls] */
    fun awaitStarted(from: Activity, cls: Class<*>): Intent {
        // Polls until the activity has started something, then takes that intent and checks its
        // class through next.
        AppHost.waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return next(from, cls)
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    fun enabled(activity: Activity, id: Int) = activity.findViewById<View>(id).isEnabled

    fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /** Whether a loading dialog still covers [activity] */
    fun spinning(activity: FragmentActivity) = activity.supportFragmentManager.fragments.any { it is LoadDialog && it.isAdded }

    /**
     * Tests mask an intent's flags with this and compare. Both bits must be set, and any other
     * flags are ignored.
     */
    const val CLEAR_TASK = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
}
