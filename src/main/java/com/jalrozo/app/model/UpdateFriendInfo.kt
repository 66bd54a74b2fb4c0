package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.FriendUpdateRequest
import com.jalrozo.app.repo.API

// 更新好友信息
suspend fun API.updateFriendInfo(userId: String,remark:String?,isTop:Boolean?,isNotDisturb:Boolean?): BaseResponse<BooleanResponse> {
    // A null remark becomes an empty string; a null flag is left out (unchanged), false is sent as 0, true as 1.
    return updateFriend(FriendUpdateRequest(
        user_id = userId,
        remark = remark ?: "",
        is_top = isTop?.let { if (it) 1 else 0 },
        is_not_disturb = isNotDisturb?.let { if (it) 1 else 0 }
    ))
}
