/*
 * Calls the API's getAreaList with no arguments and returns whatever it yields.
 */
package com.jalrozo.app.model

import com.jalrozo.app.repo.API

suspend fun getAreaList(api: API) = api.getAreaList()
