package com.jalrozo.app.data

/**
 * 文件上传响应，path 为服务器相对路径
 */
data class UploadFileResponse(
    val path: String
)
