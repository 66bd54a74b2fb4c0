/*
 * Forwards the page number and page size unchanged to the API's friend-apply list query.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.API

suspend fun getFriendApplyList(api: API, page: Int, pageSize: Int) = api.getFriendApplyList(page, pageSize)
