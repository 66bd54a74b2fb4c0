/*
 * Fetches user info through API with no arguments, returning the response unchanged.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.UserInfo
import com.jalrozo.app.repo.API

suspend fun fetchUserInfo(api: API): BaseResponse<UserInfo> {
    return api.getUserInfo()
}
