/*
 * Wraps the user id and message in a FriendApplyRequest and sends it through the API.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.FriendApplyRequest
import com.jalrozo.app.repo.API

suspend fun applyFriend(api: API, userId: String, content: String) = api.applyFriend(FriendApplyRequest(userId, content))
