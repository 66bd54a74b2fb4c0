/*
 * Avatar upload response holding the resulting avatar URL as a string.
 */
package com.jalrozo.app.data

data class UploadAvatarResponse(
    val avatar_url: String
)
