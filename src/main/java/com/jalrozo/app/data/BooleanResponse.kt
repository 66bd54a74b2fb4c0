/*
 * Response wrapper whose only payload is a single Boolean data field.
 */
package com.jalrozo.app.data

data class BooleanResponse(
    val data: Boolean
)
