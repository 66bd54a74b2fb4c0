/*
 * Suspending extension that returns the group's latest bulletin straight from API, leaving
 * view-model state untouched.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.GroupBulletin
import com.jalrozo.app.repo.API

suspend fun GroupViewModel.getLastBulletin(api: API, groupId: String): BaseResponse<GroupBulletin>? {
    return api.getLastBulletin(groupId)
}
