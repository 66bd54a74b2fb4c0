// Stand-in for com.meituan.android.walle (Walle channel reader), which no registry serves.
// The real reader looks for a channel entry in the APK Signature Scheme v2 signing block of the
// installed APK; an app built and run here carries no such block, so no channel exists: null.
package com.meituan.android.walle

import android.content.Context

object WalleChannelReader {

    /** The channel written into the APK's signing block, or null when the APK carries none. */
    @JvmStatic
    fun getChannel(context: Context): String? = null
}
