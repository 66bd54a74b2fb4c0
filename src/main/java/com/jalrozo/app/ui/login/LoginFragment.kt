/*
 * Lets a user sign in with an account, a password and an enterprise code, then opens the main
 * screen. Text watchers and the agreement checkbox call checkInputs on every change, and it
 * enables the login button only when all four conditions hold. A tap on the button starts a chain
 * of lifecycleScope coroutines: the enterprise code is verified first, then the password login
 * runs, then the user info is fetched. Each step starts from the previous step's success branch.
 * One loading dialog is shown at the start and closed by whichever step fails, or when the user
 * info arrives.
 */
package com.jalrozo.app.ui.login

import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.R
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.databinding.FragmentLoginBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.ui.dialog.suspendDismissLoading
import com.jalrozo.app.ui.main.MainActivity
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import ex.ss.lib.base.fragment.BaseFragment
import ex.ss.lib.components.log.ILogger
import ex.ss.lib.components.log.SSLog
import kotlinx.coroutines.launch

class LoginFragment : BaseFragment<FragmentLoginBinding>() {

    override val binding by viewBinding<FragmentLoginBinding>()

    private val log: ILogger = SSLog.create("ip_ts")

    companion object {
        const val LOGIN_TYPE_PASSWORD = 0
        const val LOGIN_TYPE_CODE = 1

        // Stores the requested type on the new instance before the fragment is attached.
        fun newInstance(loginType: Int): LoginFragment {
            return LoginFragment().apply {
                this.loginType = loginType
            }
        }
    }

    private var loginType = LOGIN_TYPE_PASSWORD
    private var isPwdVisible = false
    private var countDownTimer: CountDownTimer? = null

    override fun initialize() {
        configureUIForLoginType()
    }

    override fun initView() {
        binding.ivClearPhone.setOnClickListener {
            binding.etPhone.setText("")
        }

        binding.ivClearCompany.setOnClickListener {
            binding.etCompany.setText("")
        }

        // Flips between a masked and a plain password; see togglePasswordVisibility.
        binding.ivPwdToggle.setOnClickListener {
            togglePasswordVisibility()
        }

        // The agreement checkbox keeps its checked state in the view tag
        binding.ivAgreeCheckbox.tag = false
        // Each tap inverts the stored flag, swaps the icon and re-evaluates the login button, so
        // unticking the box disables login again.
        binding.ivAgreeCheckbox.setOnClickListener {
            val currentState = binding.ivAgreeCheckbox.tag as Boolean
            val newState = !currentState
            binding.ivAgreeCheckbox.tag = newState
            binding.ivAgreeCheckbox.setImageResource(
                if (newState) R.drawable.icon_selected_blue
                else R.drawable.ic_agree_unselected
            )
            checkInputs()
        }

        binding.btnLogin.setOnClickListener {
            // The button is only enabled after checkInputs passes, so login() runs only when the
            // account length, the password length, the enterprise code and the agreement are all
            // acceptable.
            if (binding.btnLogin.isEnabled) {
                login()
            }
        }

        // Registration needs no input, so its button is always enabled and styled as active.
        binding.btnRegister.isEnabled = true
        binding.btnRegister.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_button_enabled)
        binding.btnRegister.setOnClickListener {
            startActivity(Intent(requireContext(), RegisterActivity::class.java))
        }

