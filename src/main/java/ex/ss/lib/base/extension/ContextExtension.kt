/*
 * Small helpers shared by the base library: a toast callable from any thread, a dp conversion that
 * needs SSBase.initialize to have run, compound drawables set by resource id, and an
 * application-wide hook that maps activity callbacks to Lifecycle events.
 */
package ex.ss.lib.base.extension

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import ex.ss.lib.base.SSBase

/** Shows a short toast, on the main thread. */
fun toast(context: Context, text: String) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    } else {
        // Off the main thread the toast is posted to the main looper, so it appears later and the
        // caller does not wait for it.
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    }
}

fun FragmentActivity.toast(text: String) = toast(this, text)

/** dp to px with the metrics of the context given to SSBase.initialize. */
val Int.dp: Int
    get() = (this * SSBase.context.resources.displayMetrics.density + 0.5f).toInt()

/** Sets the compound drawables by resource id; a null id leaves that side empty. */
fun TextView.compoundDrawable(
    @DrawableRes left: Int? = null,
    @DrawableRes top: Int? = null,
    @DrawableRes right: Int? = null,
    @DrawableRes bottom: Int? = null
) {
    // Zero means no drawable to setCompoundDrawablesWithIntrinsicBounds, which is why null maps to
    // 0.
    setCompoundDrawablesWithIntrinsicBounds(left ?: 0, top ?: 0, right ?: 0, bottom ?: 0)
}

/** Reports each activity's lifecycle callbacks as ON_* events. */
fun Application.registerActivityLifecycleEvent(onEvent: (Activity, Lifecycle.Event) -> Unit) {
    registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        // Events arrive for every activity in the process, so onEvent must check which activity it
        // was given.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
            onEvent(activity, Lifecycle.Event.ON_CREATE)

        override fun onActivityStarted(activity: Activity) = onEvent(activity, Lifecycle.Event.ON_START)

        override fun onActivityResumed(activity: Activity) = onEvent(activity, Lifecycle.Event.ON_RESUME)

        override fun onActivityPaused(activity: Activity) = onEvent(activity, Lifecycle.Event.ON_PAUSE)

        override fun onActivityStopped(activity: Activity) = onEvent(activity, Lifecycle.Event.ON_STOP)

        // State saving has no Lifecycle event, so it is not reported.
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) = onEvent(activity, Lifecycle.Event.ON_DESTROY)
    })
}
