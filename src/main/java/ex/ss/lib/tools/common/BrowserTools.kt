/*
 * Opens a link with an ACTION_VIEW intent, returning false if starting the activity throws, for
 * example when no app handles it.
 */
package ex.ss.lib.tools.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object BrowserTools {
    fun openBrowser(context: Context, link: String): Boolean {
        return runCatching {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(link)
            if (context !is Activity) {
                // 不是Activity的话需要追加
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }.isSuccess
    }
}
