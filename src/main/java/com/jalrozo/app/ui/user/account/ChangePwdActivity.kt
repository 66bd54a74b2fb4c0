/*
 * Checks the three password fields of the form in a fixed order, toasts the first rule that fails,
 * and submits only when all of them pass. The request runs in the activity's lifecycle scope under
 * a loading dialog, and a successful result closes the screen.
 */
package com.jalrozo.app.ui.user.account

import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityChangePasswordBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 修改登录密码：原密码、新密码、确认新密码，提交到 api/user/passwordUpdate。
 */
class ChangePwdActivity : BasicActivity<ActivityChangePasswordBinding>() {

    override val binding: ActivityChangePasswordBinding by viewBinding()

    override fun initView() {
        binding.includeTitleBar.tvTitle.text = getString(R.string.change_password_title)
        binding.includeTitleBar.tvBack.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener { submit() }
    }

    override fun initData() {
    }

    private fun submit() {
        // All three inputs are trimmed, so spaces at either end neither count toward the length
        // nor reach the server; "  12345 " is 5 characters and fails the length rule.
        val originalPassword = binding.etOriginalPassword.text.toString().trim()
        val newPassword = binding.etNewPassword.text.toString().trim()
        val confirmPassword = binding.etConfirmPassword.text.toString().trim()

        // The same minimum of 6 characters as on the login screen.
        val error = when {
            // The first matching branch wins: original "abc", new "123" and an empty confirm give
            // password_too_short, not the confirm prompt. The same-as-old check runs only once
            // both new entries agree.
            originalPassword.isEmpty() -> R.string.please_input_original_password
            newPassword.isEmpty() -> R.string.please_input_new_password
            newPassword.length < 6 -> R.string.password_too_short
            confirmPassword.isEmpty() -> R.string.please_input_new_password_again
            confirmPassword != newPassword -> R.string.passwords_not_match
            newPassword == originalPassword -> R.string.new_password_same_as_old
            else -> null
        }
        if (error != null) {
            AppToast.show(getString(error))
            return
        }

        showLoading()
        lifecycleScope.launch {
            // Every emitted result closes the loading dialog first. A failure without a server
            // message shows the generic failure text.
            UserViewModel.updatePassword(originalPassword, newPassword).collect { result ->
                dismissLoading()
                result.onSuccess {
                    AppToast.show(getString(R.string.password_change_success))
                    finish()
                }.onFailed { failed ->
                    AppToast.show(failed.msg ?: getString(R.string.password_change_failed))
                }
            }
        }
    }
}
