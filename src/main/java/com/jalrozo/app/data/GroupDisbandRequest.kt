package com.jalrozo.app.data

/**
 * 解散群聊请求
 */
data class GroupDisbandRequest(val id: String)
