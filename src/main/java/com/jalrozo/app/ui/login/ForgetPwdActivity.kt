/*
 * Runs a two-step password-recovery screen inside one activity. In step one the user enters a
 * phone number and an enterprise code; text watchers keep the Next button enabled only while both
 * look valid. A press on Next sends the code to UserViewModel.verifyEnterprise and, on success,
 * swaps the visible layout to step two. In step two a six-character code, a matching new password
 * and a checked agreement box enable the reset button. Shared mutable state is small:
 * passwordState for the two eye toggles, a Boolean stored in the checkbox's tag, and
 * countDownTimer, which onDestroy cancels.
 */
package com.jalrozo.app.ui.login

import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.databinding.ActivityForgotBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 忘记密码页面
 * 两步流程：输入手机号和企业号 → 验证验证码 + 设置新密码
 */
class ForgetPwdActivity : BasicActivity<ActivityForgotBinding>() {

    // 倒计时定时器
    private var countDownTimer: CountDownTimer? = null

    // 密码可见性状态数据类
    private data class PasswordVisibility(
        val isNewPwdVisible: Boolean = false,
        val isConfirmPwdVisible: Boolean = false
    )

    override val binding by viewBinding<ActivityForgotBinding>()

    /**
     * Both fields start masked. Each toggle replaces the whole value through copy, so flipping one
     * flag never resets the other.
     */
    private var passwordState = PasswordVisibility()

    /**
     * 初始化视图
     */
    override fun initView() {
        setupTitleBar()
        setupClickListeners()
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // Watchers are attached before the prefill below, so the setText at the next step fires
        // afterTextChanged. That shows the company clear icon and re-checks the Next button, which
        // stays disabled because the phone field is still empty.
        setupTextWatchers()
        // 如果有已保存的企业号，自动填充
        if (AppConfig.enterpriseCode.isNotEmpty()) {
            binding.etForgotCompany.setText(AppConfig.enterpriseCode)
            // The hint is only visible once the field is empty, for example after the clear icon
            // wipes the prefilled code.
            binding.etForgotCompany.hint = "当前企业号：${AppConfig.enterpriseCode}"
        }
    }

    /**
     * 设置标题栏
     */
    private fun setupTitleBar() {
        binding.includeTitleBar.tvTitle.text = getString(R.string.forgot_password_title)
        binding.includeTitleBar.tvBack.setOnClickListener { finish() }
    }

    /**
     * 设置所有点击监听器
     */
    private fun setupClickListeners() {
        // 第一步的清除按钮
        binding.ivClearForgotPhone.setOnClickListener { binding.etForgotPhone.setText("") }
        binding.ivClearForgotCompany.setOnClickListener { binding.etForgotCompany.setText("") }
        
        // 下一步按钮
        binding.btnStepOneNext.setOnClickListener {
            // goToStepTwo repeats the phone and company checks itself, so this guard is not the
            // only validation.
            if (binding.btnStepOneNext.isEnabled) goToStepTwo()
        }
        
        // 密码可见切换
        binding.ivNewPwdToggle.setOnClickListener {
            // Only this field's flag is inverted, and the new value is passed straight to the UI
            // update.
            passwordState = passwordState.copy(isNewPwdVisible = !passwordState.isNewPwdVisible)
            updatePasswordVisibility(binding.etNewPassword, binding.ivNewPwdToggle, passwordState.isNewPwdVisible)
        }
        binding.ivConfirmPwdToggle.setOnClickListener {
            passwordState = passwordState.copy(isConfirmPwdVisible = !passwordState.isConfirmPwdVisible)
            updatePasswordVisibility(binding.etConfirmPassword, binding.ivConfirmPwdToggle, passwordState.isConfirmPwdVisible)
        }
        
        // 获取验证码
        binding.tvGetVerifyCode.setOnClickListener {
            if (binding.tvGetVerifyCode.isEnabled) sendVerifyCode()
        }
        
        // 同意协议复选框
        setupCheckbox()
        
        // 重置密码按钮
        binding.btnResetPassword.setOnClickListener {
            if (binding.btnResetPassword.isEnabled) resetPassword()
        }
    }

    /**
     * 设置勾选框逻辑
     */
    private fun setupCheckbox() {
        val checkbox = binding.ivAgreeCheckbox
        // The tag holds the checked state as a Boolean. It must be set before any click, because
        // the listener reads it with a hard `as Boolean` cast, which fails on null.
        checkbox.tag = false
        checkbox.setOnClickListener {
            val newState = !(checkbox.tag as Boolean)
            checkbox.tag = newState
            checkbox.setImageResource(
                if (newState) R.drawable.icon_selected_blue
                else R.drawable.ic_agree_unselected
            )
            // Agreement is one of the reset button's conditions, so every toggle re-evaluates that
            // button.
            checkStepTwoInputs()
        }
    }

