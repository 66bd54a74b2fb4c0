/*
 * Sets up and drives the environment the app runs in under Robolectric. A single stub server,
 * started lazily, serves the whole JVM, and its base URL is put into the system property the app
 * reads as its domain. openMain resets the previous session, signs a user in by the same steps a
 * login takes, and then builds the splash and main screens. Time only moves when tests run the
 * main looper through idle or waitUntil, and the text helpers flatten what views show so that
 * assertions can read it.
 */
package com.jalrozo.app.testing

import android.app.Activity
import android.app.Application
import android.content.Intent
import org.junit.Assert.assertEquals
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.cancel
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import android.app.Service
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.LoginData
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.main.MainActivity
import com.jalrozo.app.ui.splash.SplashActivity
import com.jalrozo.app.websocket.WsConnect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/**
 * What the host does around the app in tests: one stub server for the JVM, the domain setting pointed at
 * it, the androidx.startup provider that Robolectric does not create, and a look at what a screen shows.
 */
object AppHost {
    /**
     * Created on first use and kept for the whole JVM; the domain property is set as part of that
     * first use.
     */
    val server: StubServer by lazy {
        StubServer().start(0, true).also { System.setProperty(AppConfig.DOMAIN_SETTING, it.baseUrl) }
    }

    /** Call before the application is created (from @BeforeClass) */
    fun pointAppAtServer() {
        // Reading the value is enough: it forces the lazy start and sets the domain property.
        server
    }

    /**
     * The state a password login leaves (LoginFragment: token, enterprise code, the user fetched and
     * stored), for tests of what comes after it; the login itself has its own test.
     */
    fun signIn(mobile: String) {
        closeEarlierScreens()
        UserConfig.saveLoginData(LoginData(server.tokenFor(mobile), ""))
        UserViewModel.saveEnterpriseCode(StubServer.ENTERPRISE_CODE)
        // Blocks until the user fetch first emits, so the user is stored before any screen opens.
        runBlocking { UserViewModel.getUserInfo().first() }
        // what the previous session sent while no token was held is answered as expired: those answers land
        // now, while no screen listens for an expired session, and not on this user's first screen
        repeat(15) { idle(); Thread.sleep(20) }
    }

    /**
     * Activities created since the last sign-in, held weakly so that closed ones can be collected.
     */
    private val screens = java.util.Collections.synchronizedList(ArrayList<WeakReference<Activity>>())
    /**
     * Records each application that already has the callback, so it is registered only once per
     * application instance.
     */
    private val watched = WeakHashMap<Application, Boolean>()

    /**
     * Screens of an earlier session (an earlier test of this JVM, or this test's previous user) stop their
     * work, as a new process would (else their session-expiry watch logs out this user); later screens are noted.
     */
    private fun closeEarlierScreens() {
        val app = RuntimeEnvironment.getApplication()
        // The list is taken and cleared under its lock, and each screen's coroutines are cancelled
        // after the lock is released.
        synchronized(screens) { screens.mapNotNull { it.get() }.also { screens.clear() } }
            .forEach { (it as? LifecycleOwner)?.lifecycleScope?.cancel() }
        // put returns the previous value, and non-null means this application already carries the
        // callback.
        if (watched.put(app, true) != null) return
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { screens += WeakReference(activity) }
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    /**
     * The app's start for a signed-in user: the previous user's socket closed (a push to it would send
     * requests without a token, whose expired-session answer logs out the next user) and the user logged out
     * (the view models keep their state across tests of one run), [me] signed in, the splash opens the main
     * screen, and [tab] is tapped.
     */
    fun openMain(me: TestUser, tab: Int): MainActivity {
        WsConnect.disconnect()
        UserViewModel.logout()
        signIn(me.mobile)
        UserConfig.savePrivacyAgreed()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Two seconds of looper time let the splash start its next screen before that intent is
        // read.
        idle(2)
        // next fails the test if the splash started anything other than MainActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, next(splash, MainActivity::class.java)).setup().get()
        main.findViewById<View>(tab).performClick()
        idle()
        return main
    }

    /** The texts a row shows: its visible, non-blank TextViews, depth first */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        // Null or blank text yields an empty list.
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The next activity [from] started, checked to be [cls] */
    fun next(from: Activity, cls: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        // If nothing was started, the intent and the class name are null, and this assertion
        // fails.
        assertEquals(cls.name, intent?.component?.className)
        return intent
    }

    /** The activity [from] started, checked to be [cls], created and shown */
    fun <T : Activity> open(from: Activity, cls: Class<T>): T = Robolectric.buildActivity(cls, next(from, cls)).setup().get()

    /** Robolectric only records started services: runs each one as the system would */
    fun runStartedServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // Pops recorded starts until none remain, so a service started by another service runs
            // in the same loop.
            val intent = app.nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            // Creates the service and delivers a single start with flags 0 and start id 1.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1)
        }
    }

    /** The process lifecycle that App.initAppConfig observes */
    fun startProcessLifecycle() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.jalrozo.app.androidx-startup")
    }

    fun idle(seconds: Long = 0) {
        // With 0 seconds only tasks due now run; a positive value also advances the clock and
        // releases delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    /** What a restart of the process forgets of the chat list (the database keeps it) */
    fun forgetChatList() {
        // Puts each piece of in-memory chat-list state back to its starting value; the list itself
        // is cleared under its own lock.
        ChatViewModel.setListFrozen(false)
        synchronized(ChatViewModel.chatList) { ChatViewModel.chatList.clear() }
        ChatViewModel.hasMore = true
        ChatViewModel.currentPage = 1
        ChatViewModel.isLoadingChatList.set(false)
        ChatViewModel.chatListLiveData.value = emptyList()
        ChatViewModel.totalUnreadCountLiveData.value = 0
    }

    /** Runs the main looper until [done] holds, letting background work (network, database) finish */
    fun waitUntil(timeoutSeconds: Long = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutSeconds * 1000
        while (!done()) {
            // The failure message carries the latest toast's text, or null if there was none.
            check(System.currentTimeMillis() < end) { "timed out (last toast: ${ShadowToast.getTextOfLatestToast()})" }
            // Each pass advances the looper by 50 ms and sleeps 20 ms of real time, so background
            // threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** The texts a person would read on the activity and its open dialogs, one per line */
    fun screenText(activity: Activity): String {
        val out = StringBuilder()
        dump(activity.window.decorView, out)
        if (activity is FragmentActivity) {
            // Every DialogFragment that has a window is dumped after a marker line, whether or not
            // it is showing.
            activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { f ->
                f.dialog?.window?.decorView?.let { out.append("[dialog ${f.javaClass.simpleName}]\n"); dump(it, out) }
            }
        }
        return out.toString()
    }

    fun dialogText(dialog: Dialog): String = StringBuilder().also { dump(dialog.window!!.decorView, it) }.toString()

    private fun dump(view: View, out: StringBuilder) {
        // An invisible view returns here, so its children are skipped too.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            // An empty EditText contributes its hint in parentheses, for example "(Search)"; an
            // empty plain TextView contributes nothing.
            val text = view.text?.toString().orEmpty().ifEmpty { if (view is EditText) "(${view.hint ?: ""})" else "" }
            if (text.isNotBlank()) out.append(text).append('\n')
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), out)
    }
}
