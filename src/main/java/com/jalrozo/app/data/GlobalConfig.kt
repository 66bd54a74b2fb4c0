/*
 * Holds two optional URL strings, each null unless supplied.
 */
package com.jalrozo.app.data

data class GlobalConfig(
    val customer_service_url: String? = null,
    val discover_url: String? = null
)
