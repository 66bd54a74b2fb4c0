/*
 * Applies a light or dark status bar icon style to activities through an application lifecycle
 * listener registered by setLightMode.
 */
package ex.ss.lib.base.view

import android.app.Application
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import ex.ss.lib.base.extension.registerActivityLifecycleEvent

object StatusBarUtils {
    /**
     * 设置状态栏是否使用浅色外观（深色图标）
     */
    fun setLightMode(application: Application, isLightMode: Boolean) {
        application.registerActivityLifecycleEvent { activity, event ->
            if (event == Lifecycle.Event.ON_CREATE || event == Lifecycle.Event.ON_RESUME) {
                WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                    .setAppearanceLightStatusBars(isLightMode)
            }
        }
    }
}
