package com.jalrozo.app.util

/**
 * 日志消息数据类
 *
 * @param msg 日志内容
 * @param time 时间戳
 */
data class LogMessage(
    val msg: String,
    val time: Long
)
