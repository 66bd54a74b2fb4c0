package com.jalrozo.app.data

// 告知服务器，我要添加你
data class FriendApplyRequest(val id: String, val content: String)
