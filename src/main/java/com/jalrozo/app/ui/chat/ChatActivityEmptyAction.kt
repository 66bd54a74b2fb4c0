/*
 * Singleton no-op () -> Unit for callers that require an action.
 */
package com.jalrozo.app.ui.chat

internal object ChatActivityEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
