/*
 * Robolectric run that launches the splash screen and accepts the privacy dialog if one appears.
 * It then follows the activity the splash started. For each of these screens it prints the
 * screen's text and saves a PNG rendering of it. The server comes from a system property when one
 * is set; otherwise the shared host setup points the app at its server before the class runs.
 */
package com.jalrozo.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.testing.AppHost
import com.jalrozo.app.ui.dialog.PrivacyPolicyDialog
import com.jalrozo.app.ui.splash.SplashActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app from its launcher as a new user would and prints what each screen shows (README:
 * "Start the app"). Not one of the tests: run it with -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // AppHost is asked to point the app at its server only when the property is empty or
            // unset.
            if (System.getProperty(AppConfig.DOMAIN_SETTING).isNullOrEmpty()) AppHost.pointAppAtServer()
        }
    }

    @Test
    fun start() {
        println("server: ${AppConfig.currentDomain}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.idle(2)
        show("splash", splash)
        val privacy = splash.supportFragmentManager.findFragmentByTag("PrivacyPolicyDialog") as? PrivacyPolicyDialog
        // Every step tolerates null, so when no dialog is showing nothing is clicked.
        privacy?.requireDialog()?.findViewById<View>(R.id.btn_agree)?.performClick()
        AppHost.idle()
        // When the splash started nothing, the run prints a note and stops here.
        val next = shadowOf(splash).nextStartedActivity ?: return println("(no next screen)")
        // The started intent is passed to the new controller, so the next screen gets the same
        // extras.
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        AppHost.idle(1)
        show(screen.javaClass.simpleName, screen)
    }

    private fun show(name: String, activity: Activity) {
        println("===== $name =====")
        print(AppHost.screenText(activity))
        // When a DialogFragment is showing, its own window is rendered, because the dialog is
        // drawn apart from the activity's decor view.
        val view = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<androidx.fragment.app.DialogFragment>()?.firstOrNull()?.dialog?.window?.decorView
            ?: activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from getting a zero size for a view that was never
        // laid out.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Pictures go under target/screens, named after the screen; missing parent directories are
        // created first.
        val out = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(picture: $out)")
    }
}
