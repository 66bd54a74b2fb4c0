/*
 * Wraps the member id list in a CreateGroupRequest and passes it to the API.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.CreateGroupRequest
import com.jalrozo.app.repo.API

suspend fun createGroup(api: API, memberIds: List<String>) = api.createGroup(CreateGroupRequest(memberIds))
