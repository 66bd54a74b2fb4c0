/*
 * Passes the code string unchanged to the API's findUser lookup and returns its result.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.API

suspend fun findUser(api: API, code: String) = api.findUser(code)
