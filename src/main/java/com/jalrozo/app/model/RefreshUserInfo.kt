/*
 * Reloads the user profile only when logged in, discarding the emitted values.
 */
package com.jalrozo.app.model

import com.jalrozo.app.config.UserConfig

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.refreshUserInfo() {
    if (UserConfig.isLogin()) {
        UserViewModel.getUserInfo().collect {}
    }
}
