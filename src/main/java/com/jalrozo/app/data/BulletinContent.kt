package com.jalrozo.app.data

/**
 * 群公告内容
 */
data class BulletinContent(val text: String)
