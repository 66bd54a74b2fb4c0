package com.jalrozo.app.data

// 接听通话的请求
data class AcceptCallRequest(
    val id: String,
    val status: Int
)
