/*
 * Request body holding user_list, the user strings sent for group creation.
 */
package com.jalrozo.app.data

import androidx.annotation.Keep

@Keep
data class CreateGroupRequest(
    val user_list: List<String>
)
