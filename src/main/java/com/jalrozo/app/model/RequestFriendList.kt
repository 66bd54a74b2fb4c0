package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.FriendListResponse
import com.jalrozo.app.repo.API

/** 请求好友列表 */
suspend fun API.requestFriendList(keyword: String?): BaseResponse<FriendListResponse> = getFriendList(1, 100, keyword ?: "")
