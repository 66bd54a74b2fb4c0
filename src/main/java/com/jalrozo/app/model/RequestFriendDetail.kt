package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.FriendDetailResponse
import com.jalrozo.app.repo.API

/** 请求好友详情 */
suspend fun API.requestFriendDetail(id: String): BaseResponse<FriendDetailResponse> = getFriendDetail(id)
