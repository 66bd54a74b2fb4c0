/*
 * Avatar upload request carrying the avatar as one string.
 */
package com.jalrozo.app.data

data class UploadAvatarRequest(val avatar: String)
