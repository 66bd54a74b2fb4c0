/*
 * Refreshes user info only when the response reports success; a failed response does nothing.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

suspend fun ResponseData<BooleanResponse>.handleUserInfoResult() {
    if (this.isSuccess) {
        // 更新用户信息成功，刷新用户信息
        UserViewModel.refreshUserInfo()
    }
}
