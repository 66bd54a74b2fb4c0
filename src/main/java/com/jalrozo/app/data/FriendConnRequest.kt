/*
 * Wraps a list of strings in one immutable value.
 */
package com.jalrozo.app.data

data class FriendConnRequest(val list: List<String>)
