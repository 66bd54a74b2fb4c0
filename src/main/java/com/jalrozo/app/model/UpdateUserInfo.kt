/*
 * Passes an already built user-info request straight to the API and returns its response.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.UpdateUserInfoRequest
import com.jalrozo.app.repo.API

// 更新用户信息
suspend fun API.saveUserInfo(request: UpdateUserInfoRequest): BaseResponse<BooleanResponse> {
    return updateUserInfo(request)
}
