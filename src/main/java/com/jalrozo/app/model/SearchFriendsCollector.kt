/*
 * Flow collector for friend searches that reacts only to failures, resetting the shared
 * friend-list LiveData to an empty list; successful results are ignored here.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.FriendListResponse

import ex.ss.lib.net.bean.ResponseData

import kotlinx.coroutines.flow.FlowCollector

object SearchFriendsCollector : FlowCollector<ResponseData<FriendListResponse>>{
    override suspend fun emit(value: ResponseData<FriendListResponse>) {
        value.onFailed {
            UserViewModel.friendListLiveData.value = listOf()
        }
    }
}
