/*
 * Runs a registration screen that validates input, checks an enterprise code, creates the account,
 * then logs in. The three text fields and the agreement toggle all feed checkInputs, which turns
 * the next button on only when every input passes. A click on that button goes through register,
 * then verifyEnterpriseAndRegisterDirect, then doRegister, and a password login runs inside the
 * register success handler. On login success the token and enterprise code are saved and
 * MainActivity replaces the whole task. The loading dialog opens before verification and closes
 * either on a failed verification or on the first register emission.
 */
package com.jalrozo.app.ui.login

import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityRegisterBinding
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 注册页
 * 流程：输入账号+密码+企业号 → 验证企业号 → 注册 → 自动登录 → 进首页
 */
class RegisterActivity : BasicActivity<ActivityRegisterBinding>() {

    override val binding: ActivityRegisterBinding by viewBinding()

    /**
     * Starts false, so the first tap on the eye icon shows the password in plain text and later
     * taps switch it back and forth.
     */
    private var isPwdVisible = false

    override fun listenerExpire(): Boolean = false

    override fun initView() {
        setupInputListeners()
        setupClickListeners()
    }

    override fun initData() {
        setupTextWatchers()
    }

    // ================================================================
    //  输入框初始化（清空按钮 + 密码可见切换 + 协议 checkbox）
    // ================================================================

