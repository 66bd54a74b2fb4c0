/*
 * Immutable value pairing a host string with a name.
 */
package com.jalrozo.app.data

data class EnterpriseResponse(val host: String, val name: String)
