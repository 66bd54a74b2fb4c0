/*
 * Reply to group creation; success defaults to true when omitted from construction.
 */
package com.jalrozo.app.data

import androidx.annotation.Keep

@Keep
data class CreateGroupResponse(
    val success: Boolean = true
)
