/*
 * Shows a small floating menu of message actions above an anchor view. Each call to show inflates
 * a fresh layout, hides any option whose flag is off or whose callback is null, and wires each
 * option to run its callback and then dismiss. It then measures the layout so the window can be
 * centred over the anchor. The window is kept in popupWindow so that dismiss can close it and
 * clear the reference.
 */
package com.jalrozo.app.ui.forward

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.jalrozo.app.R

class MessagePopupWindow(
    private val context: Context,
    private val onCopyClick: (() -> Unit)? = null,
    private val onForwardClick: (() -> Unit)? = null,
    private val onSaveClick: (() -> Unit)? = null,
    private val onRecallClick: (() -> Unit)? = null,
    private val onReferenceClick: (() -> Unit)? = null,
    private val onMoreCheck: (() -> Unit)? = null
) {
    /**
     * Null before show runs and again after dismiss.
     */
    private var popupWindow: PopupWindow? = null

    fun show(
        anchorView: View,
        showCopy: Boolean = true,
        showForward: Boolean = true,
        showSave: Boolean = false,
        showRecall: Boolean = false,
        showReference: Boolean = false
    ) {
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with a null parent, so the root layout params from the XML are
        // dropped and the size comes from the measure call and WRAP_CONTENT below.
        val popupView = inflater.inflate(R.layout.popup_message_options, null)

        val btnCopy = popupView.findViewById<View>(R.id.ll_copy)
        val btnForward = popupView.findViewById<View>(R.id.ll_forward)
        val btnSave = popupView.findViewById<View>(R.id.ll_save)
        val btnReference = popupView.findViewById<View>(R.id.ll_reference)
        val btnRecall = popupView.findViewById<View>(R.id.ll_recall)
        val btnMoreCheck = popupView.findViewById<View>(R.id.ll_more_check)

        btnCopy.visibility = if (showCopy && onCopyClick != null) View.VISIBLE else View.GONE
        btnForward.visibility = if (showForward && onForwardClick != null) View.VISIBLE else View.GONE
        // The multi-select option follows the forward flag and the forward callback rather than
        // its own.
        btnMoreCheck.visibility = if (showForward && onForwardClick != null) View.VISIBLE else View.GONE
        btnSave.visibility = if (showSave && onSaveClick != null) View.VISIBLE else View.GONE
        btnReference.visibility = if (showReference && onReferenceClick != null) View.VISIBLE else View.GONE
        btnRecall.visibility = if (showRecall && onRecallClick != null) View.VISIBLE else View.GONE

        btnCopy.setOnClickListener {
            onCopyClick?.invoke()
            dismiss()
        }

        btnForward.setOnClickListener {
            onForwardClick?.invoke()
            dismiss()
        }

        btnSave.setOnClickListener {
            onSaveClick?.invoke()
            dismiss()
        }

        btnReference.setOnClickListener {
            onReferenceClick?.invoke()
            dismiss()
        }

        btnRecall.setOnClickListener {
            onRecallClick?.invoke()
            dismiss()
        }

        btnMoreCheck.setOnClickListener {
            onMoreCheck?.invoke()
            dismiss()
        }

        // Measuring with UNSPECIFIED gives the content's natural size before it is attached, which
        // the x and y offsets below need; options set to GONE add nothing to it.
        popupView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val popupWidth = popupView.measuredWidth
        val popupHeight = popupView.measuredHeight

        // isOutsideTouchable lets a touch outside the popup close it, and isFocusable false leaves
        // focus with the screen underneath.
        popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            isFocusable = false
            elevation = 8f
        }

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val anchorX = location[0]
        val anchorY = location[1]

        // Center the popup horizontally on the anchor and place it just above it
        val x = anchorX - popupWidth / 2 + anchorView.width / 2
        // Example: an anchor at screen x 100 with width 200 and a popup width of 120 gives x = 100
        // - 60 + 100 = 140; an anchor y of 500 and a popup height of 80 gives y = 500 - 80 - 16 =
        // 404, a 16 px gap.
        val y = anchorY - popupHeight - 16

        // With NO_GRAVITY, x and y are the popup's top-left corner in screen coordinates, matching
        // getLocationOnScreen; anchorView only supplies the window to attach to.
        popupWindow?.showAtLocation(
            anchorView,
            Gravity.NO_GRAVITY,
            x,
            y
        )
    }

    /**
     * Does nothing when no window is showing; every option's click handler calls it after running
     * its callback.
     */
    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
    }
}
