/*
 * Subclasses provide the binding and override small hooks for window layout. The hooks are read in
 * onStart, so they are applied again each time the dialog is shown after the fragment stops.
 * onViewCreated runs initView and then initData once per view. The dismiss callback is a single
 * slot, so setting it again replaces the earlier one.
 */
package ex.ss.lib.base.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * The view is binding.root; initView() then initData() run once it is created. The window
 * (transparent background, size, dim, outside touch) is set up in onStart from the open settings.
 */
abstract class BaseDialog<VB : ViewBinding> : DialogFragment() {

    abstract val binding: VB

    private var onDismissCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    abstract fun initView()

    open fun initData() {}

    /** Width is the screen width less widthMargin() on each side; else wrap content. */
    open fun isFullWidth(): Boolean = false

    open fun isFullHeight(): Boolean = false

    open fun widthMargin(): Int = 0

    open fun outsideCancel(): Boolean = true

    open fun dimAmount(): Float = 0.5f

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    override fun onStart() {
        super.onStart()
        // When outsideCancel() is false, taps outside do not dismiss, though back still cancels
        // unless the fragment is made non-cancelable.
        dialog?.setCanceledOnTouchOutside(outsideCancel())
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setDimAmount(dimAmount())
            // For example, a 1080 px wide screen with widthMargin() of 48 gives a 984 px wide
            // window.
            window.setLayout(
                if (isFullWidth()) resources.displayMetrics.widthPixels - widthMargin() * 2
                else WindowManager.LayoutParams.WRAP_CONTENT,
                if (isFullHeight()) WindowManager.LayoutParams.MATCH_PARENT
                else WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the framework's own dismissal handling, whatever way the dialog was
        // dismissed.
        onDismissCallback?.invoke()
    }
}
