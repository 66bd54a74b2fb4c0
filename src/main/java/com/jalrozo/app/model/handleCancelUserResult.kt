/*
 * On a successful response, logs the user out through UserViewModel; a failed response does
 * nothing.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BooleanResponse
import ex.ss.lib.net.bean.ResponseData

suspend fun ResponseData<BooleanResponse>.afterClearUser() {
    if (isSuccess()) UserViewModel.logout()
}
