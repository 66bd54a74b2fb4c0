/*
 * Holds the helpers that the Me-tab tests share: it creates users on the stub server, opens the
 * main screen signed in as one of them, and walks from the Me tab to its menu rows, its profile
 * page and its settings page. Each screen is reached in two steps: a view is clicked, which only
 * records a started intent, and then AppHost builds that intent into a live activity. One counter,
 * alive for the whole JVM, keeps every created user's mobile number distinct.
 */
package com.jalrozo.app.me

import com.jalrozo.app.testing.ServerApi
import com.jalrozo.app.testing.TestUser as U
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.info.PersonalInfoActivity
import com.jalrozo.app.ui.main.MainActivity
import com.jalrozo.app.ui.user.set.SetActivity

/** Test users of this package, made through the stub server's HTTP API, and the way into the Me tab. */
object Me {

    /**
     * Shared by every test in the JVM and never reset here; create increments it before use, so
     * the first mobile number ends in 0001.
     */
    private var seq = 0

    /** Registers a user (api/user/register) and names it (api/user/info). */
    fun create(nickname: String): U {
        // %04d pads the counter to four digits, so seq 7 gives 13913130007; after 9999 the number
        // grows longer instead of wrapping.
        val mobile = "1391313%04d".format(++seq)
        return ServerApi.register(mobile, nickname)
    }

    /**
     * Forwards to ServerApi.call unchanged, so the package's tests reach the server through this
     * one object.
     */
    fun call(token: String?, path: String, body: Map<String, Any?>? = null) = ServerApi.call(token, path, body)

    /** The server's record of [u] */
    fun stored(u: U) = AppHost.server.store.users[u.id]!!

    /** The app's start for [me]: splash → main screen, then the given tab (default: Me) is tapped. */
    fun openMain(me: U, tab: Int = R.id.lin_user): MainActivity = AppHost.openMain(me, tab)

    /** Taps the Me tab's menu row [index] (0 QR, 1 service, 2 account, 3 settings) */
    fun menu(main: MainActivity, index: Int) {
        val rv = main.findViewById<RecyclerView>(R.id.rv_menu)
        // The menu fills asynchronously, and waiting for exactly four rows matches indices 0 to 3;
        // any other row count ends in a timeout.
        AppHost.waitUntil { (rv.adapter?.itemCount ?: 0) == 4 }
        // Robolectric never lays the list out, so it has no child views until it is measured and
        // laid out by hand; without this step getChildAt returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 4000)
        // index is a child position, and it equals the row index only because all four rows fit
        // within the 4000-pixel height.
        rv.getChildAt(index).performClick()
        // Runs the posted click work, so the started activity is recorded before the caller looks
        // for it.
        AppHost.idle()
    }

    /** Lays [v] out on a 720 x 4000 screen, as the host's window would */
    fun layout(v: View) {
        // EXACTLY specs impose this size whatever the view's own layout params ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 720, 4000)
    }

    /** The profile page, opened from the Me tab's header */
    fun profile(me: U): PersonalInfoActivity {
        val main = openMain(me)
        // The header's arrow opens the profile page; the click only records an intent, and open
        // builds that intent into an activity.
        main.findViewById<View>(R.id.icon_next).performClick()
        return open(main, PersonalInfoActivity::class.java)
    }

    fun next(from: Activity, cls: Class<*>) = AppHost.next(from, cls)

    /**
     * next only checks the intent and returns it; this also creates the activity and brings it up.
     */
    fun <T : Activity> open(from: Activity, cls: Class<T>) = AppHost.open(from, cls)

    /** The settings page, opened from the Me tab's menu */
    fun settings(main: MainActivity): SetActivity {
        // Index 3 is settings, in the row order given on menu.
        menu(main, 3)
        return open(main, SetActivity::class.java)
    }
}