    private fun setupInputListeners() {
        // 账号清空按钮
        binding.ivClearPhone.setOnClickListener {
            binding.etPhone.setText("")
        }

        // 企业号清空按钮
        binding.ivClearCompany.setOnClickListener {
            binding.etCompany.setText("")
        }

        // 密码可见切换
        binding.ivPwdToggle.setOnClickListener {
            isPwdVisible = !isPwdVisible
            if (isPwdVisible) {
                binding.ivPwdToggle.setImageResource(R.drawable.ic_eye_open)
                binding.etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding.ivPwdToggle.setImageResource(R.drawable.ic_eye_close)
                binding.etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text; an empty field gives position 0.
            binding.etPwd.setSelection(binding.etPwd.text?.length ?: 0)
        }

        // 协议 checkbox
        binding.ivAgreeCheckbox.tag = false
        binding.ivAgreeCheckbox.setOnClickListener {
            val newChecked = !(binding.ivAgreeCheckbox.tag as Boolean)
            binding.ivAgreeCheckbox.tag = newChecked
            binding.ivAgreeCheckbox.setImageResource(
                if (newChecked) R.drawable.icon_selected_blue else R.drawable.ic_agree_unselected
            )
            // No text watcher fires when the agreement is toggled, so the button state is
            // re-checked here by hand.
            checkInputs()
        }
    }

    // ================================================================
    //  点击事件
    // ================================================================

    private fun setupClickListeners() {
        binding.btnNext.setOnClickListener {
            // Only a button that checkInputs has enabled starts the register flow.
            if (binding.btnNext.isEnabled) {
                register()
            }
        }

        // 去登录
        binding.tvPwdLogin.setOnClickListener {
            // Opens the login screen in mode 0 and finishes this one, so Back does not return to
            // registration.
            startActivity(LoginActivity::class.java) {
                putExtra("login_type", 0)
            }
            finish()
        }

        binding.tvCodeLogin.visibility = View.GONE
    }

    // ================================================================
    //  输入监听
    // ================================================================

    private fun setupTextWatchers() {
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The clear icon shows only while the field has text, and each edit re-evaluates
                // the button.
                binding.ivClearPhone.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                checkInputs()
            }
        })
        binding.etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkInputs()
            }
        })
        binding.etCompany.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.ivClearCompany.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                checkInputs()
            }
        })
    }

    private fun checkInputs() {
        val phone = binding.etPhone.text.toString()
        val pwd = binding.etPwd.text.toString()
        val company = binding.etCompany.text.toString()
        val agreeChecked = binding.ivAgreeCheckbox.tag as? Boolean ?: false
        // Example: account "ab", password "123456", company "X" and agreement checked gives false,
        // because the account is shorter than 3. Changing the account to "abc" enables the button.
        val enabled = isValidPhone(phone) && pwd.length >= 6 && company.isNotEmpty() && agreeChecked
        updateButtonState(enabled)
    }

    private fun updateButtonState(isEnabled: Boolean) {
        binding.btnNext.isEnabled = isEnabled
        // The background drawable is swapped together with isEnabled so the button's look always
        // matches its state.
        binding.btnNext.background = ContextCompat.getDrawable(
            this, if (isEnabled) R.drawable.shape_button_enabled else R.drawable.shape_button_disabled
        )
    }

    private fun isValidPhone(phone: String): Boolean {
        // Accepts lengths 3 through 20 inclusive with no check on characters; the isNotEmpty test
        // is already covered by the length check.
        return phone.isNotEmpty() && phone.length >= 3 && phone.length <= 20
    }

    // ================================================================
    //  注册流程
    // ================================================================

    private fun register() {
        val phone = binding.etPhone.text.toString()
        val password = binding.etPwd.text.toString()
        val companyCode = binding.etCompany.text.toString()

        // These checks repeat checkInputs' rules but report through field errors or a toast. The
        // agreement toggle is not re-checked here.
        if (phone.isEmpty()) {
            binding.etPhone.error = "请输入账号"
            return
        }
        if (phone.length < 3 || phone.length > 20) {
            binding.etPhone.error = "账号长度应在3-20位之间"
            return
        }
        if (password.length < 6) {
            binding.etPwd.error = "密码至少6位"
            return
        }
        if (companyCode.isEmpty()) {
            AppToast.show("请输入企业号")
            return
        }

        // 验证企业号并直接注册
        verifyEnterpriseAndRegisterDirect(companyCode, phone, password)
    }

    /**
     * 验证企业号并直接注册
     */
    private fun verifyEnterpriseAndRegisterDirect(companyCode: String, phone: String, password: String) {
        // Runs in lifecycleScope, so collection is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            // The dialog stays open after a successful verification and is closed later by
            // doRegister.
            showLoading()

            // Each successful emission starts doRegister in a new coroutine. A failure closes the
            // dialog and shows the server message or a fallback text.
            com.jalrozo.app.model.UserViewModel.verifyEnterprise(companyCode).collect { data ->
                if (data.isSuccess) {
                    // 企业号验证成功，直接调用注册接口
                    doRegister(phone, password, companyCode)
                } else {
                    dismissLoading()
                    AppToast.show(data.failed?.msg ?: "企业号验证失败")
                }
            }
        }
    }

    /**
     * 调用注册接口完成注册
     */
    private fun doRegister(phone: String, password: String, companyCode: String) {
        lifecycleScope.launch {
            com.jalrozo.app.model.UserViewModel.register(phone, password, companyCode)
                .collect { data ->
                    dismissLoading()
                    data.onSuccess {
                        // 注册完成后立即登录
                        com.jalrozo.app.model.UserViewModel.loginWithPassword(phone, password)
                            .collect { loginData ->
                                loginData.onSuccess { loginResponse ->
                                    com.jalrozo.app.model.UserViewModel.saveUserToken(loginResponse.token)
                                    // The enterprise code is saved only after login succeeds, next
                                    // to the token.
                                    com.jalrozo.app.model.UserViewModel.saveEnterpriseCode(companyCode)
                                    val intent =
                                        android.content.Intent(this@RegisterActivity, com.jalrozo.app.ui.main.MainActivity::class.java)
                                    // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                    // Back from the main screen cannot return to registration or
                                    // login.
                                    intent.flags =
                                        android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    startActivity(intent)
                                    finish()
                                }.onFailed {
                                    AppToast.show("自动登录失败，请手动登录")
                                    // The screen closes even though the account was created; the
                                    // user has to log in from the login screen.
                                    finish()
                                }
                            }
                    }.onFailed { failed ->
                        AppToast.show(failed.msg ?: "注册失败")
                    }
                }
        }
    }

}
