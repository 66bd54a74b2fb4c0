/*
 * Lazily builds one ChatAdapter, visible only inside this file.
 */
package com.jalrozo.app.ui.chat

private val chatAdapter by lazy { ChatAdapter() }
