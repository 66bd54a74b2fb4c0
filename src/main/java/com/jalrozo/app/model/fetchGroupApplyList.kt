/*
 * Forwards a paged group-application list request to the API, passing page and pageSize unchanged.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.GroupApplyListResponse
import com.jalrozo.app.repo.API

suspend fun API.fetchGroupApplyList(page: Int, pageSize: Int): BaseResponse<GroupApplyListResponse> = getGroupApplyList(page, pageSize)
