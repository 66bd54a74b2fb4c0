/*
 * Fetches info for the given userId through showUserInfo, returning the response unchanged.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.UserInfo
import com.jalrozo.app.repo.API

suspend fun fetchUserShowInfo(api: API, userId: String): BaseResponse<UserInfo> {
    return api.showUserInfo(userId)
}
