package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.GroupInfoResponse
import com.jalrozo.app.repo.API

/**
 * 获取群组基础信息
 */
suspend fun API.fetchGroupInfo(groupId: String): BaseResponse<GroupInfoResponse> = getGroupInfo(groupId)
