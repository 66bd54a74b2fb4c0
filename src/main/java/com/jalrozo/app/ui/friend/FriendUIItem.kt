/*
 * Models friend-list rows as either a friend entry or a letter header.
 */
package com.jalrozo.app.ui.friend

import com.jalrozo.app.data.FriendItem

sealed class FriendUIItem {
    data class Friend(val friend: FriendItem) : FriendUIItem()
    data class Header(val letter: String) : FriendUIItem()
}
