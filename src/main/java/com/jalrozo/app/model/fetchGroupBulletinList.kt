package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.GroupBulletin
import com.jalrozo.app.repo.API

/**
 * 获取群公告列表
 */
suspend fun API.fetchGroupBulletinList(groupId: String): BaseResponse<List<GroupBulletin>> = getGroupBulletinList(groupId)