        binding.tvForgot.visibility = View.GONE
    }

    override fun initData() {
        // Shows the clear icon only while the account field has text, and rechecks the button on
        // each edit.
        binding.etPhone.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.ivClearPhone.visibility =
                    if (s?.isNotEmpty() == true) View.VISIBLE else View.GONE
                checkInputs()
            }
        })

        binding.etInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkInputs()
            }
        })

        // Works the same way as the account watcher, but for the enterprise code field and its
        // clear icon.
        binding.etCompany.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.ivClearCompany.visibility =
                    if (s?.isNotEmpty() == true) View.VISIBLE else View.GONE
                checkInputs()
            }
        })
    }

    /**
     * Sets up the password layout: a lock icon, a masked text input type, a visible eye toggle, a
     * hidden code button and a visible enterprise field.
     */
    private fun configureUIForLoginType() {
        binding.ivInputIcon.setImageResource(R.drawable.ic_lock)
        binding.etInput.hint = getString(R.string.please_input_password)
        binding.etCompanyLayout.visibility = View.VISIBLE
        binding.etInput.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        binding.ivPwdToggle.visibility = View.VISIBLE
        binding.tvGetCode.visibility = View.GONE
        binding.btnLogin.text = getString(R.string.login)
    }

    private fun togglePasswordVisibility() {
        isPwdVisible = !isPwdVisible
        if (isPwdVisible) {
            binding.ivPwdToggle.setImageResource(R.drawable.ic_eye_open)
            binding.etInput.transformationMethod =
                android.text.method.HideReturnsTransformationMethod.getInstance()
        } else {
            binding.ivPwdToggle.setImageResource(R.drawable.ic_eye_close)
            binding.etInput.transformationMethod =
                android.text.method.PasswordTransformationMethod.getInstance()
        }
        // Changing the transformation method moves the cursor, so it is put back at the end; for
        // example, with 8 characters it lands at index 8.
        binding.etInput.setSelection(binding.etInput.text?.length ?: 0)
    }

    private fun checkInputs() {
        val phone = binding.etPhone.text.toString()
        val input = binding.etInput.text.toString()
        val company = binding.etCompany.text.toString()
        // The safe cast falls back to false if the tag is not a Boolean, so the button stays
        // disabled until the box is ticked.
        val isAgree = binding.ivAgreeCheckbox.tag as? Boolean ?: false

        // Example: account "138" (length 3), password "abc12" (length 5), company filled in and
        // box ticked gives false; changing the password to "abc123" (length 6) makes it true.
        val isEnabled = isValidPhone(phone) && input.length >= 6 && company.isNotEmpty() && isAgree
        updateButtonState(isEnabled)
    }

    private fun updateButtonState(isEnabled: Boolean) {
        binding.btnLogin.isEnabled = isEnabled
        binding.btnLogin.background = ContextCompat.getDrawable(
            requireContext(),
            if (isEnabled) R.drawable.shape_button_enabled
            else R.drawable.shape_button_disabled
        )
    }

    /**
     * Accepts 3 to 20 characters; the content is not checked, so "abc" passes.
     */
    private fun isValidPhone(phone: String): Boolean {
        return phone.isNotEmpty() && phone.length >= 3 && phone.length <= 20
    }

    private fun login() {
        val phone = binding.etPhone.text.toString()
        val input = binding.etInput.text.toString()
        val company = binding.etCompany.text.toString()

        // These checks repeat the account and company rules as toasts; the password length and the
        // agreement are covered only by the button's enabled state.
        if (phone.isEmpty()) {
            AppToast.show("请输入账号")
            return
        }

        if (phone.length < 3 || phone.length > 20) {
            AppToast.show("账号长度应在3-20位之间")
            return
        }

        if (company.isEmpty()) {
            AppToast.show("请输入企业号")
            return
        }

        verifyEnterpriseAndLogin(company, phone, input)
    }

    private fun verifyEnterpriseAndLogin(company: String, phone: String, input: String) {
        log.d("verifyEnterpriseAndLogin: 开始验证企业号并登录, company=$company, phone=$phone")

        // The loading dialog opened here is not closed on success; it stays up through
        // passwordLogin and is closed in fetchUserInfoAndGotoMain or in a failure branch.
        lifecycleScope.launch {
            showLoading(this@LoginFragment)

            UserViewModel.verifyEnterprise(company).collect { data ->
                if (data.isSuccess()) {
                    log.d("verifyEnterpriseAndLogin: 企业号验证成功，准备登录")
                    val domain = AppConfig.getCurrentDomain()
                    log.d("verifyEnterpriseAndLogin: 当前域名=$domain")
                    passwordLogin(phone, input, company)
                } else {
                    // The server message is used when present; otherwise a fixed fallback text is
                    // shown.
                    val errorMsg = (if (data.isFailed()) data.failed!!.msg else null) ?: "企业号验证失败"
                    log.e("verifyEnterpriseAndLogin: 企业号验证失败, $errorMsg")
                    // Closes the dialog before the toast, because the chain stops here and no
                    // later step will close it.
                    suspendDismissLoading(this@LoginFragment)
                    AppToast.show(errorMsg)
                }
            }
        }
    }

    /**
     * Runs in its own coroutine, launched from inside the verification collector.
     */
    private fun passwordLogin(phone: String, password: String, company: String) {
        val domain = AppConfig.getCurrentDomain()
        log.d("passwordLogin: 开始密码登录, phone=$phone, company=$company, 当前域名=$domain")

        lifecycleScope.launch {
            UserViewModel.loginWithPassword(phone, password).collect { data ->
                if (data.isSuccess()) {
                    log.d("passwordLogin: 登录成功")
                    data.onSuccess {
                        // The token and the enterprise code are saved before getUserInfo is
                        // called.
                        UserViewModel.saveUserToken(it.token)
                        UserViewModel.saveEnterpriseCode(company)
                        fetchUserInfoAndGotoMain()
                    }
                } else {
                    val code = data.failed?.code
                    val msg = data.failed?.msg
                    log.e("passwordLogin: 登录失败, code=$code, msg=$msg")
                    data.onFailed {
                        // The loading dialog is closed here because a failed login ends the chain.
                        suspendDismissLoading(this@LoginFragment)
                        AppToast.show(it.msg ?: "登录失败")
                    }
                }
            }
        }
    }

    private fun fetchUserInfoAndGotoMain() {
        lifecycleScope.launch {
            UserViewModel.getUserInfo().collect { data ->
                suspendDismissLoading(this@LoginFragment)
                data.onSuccess {
                    // postValue lets the shared LiveData be updated without requiring the main
                    // thread.
                    UserViewModel.userInfoLiveData.postValue(it)
                    gotoMain()
                }.onFailed {
                    AppToast.show("获取用户信息失败：${it.msg}")
                }
            }
        }
    }

    private fun gotoMain() {
        val intent = Intent(requireContext(), MainActivity::class.java).apply {
            // Together these flags clear the existing task, so pressing back from the main screen
            // cannot return to login.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        // Also finishes the hosting activity.
        requireActivity().finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
    }
}
