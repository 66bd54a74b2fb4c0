package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.FriendWaitAuditNumResponse
import com.jalrozo.app.repo.API

/** 请求待审核好友数量 */
suspend fun API.requestFriendWaitAuditNum(): BaseResponse<FriendWaitAuditNumResponse> = getFriendWaitAuditNum()
