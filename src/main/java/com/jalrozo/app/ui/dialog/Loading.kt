/*
 * Keeps one loading dialog per activity in a concurrent map keyed by the activity's hashCode, so
 * later calls can find and dismiss it. `show` creates the dialog, stores it and ties it to a
 * lifecycle: on ON_DESTROY the entry is removed and the dialog dismissed. Dismissing the dialog
 * removes the entry and detaches the lifecycle observer. The top-level helpers only route
 * activities and fragments into `show` or into a lookup followed by `dismiss`.
 */
package com.jalrozo.app.ui.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

object Loading {
    /**
     * A later `show` for the same activity overwrites the earlier entry.
     */
    internal val loadingMapper = ConcurrentHashMap<Int, LoadDialog>()

    /**
     * Null when nothing is registered, for example after a dismiss or the activity's destruction.
     */
    operator fun invoke(activity: FragmentActivity): LoadDialog? {
        return loadingMapper[activity.hashCode()]
    }

    fun show(
        activity: FragmentActivity, lifecycleOwner: LifecycleOwner? = null, outsideCancel: Boolean = true
    ): LoadDialog {
        // Serializes `show` calls so that creating, storing and observing one dialog does not
        // interleave with another.
        return synchronized(loadingMapper) {
            val loadDialog = LoadDialog.show(activity.supportFragmentManager, outsideCancel)
            loadingMapper[activity.hashCode()] = loadDialog
            // Any exception from `dismiss` during teardown is swallowed by runCatching.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    loadingMapper.remove(activity.hashCode())
                    loadDialog.runCatching { dismiss() }
                }
            }
            // The fragment's lifecycle bounds the dialog when one is given, but the map key stays
            // the activity's hashCode.
            val lifecycle = (lifecycleOwner ?: activity).lifecycle
            lifecycle.addObserver(observer)
            // 对话框消失时删除生命周期回调
            loadDialog.setOnDismissCallback {
                // After this, `Loading(activity)` returns null.
                loadingMapper.remove(activity.hashCode())
                (lifecycleOwner ?: activity).lifecycle.removeObserver(observer)
            }
            loadDialog
        }
    }
}

fun FragmentActivity.showLoading(): LoadDialog = Loading.show(this)

fun FragmentActivity.dismissLoading() {
    // Does nothing when no dialog is registered.
    Loading(this)?.dismiss()
}

@JvmName("showLoadingFor")
fun showLoading(activity: FragmentActivity): LoadDialog = activity.showLoading()

@JvmName("dismissLoadingFor")
fun dismissLoading(activity: FragmentActivity) = activity.dismissLoading()

/**
 * The fragment bounds the dialog, so it also goes away when the fragment is destroyed.
 */
fun showLoading(fragment: Fragment): LoadDialog = Loading.show(fragment.requireActivity(), fragment)

fun dismissLoading(fragment: Fragment) {
    // Unlike `showLoading(fragment)`, which uses requireActivity, a detached fragment makes this a
    // no-op.
    fragment.activity?.dismissLoading()
}

/**
 * For callers inside a flow that may run off the main thread.
 */
suspend fun suspendDismissLoading(fragment: Fragment) = withContext(Dispatchers.Main) {
    dismissLoading(fragment)
}
