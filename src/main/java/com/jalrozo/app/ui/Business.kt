/*
 * Keeps the requested main page in one shared state flow and delivers it to screens while they are
 * resumed, and offers login gates for fragments and activities. Callers emit pages through
 * showHomePage and showPageEnd on the main scope, and observePage forwards each page except
 * EmptyPage to the given block. Each login gate asks UserConfig, and on failure it opens
 * LoginActivity and skips the action.
 */
package com.jalrozo.app.ui

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.ui.login.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Business : CoroutineScope by MainScope() {
    /**
     * A StateFlow drops a value equal to the current one, so a second HomePage in a row is not
     * delivered; emitting EmptyPage first makes the next HomePage reach observers again.
     */
    internal val mainPageFlow = MutableStateFlow<Page>(EmptyPage)

    fun observePage(owner: LifecycleOwner, block: (Page) -> Unit) {
        owner.lifecycleScope.launch {
            mainPageFlow.flowWithLifecycle(
                owner.lifecycle,
                Lifecycle.State.RESUMED
            ).collectLatest {
                // EmptyPage works as a cleared marker and is never passed to block.
                if (it == EmptyPage) return@collectLatest
                withContext(Dispatchers.Main) {
                    block.invoke(it)
                }
            }
        }
    }

    fun showHomePage(): Job = launch { mainPageFlow.emit(MainPage.HomePage) }
    fun showPageEnd(): Job = launch { mainPageFlow.emit(EmptyPage) }
}

suspend fun Fragment.checkLoginSuspend(block: suspend () -> Unit): Boolean {
    // The check can start an activity, so it runs on Main; block then runs in the caller's
    // context.
    if (withContext(Dispatchers.Main) { checkLogin() }.not()) return false
    block()
    return true
}

fun Fragment.checkLogin(block: () -> Unit): Boolean {
    if (checkLogin()) {
        block()
        return true
    }
    return false
}

fun Fragment.checkLogin(): Boolean {
    return requireActivity().checkLogin()
}

/**
 * Returns false right after opening the login screen; the caller's action is dropped, not retried
 * after login.
 */
fun FragmentActivity.checkLogin(): Boolean {
    if (UserConfig.isLogin()) return true
    val intent = Intent(this, LoginActivity::class.java)
    startActivity(intent)
    return false
}
