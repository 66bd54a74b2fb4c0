/*
 * Describes one search hit, either a friend or a group, as a single flat record. Fields that do
 * not apply to its chat type stay null. The two factories pick which fields to fill and give the
 * id a prefix for its kind.
 */
package com.jalrozo.app.ui.home.search

import com.jalrozo.app.data.ChatType

data class SearchItem(
    val id: String,
    val name: String,
    val chatType: ChatType,
    val avatar: String? = null,
    val userId: String? = null,
    val groupId: String? = null,
    val chatId: String? = null,
    val groupMemberAvatars: List<String>? = null
) {
    companion object {
        /**
         * The id gets a prefix, so user "42" becomes "friend_42" and never clashes with group
         * "42", which becomes "group_42".
         */
        fun createFriend(userId: String, name: String, avatar: String? = null, chatId: String? = null) = SearchItem(
            id = "friend_$userId",
            name = name,
            chatType = ChatType.PRIVATE,
            avatar = avatar,
            userId = userId,
            chatId = chatId
        )
        
        /**
         * The avatar stays null here; the group's picture comes from groupMemberAvatars instead.
         */
        fun createGroup(groupId: String, name: String, memberAvatars: List<String>? = null, chatId: String? = null) = SearchItem(
            id = "group_$groupId",
            name = name,
            chatType = ChatType.GROUP,
            groupId = groupId,
            chatId = chatId,
            groupMemberAvatars = memberAvatars
        )
    }
}
