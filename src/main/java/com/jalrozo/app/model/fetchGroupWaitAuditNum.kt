package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.GroupWaitAuditNumResponse
import com.jalrozo.app.repo.API

/**
 * 获取群组待审核数量
 */
suspend fun API.fetchGroupWaitAuditNum(): BaseResponse<GroupWaitAuditNumResponse> = getGroupWaitAuditNum()
