/*
 * Lets one flat list mix section titles with friend and group entries, each wrapping its own
 * display model.
 */
package com.jalrozo.app.data

/**
 * 分组标题、好友项或群组项（用于平铺列表渲染）
 */
sealed class SearchListItem {
    data class SectionHeader(val title: String) : SearchListItem()
    data class FriendItem(val friend: SearchResult.Friend) : SearchListItem()
    data class GroupItem(val group: SearchResult.Group) : SearchListItem()
}
