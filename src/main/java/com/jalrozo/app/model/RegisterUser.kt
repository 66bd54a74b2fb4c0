/*
 * Builds a registration request from the mobile number and password, with an empty second
 * argument, and returns the API's register response as is.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.data.RegisterRequest
import com.jalrozo.app.data.RegisterResponse
import com.jalrozo.app.repo.API

suspend fun API.registerUser(
    mobile: String,
    password: String
): BaseResponse<RegisterResponse> {
    val request = RegisterRequest(mobile, "", password)
    return register(request)
}
