package com.jalrozo.app.ui.chat

import com.jalrozo.app.model.UserViewModel

/**
 * Suspends until the friend-list flow completes.
 */
internal suspend fun loadFriendList() {
    // Only triggers loading of the friend list; the result is not used here
    UserViewModel.getFriendList().collect { }
}
