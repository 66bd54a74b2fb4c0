/*
 * Carries a web page's title and address between screens by packing itself into a Bundle and
 * reading itself back out.
 */
package com.jalrozo.app.ui.web

import android.content.Intent
import android.os.Bundle
import ex.ss.lib.tools.extension.fromBundle
import ex.ss.lib.tools.extension.toBundle as jsonToBundle

/**
 * Page title and address handed to SimpleWebActivity through the intent extras, as JSON.
 */
data class SimpleWebActivityArgs(val title: String, val url: String) {

    /**
     * The aliased import is needed: inside the class, an unaliased toBundle() call resolves to
     * this member and would call itself.
     */
    fun toBundle(): Bundle = jsonToBundle()

    companion object {
        /**
         * Missing or unreadable extras give an empty title and address.
         */
        fun fromBundle(intent: Intent): SimpleWebActivityArgs =
            SimpleWebActivityArgs::class.java.fromBundle(intent.extras) ?: SimpleWebActivityArgs("", "")
    }
}
