package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.FriendUpdateRequest
import com.jalrozo.app.repo.API

// 更新好友信息
suspend fun API.updateFriendInfo(userId: String,remark:String?,isTop:Boolean?,isNotDisturb:Boolean?): BaseResponse<BooleanResponse> {
    // A null remark becomes an empty string; null or false flags are sent as 0, true as 1.
    return updateFriend(FriendUpdateRequest(
        user_id = userId,
        remark = remark ?: "",
        is_top = if (isTop == true) 1 else 0,
        is_not_disturb = if (isNotDisturb == true) 1 else 0
    ))
}
