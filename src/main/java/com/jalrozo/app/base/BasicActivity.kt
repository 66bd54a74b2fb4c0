/*
 * Base for screens that own a ViewBinding. onCreate shows the binding's root, then calls initView
 * and then initData. Unless a subclass makes listenerExpire return false, it also collects
 * AppViewModel.sessionExpired for as long as the screen is resumed. Each event it sees calls
 * UserViewModel.logout and then opens LoginActivity in a fresh task.
 */
package com.jalrozo.app.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.jalrozo.app.model.AppViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.login.LoginActivity
import kotlinx.coroutines.launch

/**
 * Sets binding.root as the content view, then runs initView() and initData(). While resumed, a
 * screen with listenerExpire() true answers a session-expired event by logging out and opening the
 * login screen as a new task.
 */
abstract class BasicActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * Read in onCreate before initView runs, so every read must return the same instance.
     * Otherwise the views a subclass touches would not be the ones set as content.
     */
    abstract val binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // initView runs before initData, so data loading can rely on views that are already set
        // up.
        initView()
        initData()
        // Checked once per onCreate, so changing the result later has no effect on this instance.
        if (listenerExpire()) {
            lifecycleScope.launch {
                // Collection stops on pause and restarts on resume, so only the screen in front
                // reacts to an expiry.
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    AppViewModel.sessionExpired.collect {
                        // Logout comes before the login screen starts, so the new task begins with
                        // the session already ended.
                        UserViewModel.logout()
                        startActivity(Intent(this@BasicActivity, LoginActivity::class.java).apply {
                            // CLEAR_TASK together with NEW_TASK removes every activity in the
                            // current task, so back cannot return to screens from the ended
                            // session.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        })
                    }
                }
            }
        }
    }

    /** Opens [clazz], with the intent set up by [block] */
    fun <T : android.app.Activity> startActivity(clazz: Class<T>, block: Intent.() -> Unit = {}) {
        // block runs on the new Intent before launch, for example to add extras or flags; the
        // default does nothing.
        startActivity(Intent(this, clazz).apply(block))
    }

    abstract fun initView()

    abstract fun initData()

    /** Whether this screen reacts to an expired session; screens used before login return false. */
    open fun listenerExpire(): Boolean = true
}
