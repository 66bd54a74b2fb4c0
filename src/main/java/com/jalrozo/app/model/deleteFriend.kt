/*
 * Wraps one user id in a FriendDeleteRequest before handing it to the API.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.FriendDeleteRequest
import com.jalrozo.app.repo.API

suspend fun deleteFriend(api: API, userId: String) = api.deleteFriend(FriendDeleteRequest(userId))
