/*
 * Shows a privacy consent dialog that can only be closed through its two buttons. The content
 * string gets the app name inserted, and a fixed phrase inside it is bolded when it is found.
 * Agree saves consent through UserConfig, then notifies the listener and dismisses. Disagree only
 * notifies and dismisses. Without a listener set, the buttons still close the dialog.
 */
package com.jalrozo.app.ui.dialog

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import com.jalrozo.app.R
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.databinding.DialogPrivacyPolicyBinding
import ex.ss.lib.base.dialog.BaseDialog
import ex.ss.lib.base.extension.viewBinding

class PrivacyPolicyDialog : BaseDialog<DialogPrivacyPolicyBinding>() {

    override val binding: DialogPrivacyPolicyBinding by viewBinding()

    private var listener: OnPrivacyPolicyListener? = null

    companion object {
        fun newInstance(): PrivacyPolicyDialog = PrivacyPolicyDialog()
    }

    fun setOnPrivacyPolicyListener(listener: OnPrivacyPolicyListener) {
        this.listener = listener
    }

    override fun initView() {
        // Together with `outsideCancel() = false`, back presses and outside taps are ignored.
        isCancelable = false
        setupContent()
        setupClickListeners()
    }

    override fun initData() {
    }

    private fun setupContent() {
        val appName = getString(R.string.app_name)
        val contentText = getString(R.string.privacy_policy_content, appName)

        // This must match the wording in privacy_policy_content exactly, quotes and app name
        // included, or nothing is bolded.
        val targetText =
            "\"\u6211\u7684-\u8bbe\u7f6e-\u5173\u4e8e$appName-\u9690\u79c1\u653f\u7b56\""

        val spannable = SpannableString(contentText)
        val startIndex = contentText.indexOf(targetText)
        // When the phrase is absent, the text is shown without styling.
        if (startIndex != -1) {
            val endIndex = startIndex + targetText.length
            spannable.setSpan(
                StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        binding.privacyContent.text = spannable
    }

    private fun setupClickListeners() {
        binding.btnDisagree.setOnClickListener {
            listener?.onDisagree()
            dismiss()
        }

        binding.btnAgree.setOnClickListener {
            // Consent is stored before the listener runs; disagreeing stores nothing.
            UserConfig.savePrivacyAgreed()
            listener?.onAgree()
            dismiss()
        }
    }

    /**
     * 20% of screen width, e.g. 1080 px gives 216.
     */
    override fun widthMargin(): Int = (resources.displayMetrics.widthPixels * 0.2f).toInt()

    override fun dimAmount(): Float = 0.5f

    override fun outsideCancel(): Boolean = false

    override fun isFullWidth(): Boolean = true

    interface OnPrivacyPolicyListener {
        fun onAgree()
        fun onDisagree()
    }
}
