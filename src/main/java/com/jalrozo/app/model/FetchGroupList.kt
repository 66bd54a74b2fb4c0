/*
 * Fetches the group list through API with the fixed arguments 1 and 50, returning the raw
 * response.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.GroupListResponse
import com.jalrozo.app.repo.API

suspend fun fetchGroupList(api: API): BaseResponse<GroupListResponse> {
    return api.getGroupList(1, 50)
}
