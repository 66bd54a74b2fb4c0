/*
 * Copies chatList into a mutable list and hands it to replaceWithRealFriendAvatars.
 */
package com.jalrozo.app.model

/**
 * 用好友的真实头像刷新聊天列表
 */
private fun ChatViewModel.replaceFriendAvatarsInChatList() {
    val currentList = chatList.toMutableList()
    replaceWithRealFriendAvatars(currentList)
}
