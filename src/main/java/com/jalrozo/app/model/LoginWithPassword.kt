/*
 * Sends a PasswordLoginRequest through API, logging the mobile number and current domain before
 * the call and the returned code and message after it, then returns the response unchanged.
 */
package com.jalrozo.app.model

import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.LoginResponse
import com.jalrozo.app.data.PasswordLoginRequest
import com.jalrozo.app.repo.API
import ex.ss.lib.components.log.SSLog

/**
 * 密码登录
 */
suspend fun loginWithPassword(
    api: API,
    mobile: String,
    password: String
): BaseResponse<LoginResponse> {
    val log = SSLog.create("ip_ts")
    val currentDomain = AppConfig.getCurrentDomain()
    log.d("loginWithPassword: 开始调用登录API, mobile=$mobile, 当前域名=$currentDomain")
    val request = PasswordLoginRequest(mobile, password)
    val res = api.passwordLogin(request)
    // Only the log wording depends on code equalling BaseResponse.SUCCESS; the return value does
    // not.
    log.d("loginWithPassword: 登录API调用完成, code=${res.code}, msg=${res.msg}, 结果=${if (res.code == BaseResponse.SUCCESS) "成功" else "失败"}")
    return res
}