    /**
     * 更新密码可见性UI
     */
    private fun updatePasswordVisibility(editText: EditText, toggleIcon: ImageView, isVisible: Boolean) {
        toggleIcon.setImageResource(if (isVisible) R.drawable.ic_eye_open else R.drawable.ic_eye_close)
        // HideReturnsTransformationMethod shows the plain text. Changing the transformation can
        // move the cursor, so the next line puts it back at the end of the text.
        editText.transformationMethod = if (isVisible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        editText.setSelection(editText.text?.length ?: 0)
    }

    /**
     * 设置输入监听
     */
    private fun setupTextWatchers() {
        // 第一步输入监听
        binding.etForgotPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is visible only while the field has text. It is hidden again as
                // soon as it empties.
                binding.ivClearForgotPhone.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                checkStepOneInputs()
            }
        })
        binding.etForgotCompany.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.ivClearForgotCompany.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                checkStepOneInputs()
            }
        })

        // 第二步输入监听
        val stepTwoInputs = listOf(binding.etVerifyCode, binding.etNewPassword, binding.etConfirmPassword)
        // All three step-two fields share the same behaviour: any edit re-checks the reset button.
        stepTwoInputs.forEach { it.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { checkStepTwoInputs() }
        }) }
    }

    /**
     * 检查第一步按钮状态
     */
    private fun checkStepOneInputs() {
        val phone = binding.etForgotPhone.text.toString()
        val company = binding.etForgotCompany.text.toString()
        // "13800000000" passes, since it has 11 characters and starts with 1. "2380000000" fails.
        // The company only needs to be non-empty.
        updateButtonState(binding.btnStepOneNext, isValidPhone(phone) && company.isNotEmpty())
    }

    /**
     * 检查第二步按钮状态
     */
    private fun checkStepTwoInputs() {
        val code = binding.etVerifyCode.text.toString()
        val pwd = binding.etNewPassword.text.toString()
        val confirm = binding.etConfirmPassword.text.toString()
        // Uses a safe cast with a false default, unlike the click listener, so a missing tag reads
        // as unchecked.
        val agree = binding.ivAgreeCheckbox.tag as? Boolean ?: false
        // For example, code "123456", pwd "abcdef", confirm "abcdef" and agree true enable the
        // button. Changing confirm to "abcdeg" disables it again.
        updateButtonState(binding.btnResetPassword, code.length == 6 && pwd.length >= 6 && confirm == pwd && agree)
    }

    private fun updateButtonState(button: Button, isEnabled: Boolean) {
        button.isEnabled = isEnabled
        // The background is swapped together with isEnabled so the look of the button follows its
        // state.
        button.background = ContextCompat.getDrawable(this, if (isEnabled) R.drawable.shape_button_enabled else R.drawable.shape_button_disabled)
    }

    /**
     * Only the length and the first character are checked, so any 11-character string starting
     * with "1" passes.
     */
    private fun isValidPhone(phone: String): Boolean = phone.length == 11 && phone.startsWith("1")

    /**
     * 去往第二步
     */
    private fun goToStepTwo() {
        val phone = binding.etForgotPhone.text.toString()
        val company = binding.etForgotCompany.text.toString()
        
        // A phone error is attached to the field itself, while a missing company is reported by
        // toast. Either one stops before any network call.
        if (!isValidPhone(phone)) {
            binding.etForgotPhone.error = "请输入正确的账号"
            return
        }
        if (company.isEmpty()) {
            AppToast.show("请输入企业号")
            return
        }

        // 验证企业号
        verifyEnterpriseAndGoNext(company, phone)
    }

    /**
     * 验证企业号并跳转下一步
     */
    private fun verifyEnterpriseAndGoNext(company: String, phone: String) {
        // The coroutine runs in lifecycleScope, so it ends with the activity. The loading dialog
        // is dismissed on each emission before branching, so both success and failure hide it.
        lifecycleScope.launch {
            showLoading(this@ForgetPwdActivity)
            UserViewModel.verifyEnterprise(company).collect {
                dismissLoading(this@ForgetPwdActivity)
                it.onSuccess {
                    showStepTwo(phone)
                }.onFailed { response ->
                    AppToast.show(response.msg ?: "企业号验证失败")
                }
            }
        }
    }

    /**
     * 显示第二步页面
     */
    private fun showStepTwo(phone: String) {
        // Both steps are layouts in the same activity, and only their visibility changes. The
        // phone is copied into etDisplayPhone, which step two reads instead of the step-one field.
        binding.llStepOne.visibility = View.GONE
        binding.llStepTwo.visibility = View.VISIBLE
        binding.etDisplayPhone.setText(phone)
    }

    private fun sendVerifyCode() {
        val phone = binding.etDisplayPhone.text.toString()
    }

    /**
     * 启动倒计时
     */
    private fun startCountDown(duration: Long = 30000) {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(duration, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.tvGetVerifyCode.text = "${millisUntilFinished / 1000}s"
                binding.tvGetVerifyCode.isEnabled = false
                binding.tvGetVerifyCode.setTextColor(ContextCompat.getColor(this@ForgetPwdActivity, R.color.text_quaternary))
            }

            override fun onFinish() {
                binding.tvGetVerifyCode.text = "重新获取"
                binding.tvGetVerifyCode.isEnabled = true
                binding.tvGetVerifyCode.setTextColor(ContextCompat.getColor(this@ForgetPwdActivity, R.color.primary_blue))
            }
        }.start()
    }

    /**
     * 校验重置密码输入
     */
    private fun resetPassword() {
        val phone = binding.etDisplayPhone.text.toString()
        val code = binding.etVerifyCode.text.toString()
        val newPwd = binding.etNewPassword.text.toString()
        val confirm = binding.etConfirmPassword.text.toString()

        // The rules are checked in order and only the first failure is reported. For example, code
        // "12345" with mismatched passwords shows only the code message.
        val error = when {
            code.length != 6 -> "请输入6位验证码"
            newPwd.length < 6 -> "密码至少6位"
            newPwd != confirm -> "两次密码输入不一致"
            else -> null
        }

        if (error != null) {
            AppToast.show(error)
        }
    }

    /**
     * 跳转登录页
     */
    private fun gotoLogin() {
        startActivity(LoginActivity::class.java) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        finish()
    }

    /**
     * 页面注销
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from writing to views after the activity is destroyed.
        countDownTimer?.cancel()
    }

    /**
     * 是否监听登录过期
     */
    override fun listenerExpire(): Boolean {
        // This screen answers false to the base class's expiry-listening check.
        return false
    }
}
