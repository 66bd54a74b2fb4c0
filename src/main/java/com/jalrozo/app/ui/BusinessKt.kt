@file:JvmName("BusinessKt")

package com.jalrozo.app.ui

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.ui.login.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Fragment.checkLoginSuspend(block: suspend () -> Unit): Boolean {
    // Starting the login screen needs the main thread, so the check is switched there before block
    // runs.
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

fun FragmentActivity.checkLogin(): Boolean {
    // When not logged in, the login screen is opened and false is returned without waiting for its
    // result.
    if (UserConfig.isLogin()) return true
    val intent = Intent(this, LoginActivity::class.java)
    startActivity(intent)
    return false
}
