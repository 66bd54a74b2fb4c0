/*
 * Puts the current password in the request's password field and the new one in new_password,
 * returning the API response unchanged.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.PasswordUpdateRequest
import com.jalrozo.app.repo.API

// 修改密码
suspend fun API.changePassword(oldPassword: String, newPassword: String): BaseResponse<BooleanResponse> {
    return updatePassword(PasswordUpdateRequest(
        password = oldPassword,
        new_password = newPassword
    ))
}
