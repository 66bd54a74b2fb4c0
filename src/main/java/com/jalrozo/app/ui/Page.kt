package com.jalrozo.app.ui

/**
 * Sealed, so every subclass must live in this package and module.
 */
sealed class Page
