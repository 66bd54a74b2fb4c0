/*
 * Forwards straight to the API's cancelUser call with no arguments of its own.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.API

suspend fun cancelUser(api: API) = api.cancelUser()
