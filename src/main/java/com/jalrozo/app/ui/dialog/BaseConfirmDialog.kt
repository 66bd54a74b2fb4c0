/*
 * Shows a confirm dialog built from a DialogConfig that the caller passes to show() before the
 * dialog is added. initView reads that config to fill the title, message, button labels and
 * optional input box, then wires both buttons. Each button runs its chosen callback and then
 * dismisses; the confirm callback receives the trimmed input text. The config's derived properties
 * merge the many alias parameters into one value each, so initView reads only those. The dialog
 * must be opened through show(), because that is the only place the config is set.
 */
package com.jalrozo.app.ui.dialog

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.jalrozo.app.databinding.DialogBaseConfirmBinding
import ex.ss.lib.base.dialog.BaseDialog
import ex.ss.lib.base.extension.viewBinding

/**
 * 通用确认对话框：标题、说明、可选输入框、取消/确认按钮
 */
class BaseConfirmDialog : BaseDialog<DialogBaseConfirmBinding>() {

    override val binding: DialogBaseConfirmBinding by viewBinding()

    /**
     * Held only in memory, like the other dialogs' callbacks; a dialog recreated by the
     * FragmentManager has none and closes at once.
     */
    private var config: DialogConfig? = null

    /**
     * Callers name the same settings in several ways (confirmText / rightText / positiveText ...);
     * every name is accepted and the first one given is used.
     */
    class DialogConfig(
        val title: String = "",
        val message: String = "",
        val content: String = "",
        val cancelText: String? = null,
        val leftText: String? = null,
        val negativeText: String? = null,
        val confirmText: String? = null,
        val rightText: String? = null,
        val positiveText: String? = null,
        val positiveButtonText: String? = null,
        val confirmTextColor: Int? = null,
        val showInput: Boolean = false,
        val showEditText: Boolean = false,
        val hasInput: Boolean = false,
        val inputHint: String? = null,
        val hintText: String? = null,
        val editHint: String? = null,
        val editTextHint: String? = null,
        val inputMaxLength: Int = 0,
        val editMaxLength: Int = 0,
        val maxLength: Int = 0,
        val onConfirm: ((String) -> Unit)? = null,
        val onConfirmWithInput: ((String) -> Unit)? = null,
        val onPositiveClick: ((String) -> Unit)? = null,
        val onRightClick: ((String) -> Unit)? = null,
        val onResult: ((String) -> Unit)? = null,
        val onCancel: (() -> Unit)? = null,
        val onLeftClick: (() -> Unit)? = null,
        val onNegativeClick: (() -> Unit)? = null,
    ) {
        /**
         * An empty message falls back to content; if both are empty, initView hides the message
         * view.
         */
        val messageText: String get() = message.ifEmpty { content }
        /**
         * The first non-null alias wins even when it is an empty string, so cancelText = "" gives
         * a blank button rather than 取消.
         */
        val cancelButtonText: String get() = cancelText ?: leftText ?: negativeText ?: "取消"
        val confirmButtonText: String
            get() = confirmText ?: rightText ?: positiveText ?: positiveButtonText ?: "确定"
        /**
         * Any one of the three flags shows the input box.
         */
        val isInputShown: Boolean get() = showInput || showEditText || hasInput
        val hint: String get() = inputHint ?: hintText ?: editHint ?: editTextHint ?: ""
        /**
         * The first positive limit in this order wins: inputMaxLength 0, editMaxLength 30,
         * maxLength 50 gives 30. If all are zero or negative the result is 0, which means no limit
         * and no counter.
         */
        val inputLimit: Int
            get() = listOf(inputMaxLength, editMaxLength, maxLength).firstOrNull { it > 0 } ?: 0
        /**
         * Only one confirm callback is ever run, the first non-null in this order; later aliases
         * are ignored when an earlier one is set.
         */
        val confirmCallback: ((String) -> Unit)?
            get() = onConfirm ?: onConfirmWithInput ?: onPositiveClick ?: onRightClick ?: onResult
        val cancelCallback: (() -> Unit)? get() = onCancel ?: onLeftClick ?: onNegativeClick
    }

    override fun initView() {
        // With no config there is nothing to bind, so the dialog closes. dismissAllowingStateLoss
        // closes it even after the host's state has been saved.
        val config = config ?: run {
            dismissAllowingStateLoss()
            return
        }
        binding.tvTitle.text = config.title
        binding.tvTitle.isVisible = config.title.isNotEmpty()
        binding.tvMessage.text = config.messageText
        binding.tvMessage.isVisible = config.messageText.isNotEmpty()
        binding.btnCancel.text = config.cancelButtonText
        binding.btnConfirm.text = config.confirmButtonText
        config.confirmTextColor?.let { binding.btnConfirm.setTextColor(it) }

        binding.inputContainer.isVisible = config.isInputShown
        binding.etInput.hint = config.hint
        val limit = config.inputLimit
        // The counter shows only when the input is visible and the limit is positive.
        binding.tvCharCount.isVisible = config.isInputShown && limit > 0
        if (limit > 0) {
            // LengthFilter caps both typed and pasted text at the limit, so the counter never goes
            // past limit/limit.
            binding.etInput.filters = arrayOf(InputFilter.LengthFilter(limit))
            binding.tvCharCount.text = "0/$limit"
            // Recounts after each edit; for example, 12 characters under a limit of 50 shows
            // 12/50.
            binding.etInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    binding.tvCharCount.text = "${s?.length ?: 0}/$limit"
                }
            })
        }

        binding.btnConfirm.setOnClickListener {
            // The text is trimmed, so input made only of spaces reaches the callback as an empty
            // string.
            val input = binding.etInput.text.toString().trim()
            config.confirmCallback?.invoke(input)
            // The dialog dismisses whether or not a callback exists, so a callback that rejects
            // the input cannot keep it open.
            dismiss()
        }
        binding.btnCancel.setOnClickListener {
            config.cancelCallback?.invoke()
            dismiss()
        }
    }

    override fun initData() {
    }

    override fun isFullWidth(): Boolean = true

    /**
     * Leaves 10% of the screen width as margin, for example 108 px on a screen 1080 px wide.
     */
    override fun widthMargin(): Int = (resources.displayMetrics.widthPixels * 0.1f).toInt()

    override fun dimAmount(): Float = 0.5f

    override fun outsideCancel(): Boolean = true

    companion object {
        fun show(fragmentManager: FragmentManager, config: DialogConfig): BaseConfirmDialog {
            val dialog = BaseConfirmDialog()
            // The config is set before show() so it is in place when initView runs.
            dialog.config = config
            dialog.show(fragmentManager, "BaseConfirmDialog")
            return dialog
        }
    }
}
