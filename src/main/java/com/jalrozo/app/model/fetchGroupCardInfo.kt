package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.GroupCardInfoResponse
import com.jalrozo.app.repo.API

/**
 * 获取群名片信息
 */
suspend fun API.fetchGroupCardInfo(groupId: String): BaseResponse<GroupCardInfoResponse> = getGroupCardInfo(groupId)
