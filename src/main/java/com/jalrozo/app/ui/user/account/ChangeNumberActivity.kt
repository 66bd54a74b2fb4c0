/*
 * Collects a new account number and a six-digit code, but only while the launching intent supplies
 * a non-empty checkToken; without one the screen closes in initData. Two text watchers recompute
 * both buttons on every edit. Each watcher reads the other field straight from the binding, so the
 * buttons always reflect the pair of inputs together. The click handlers repeat the same checks
 * before acting, and onDestroy cancels any countdown held in countDownTimer.
 */
package com.jalrozo.app.ui.user.account

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityChangeNumberBinding
import ex.ss.lib.base.extension.toast
import ex.ss.lib.base.extension.viewBinding

/**
 * 输入新账号界面
 */
class ChangeNumberActivity : BasicActivity<ActivityChangeNumberBinding>() {

    override val binding: ActivityChangeNumberBinding by viewBinding<ActivityChangeNumberBinding>()
    
    private var countDownTimer: CountDownTimer? = null
    /**
     * An empty string means the token is missing; initData closes the screen in that case, so
     * later steps can expect a non-empty value.
     */
    private var checkToken: String = ""

    /**
     * Both buttons start disabled because the watchers only run after the first edit, so an
     * untouched form would otherwise keep the layout's own button states.
     */
    override fun initView() {
        setupTitleBar()
        setupInputListeners()
        setupClickListeners()
        updateSubmitButtonState(false)
        updateGetCodeButtonState(false)
    }

    override fun initData() {
        // 获取从上一个页面传递的checkToken
        checkToken = intent.getStringExtra("checkToken") ?: ""
        // finish() only asks the activity to close and does not leave this method, so any code
        // added after this block would still run.
        if (checkToken.isEmpty()) {
            toast(this, "参数错误")
            finish()
        }
    }

    private fun setupTitleBar() {
        binding.includeTitleBar.tvBack.setOnClickListener {
            finish()
        }
        binding.includeTitleBar.tvTitle.text = "输入新账号"
    }

    private fun setupInputListeners() {
        // 手机号输入监听
        binding.etMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Example: typing the eleventh digit of "13800001111" enables the code button, and it
            // also enables submit if the code field already holds 6 characters.
            override fun afterTextChanged(s: Editable?) {
                val mobile = s?.toString() ?: ""
                val isValidMobile = isValidMobile(mobile)
                updateGetCodeButtonState(isValidMobile)
                // 检查提交按钮状态
                val code = binding.etVerificationCode.text.toString()
                // Only the length of the code is checked, so any six characters pass.
                updateSubmitButtonState(isValidMobile && code.length == 6)
            }
        })

        // 验证码输入监听
        binding.etVerificationCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                val mobile = binding.etMobile.text.toString()
                // Mirrors the other watcher, so editing either field gives the same submit state
                // for the same pair of inputs.
                updateSubmitButtonState(isValidMobile(mobile) && code.length == 6)
            }
        })
    }

    private fun setupClickListeners() {
        // 获取验证码按钮
        binding.tvGetCode.setOnClickListener {
            // Validity is checked again on click instead of relying only on the button's enabled
            // state.
            val mobile = binding.etMobile.text.toString()
            if (isValidMobile(mobile)) {
                sendVerificationCode(mobile)
            } else {
                toast(this, "请输入正确的账号")
            }
        }

        // 提交按钮
        binding.btnSubmit.setOnClickListener {
            val mobile = binding.etMobile.text.toString()
            val code = binding.etVerificationCode.text.toString()
            
            // The checks run in this order, so when both inputs are wrong only the account message
            // is shown.
            if (!isValidMobile(mobile)) {
                toast(this, "请输入正确的账号")
                return@setOnClickListener
            }
            
            if (code.length != 6) {
                toast(this, "请输入6位验证码")
                return@setOnClickListener
            }
            
            updateNewMobile(mobile, code)
        }
    }

    /**
     * Returns true only for exactly 11 characters, all digits, starting with "1". "13800001111"
     * passes, while "1380000111" (10 characters) and "23800001111" fail. Char.isDigit also accepts
     * non-ASCII Unicode digits.
     */
    private fun isValidMobile(mobile: String): Boolean {
        return mobile.length == 11 && mobile.all { it.isDigit() } && mobile.startsWith("1")
    }

    /**
     * Sets the enabled flag and the background drawable together, so the button's look always
     * matches whether it accepts clicks.
     */
    private fun updateSubmitButtonState(isEnabled: Boolean) {
        if (isEnabled) {
            binding.btnSubmit.background = ContextCompat.getDrawable(this, R.drawable.shape_button_enabled)
            binding.btnSubmit.isEnabled = true
        } else {
            binding.btnSubmit.background = ContextCompat.getDrawable(this, R.drawable.shape_button_disabled)
            binding.btnSubmit.isEnabled = false
        }
    }

    /**
     * Only the enabled flag and the text color change here; the label text is left as it is.
     */
    private fun updateGetCodeButtonState(isEnabled: Boolean) {
        binding.tvGetCode.isEnabled = isEnabled
        if (isEnabled) {
            binding.tvGetCode.setTextColor(ContextCompat.getColor(this, R.color.primary_blue))
        } else {
            binding.tvGetCode.setTextColor(ContextCompat.getColor(this, R.color.text_quaternary))
        }
    }

    private fun startCountDown() {
        binding.tvGetCode.isEnabled = false
        binding.tvGetCode.setTextColor(ContextCompat.getColor(this, R.color.text_quaternary))
        
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                binding.tvGetCode.text = "${seconds}s"
            }

            override fun onFinish() {
                binding.tvGetCode.text = "获取验证码"
                val mobile = binding.etMobile.text.toString()
                updateGetCodeButtonState(isValidMobile(mobile))
            }
        }.start()
    }

    /**
     * 发送验证码给新账号
     */
    private fun sendVerificationCode(mobile: String) {
    }

    /**
     * 修改新账号
     */
    private fun updateNewMobile(mobile: String, code: String) {
    }

    /**
     * Cancelling stops further ticks from writing to the binding after the screen is gone. The
     * safe call covers the case where no countdown was ever started.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }
}
