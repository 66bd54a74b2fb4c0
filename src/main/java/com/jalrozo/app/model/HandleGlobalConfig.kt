/*
 * Stores a successful config response's data in UserViewModel._globalConfig; failed responses
 * leave it untouched.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.GlobalConfig
import ex.ss.lib.net.bean.ResponseData

suspend fun handleGlobalConfig(data: ResponseData<GlobalConfig>) {
    if (data.isSuccess) {
        UserViewModel._globalConfig = data.data
    }
}
