package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.GroupMemberListResponse
import com.jalrozo.app.repo.API

/**
 * 获取群成员列表
 */
suspend fun API.fetchGroupMembers(groupId: String, page: Int, pageSize: Int, keyword: String?): BaseResponse<GroupMemberListResponse> = getGroupMembers(groupId, page, pageSize, keyword)
