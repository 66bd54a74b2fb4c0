/*
 * Factories for ViewBindingDelegate: activities use themselves as context and their own lifecycle,
 * while fragments use requireContext and the view lifecycle. Each comes in three forms: an inflate
 * function, a binding class resolved by reflection, and a reified type that forwards to the class
 * form.
 */
package ex.ss.lib.base.extension

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

fun <VB : ViewBinding> FragmentActivity.viewBinding(inflate: (LayoutInflater) -> VB): ViewBindingDelegate<VB> =
    ViewBindingDelegate({ this }, { lifecycle }, inflate)

fun <VB : ViewBinding> FragmentActivity.viewBinding(clazz: Class<VB>): ViewBindingDelegate<VB> =
    viewBinding(inflateOf(clazz))

inline fun <reified VB : ViewBinding> FragmentActivity.viewBinding(): ViewBindingDelegate<VB> =
    viewBinding(VB::class.java)

/**
 * Bound to the fragment's view lifecycle; read it from onCreateView on.
 */
fun <VB : ViewBinding> Fragment.viewBinding(inflate: (LayoutInflater) -> VB): ViewBindingDelegate<VB> =
    ViewBindingDelegate(::requireContext, { viewLifecycleOwner.lifecycle }, inflate)

fun <VB : ViewBinding> Fragment.viewBinding(clazz: Class<VB>): ViewBindingDelegate<VB> =
    viewBinding(inflateOf(clazz))

inline fun <reified VB : ViewBinding> Fragment.viewBinding(): ViewBindingDelegate<VB> =
    viewBinding(VB::class.java)

/** The binding class's static inflate(LayoutInflater). */
fun <VB : ViewBinding> inflateOf(clazz: Class<VB>): (LayoutInflater) -> VB {
    val method = clazz.getMethod("inflate", LayoutInflater::class.java)
    // inflate is static, so the receiver passed to invoke is null; a class without a public static
    // inflate(LayoutInflater) makes getMethod throw when the delegate is created.
    return { inflater -> clazz.cast(method.invoke(null, inflater))!! }
}
