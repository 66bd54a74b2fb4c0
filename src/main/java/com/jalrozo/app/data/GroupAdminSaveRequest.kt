package com.jalrozo.app.data

// 群管理员保存请求
data class GroupAdminSaveRequest(
    val id: String,
    val user_list: List<String>
)
