package com.jalrozo.app.ui

/**
 * Marker for "no page requested"; observePage skips it.
 */
object EmptyPage : Page()
