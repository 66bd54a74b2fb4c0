/*
 * Hands an already built multipart part to the file upload call, returning its response.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.UploadFileResponse
import com.jalrozo.app.repo.API
import okhttp3.MultipartBody

suspend fun API.sendFile(file: MultipartBody.Part):BaseResponse<UploadFileResponse>{
    return uploadFile(file)
}
