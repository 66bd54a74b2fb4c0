/*
 * Fetches the global config through the API instance held by Remote.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.GlobalConfig
import com.jalrozo.app.repo.Remote

suspend fun requestGlobalConfig(): BaseResponse<GlobalConfig> {
    return Remote.api.getGlobalConfig()
}
