/*
 * Searches the friend and group lists already held in UserViewModel by keyword and publishes the
 * matches through searchResultsLiveData as labeled sections. search reads the current LiveData
 * values and filters them. It turns each hit into a SearchItem through its factory methods and
 * assigns the finished list once. clearSearchResults resets the published list to empty. Because
 * this is an object, every screen that uses it shares one result list, and each call overwrites
 * the last one.
 */
package com.jalrozo.app.ui.home.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalrozo.app.model.UserViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * There is a single instance, so results from one search stay visible to any later observer until
 * they are replaced or cleared.
 */
object SearchFriendOrGroupViewModel : ViewModel() {
    
    // 搜索结果数据
    val searchResultsLiveData = MutableLiveData<List<SearchGroup>>()
    
    // 协程作用域
    private val viewModelScope = CoroutineScope(Dispatchers.Main + Job())
    
    // 在本地好友列表和群列表中按关键字搜索
    fun search(keyword: String, searchType: SearchType) {
        // The work runs on the Main dispatcher, so the LiveData can be set with .value directly.
        // Launch dispatches rather than running inline, so the results arrive after the current
        // main-thread work returns.
        viewModelScope.launch {
            val searchGroups = mutableListOf<SearchGroup>()
            
            when (searchType) {
                SearchType.ALL -> {

                    // A friend matches if the remark (or the nickname when the remark is empty) or
                    // the nickname contains the keyword, ignoring case. For example, remark "Bob"
                    // with nickname "Robert" matches "rob" through the nickname. A list that has
                    // not loaded yet yields no friends, and an empty keyword matches every friend.
                    val friends = UserViewModel.friendListLiveData.value?.filter { friend ->
                        val displayName = if (friend.remark.isNotEmpty()) friend.remark else friend.nickname
                        displayName.contains(keyword, ignoreCase = true) ||
                        friend.nickname.contains(keyword, ignoreCase = true)
                    }?.map { friend ->
                        SearchItem.createFriend(
                            userId = friend.friend_user_id,
                            name = friend.getDisplayName(), 
                            avatar = friend.avatar,
                            chatId = friend.chat_id
                        )
                    } ?: emptyList()
                    

                    // A group whose name is null never matches, because the comparison with true
                    // fails.
                    val groups = UserViewModel.groupListLiveData.value?.filter { group ->
                        group.name?.contains(keyword, ignoreCase = true) == true
                    }?.map { group ->
                        SearchItem.createGroup(
                            groupId = group.id,
                            name = group.name ?: "群聊",
                            memberAvatars = group.member_avatars,
                            chatId = group.chat_id
                        )
                    } ?: emptyList()
                    
                    // A section is added only when it has hits, always friends first, so a search
                    // with no matches publishes an empty list.
                    if (friends.isNotEmpty()) searchGroups.add(SearchGroup("好友", friends))
                    if (groups.isNotEmpty()) searchGroups.add(SearchGroup("群聊", groups))
                }
                
                SearchType.FRIENDS -> {

                    val friends = UserViewModel.friendListLiveData.value?.filter { friend ->
                        val displayName = if (friend.remark.isNotEmpty()) friend.remark else friend.nickname
                        displayName.contains(keyword, ignoreCase = true) ||
                        friend.nickname.contains(keyword, ignoreCase = true)
                    }?.map { friend ->
                        SearchItem.createFriend(
                            userId = friend.friend_user_id,
                            name = friend.getDisplayName(),
                            avatar = friend.avatar,
                            chatId = friend.chat_id
                        )
                    } ?: emptyList()
                    
                    if (friends.isNotEmpty()) {
                        searchGroups.add(SearchGroup("好友", friends))
                    }
                }
                
                SearchType.GROUPS -> {

                    val groups = UserViewModel.groupListLiveData.value?.filter { group ->
                        group.name?.contains(keyword, ignoreCase = true) == true
                    }?.map { group ->
                        SearchItem.createGroup(
                            groupId = group.id,
                            name = group.name ?: "群聊",
                            memberAvatars = group.member_avatars,
                            chatId = group.chat_id
                        )
                    } ?: emptyList()
                    
                    if (groups.isNotEmpty()) {
                        searchGroups.add(SearchGroup("群聊", groups))
                    }
                }
            }

            
            // The value is assigned once, after all sections are built, so observers get exactly
            // one update per search.
            searchResultsLiveData.value = searchGroups
        }
    }
    
    /**
     * This uses .value, so it must be called on the main thread.
     */
    fun clearSearchResults() {
        searchResultsLiveData.value = emptyList()
    }
}
