package com.jalrozo.app.data

/**
 * 我的配置
 */
data class MineConfig(
    val kefu: String?,
    val livechat: String?,
    val crisp: String?,
    val xieyi: String?,
    val yinsi: String?,
    val zhuxiao: String?,
    val bangzhu: String?,
    val contact_email: String?,
    val website: String?,
    val app_application: String?,
    val telegram: String?  // Telegram社交软件链接
)
