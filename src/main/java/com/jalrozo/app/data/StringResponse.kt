/*
 * Wraps one string value in a single data field.
 */
package com.jalrozo.app.data

data class StringResponse(val data: String)
