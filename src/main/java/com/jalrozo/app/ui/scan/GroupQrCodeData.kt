package com.jalrozo.app.ui.scan

/**
 * 群聊二维码数据类
 */
data class GroupQrCodeData(
    val id: String,                    // 群ID
    val name: String,                  // 群名称
    val avatar: String,                // 群头像URL
    val num: Int,                      // 群成员数量
    val description: String = ""       // 群描述（可选）
)
