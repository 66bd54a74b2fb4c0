/*
 * Refreshes user info after a successful avatar upload; a failed response does nothing.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.UploadAvatarResponse
import ex.ss.lib.net.bean.ResponseData

suspend fun ResponseData<UploadAvatarResponse>.handleAvatarUploadResult() {
    if (this.isSuccess) {
        // 更新头像成功，刷新用户信息
        UserViewModel.refreshUserInfo()
    }
}
