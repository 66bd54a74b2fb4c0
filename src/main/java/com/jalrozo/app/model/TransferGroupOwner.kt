/*
 * Passes group ownership to the given user by sending a GroupTransferRequest through API and
 * returning its nullable response.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupTransferRequest
import com.jalrozo.app.repo.API

suspend fun GroupViewModel.transferGroupOwner(api: API, groupId: String, userId: String): BaseResponse<BooleanResponse>? {
    val data = GroupTransferRequest(groupId, userId)
    return api.transferGroupOwner(data)
}
