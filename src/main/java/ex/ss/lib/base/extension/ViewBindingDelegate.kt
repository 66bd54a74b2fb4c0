/*
 * Caches one binding per lifecycle. getValue inflates on first read and registers an observer on
 * the lifecycle current at that moment, and the observer clears the cache after destruction. The
 * clear compares created with the cached binding, so a newer binding inflated for a new lifecycle
 * before the post runs is not dropped.
 */
package ex.ss.lib.base.extension

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Inflates the binding on first read with LayoutInflater.from(context) and drops it after the
 * given lifecycle is destroyed (fragments pass their view lifecycle), so the next read inflates
 * anew. The drop is posted, so the binding can still be read inside onDestroy/onDestroyView.
 */
class ViewBindingDelegate<VB : ViewBinding>(
    private val contextProvider: () -> Context,
    private val lifecycleProvider: () -> Lifecycle,
    private val inflate: (LayoutInflater) -> VB
) : ReadOnlyProperty<Any?, VB> {

    private var binding: VB? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): VB {
        binding?.let { return it }
        val lifecycle = lifecycleProvider()
        val created = inflate(LayoutInflater.from(contextProvider()))
        binding = created
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The observer removes itself, so each inflation leaves no observer on the
                    // destroyed lifecycle.
                    source.lifecycle.removeObserver(this)
                    mainHandler.post { if (binding === created) binding = null }
                }
            }
        })
        return created
    }

    private companion object {
        /**
         * One main-looper handler is shared by all delegates.
         */
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
