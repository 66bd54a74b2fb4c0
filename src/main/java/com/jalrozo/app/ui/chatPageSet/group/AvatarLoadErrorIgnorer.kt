package com.jalrozo.app.ui.chatPageSet.group

private object AvatarLoadErrorIgnorer : (Exception) -> Unit {
    /**
     * Load failures are swallowed, so the current avatar stays as it was.
     */
    override fun invoke(error: Exception) {
        // ignore load errors
    }

}
