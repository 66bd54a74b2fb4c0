/*
 * Turns a search response into the flat row list for the selected tab. Users and groups are both
 * mapped into result objects first, and the tab then decides which sections are emitted. Each
 * non-empty section becomes a header row followed by one row per result, and an empty section is
 * left out entirely. The class holds no state, so calls are independent.
 */
package com.jalrozo.app.ui.addFriend

import com.jalrozo.app.data.SearchListItem
import com.jalrozo.app.data.SearchResponse
import com.jalrozo.app.data.SearchResult
import com.jalrozo.app.data.SearchTab

class SearchManager {
    
    fun processSearchResponse(
        response: SearchResponse,
        tab: SearchTab
    ): List<SearchListItem> {
        // Both lists are mapped whatever the tab is, so on the FRIEND or GROUP tab one mapped list
        // goes unused.
        val friends = response.users.map {
            SearchResult.Friend(it.id, it.nickname, it.avatar, it.mobile)
        }
        val groups = response.groups.map {
            SearchResult.Group(it.id, it.name, it.num)
        }

        // Because this when is used as an expression over the tab enum, it must cover every
        // SearchTab value, so adding a constant fails to compile until it is handled here.
        return when (tab) {
            SearchTab.ALL -> buildAllTabResult(friends, groups)
            SearchTab.FRIEND -> buildFriendTabResult(friends)
            SearchTab.GROUP -> buildGroupTabResult(groups)
        }
    }
    
    /**
     * Friends always come before groups; for example, two users and no groups give a header, then
     * two friend rows, with no group header.
     */
    private fun buildAllTabResult(
        friends: List<SearchResult.Friend>,
        groups: List<SearchResult.Group>
    ): List<SearchListItem> {
        val result = mutableListOf<SearchListItem>()
        
        if (friends.isNotEmpty()) {
            result.add(SearchListItem.SectionHeader("好友"))
            result.addAll(friends.map { SearchListItem.FriendItem(it) })
        }
        
        if (groups.isNotEmpty()) {
            result.add(SearchListItem.SectionHeader("群聊"))
            result.addAll(groups.map { SearchListItem.GroupItem(it) })
        }
        
        return result
    }
    
    /**
     * With no friends this returns an empty list, not a lone header.
     */
    private fun buildFriendTabResult(friends: List<SearchResult.Friend>): List<SearchListItem> {
        val result = mutableListOf<SearchListItem>()
        
        if (friends.isNotEmpty()) {
            result.add(SearchListItem.SectionHeader("好友"))
            result.addAll(friends.map { SearchListItem.FriendItem(it) })
        }
        
        return result
    }
    
    /**
     * Like the friend tab, no groups yields an empty list.
     */
    private fun buildGroupTabResult(groups: List<SearchResult.Group>): List<SearchListItem> {
        val result = mutableListOf<SearchListItem>()
        
        if (groups.isNotEmpty()) {
            result.add(SearchListItem.SectionHeader("群聊"))
            result.addAll(groups.map { SearchListItem.GroupItem(it) })
        }
        
        return result
    }
}
