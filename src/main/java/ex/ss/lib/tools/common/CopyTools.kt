/*
 * Puts plain text with the given label on the system clipboard, returning false if getting the
 * service or setting the clip throws.
 */
package ex.ss.lib.tools.common

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object CopyTools {
    fun copy(context: Context, text: String, label: String = "copy"): Boolean {
        return runCatching {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(label, text)
            cm.setPrimaryClip(clip)
        }.isSuccess
    }
}
