package com.jalrozo.app.ui

/**
 * HomePage is a direct Page subclass nested here, not a MainPage subtype.
 */
object MainPage : Page() {
    object HomePage : Page()
}
