/*
 * Builds a forwarding confirmation dialog: callers store the target's name, avatar, chat type and
 * a confirm callback, initView copies the name and square avatar into the layout, and confirm
 * hands the trimmed message text to the callback before dismissing.
 */
package com.jalrozo.app.ui.forward

import com.jalrozo.app.R
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.databinding.DialogForwardBinding
import com.jalrozo.app.util.AvatarUtils
import ex.ss.lib.base.dialog.BaseDialog
import ex.ss.lib.base.extension.viewBinding

class ForwardDialog : BaseDialog<DialogForwardBinding>() {

    override val binding: DialogForwardBinding by viewBinding()

    private var targetName: String = ""
    private var targetAvatar: String = ""
    private var chatType: ChatType = ChatType.PRIVATE
    private var onConfirmCallback: ((String) -> Unit)? = null

    /**
     * These values are read only in initView, so set them before the dialog builds its view; later
     * calls do not change a dialog already shown.
     */
    fun setTargetInfo(name: String, avatar: String, type: ChatType = ChatType.PRIVATE) {
        targetName = name
        targetAvatar = avatar
        chatType = type
    }

    fun setOnConfirmCallback(callback: (String) -> Unit) {
        onConfirmCallback = callback
    }

    override fun initData() {}

    override fun initView() {
        binding.tvSenderName.text = targetName
        AvatarUtils.loadAvatarSquare(binding.ivAvatar, targetAvatar, R.drawable.icon_default_tx)

        binding.btnCancel.setOnClickListener {
            dismiss()
        }

        binding.btnConfirm.setOnClickListener {
            // Whitespace-only input becomes an empty string, and that empty string is still passed
            // to the callback.
            val message = binding.etMessage.text.toString().trim()
            onConfirmCallback?.invoke(message)
            dismiss()
        }
    }

    override fun widthMargin(): Int = 60

    override fun dimAmount(): Float = 0.5f

    override fun isFullWidth(): Boolean = true

    override fun outsideCancel(): Boolean = true
}
