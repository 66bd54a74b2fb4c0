/*
 * Sends the given image path as the avatar field of an upload request, returning the API response.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.UploadAvatarRequest
import com.jalrozo.app.data.UploadAvatarResponse
import com.jalrozo.app.repo.API

// 上传头像
suspend fun API.uploadAvatarImage(imagePath: String): BaseResponse<UploadAvatarResponse> {
    return uploadAvatar(UploadAvatarRequest(avatar = imagePath))
}
