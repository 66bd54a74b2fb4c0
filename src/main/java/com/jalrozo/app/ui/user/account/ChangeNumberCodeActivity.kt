/*
 * Shows the signed-in user's account with its middle characters masked, requests a code for it,
 * and accepts a six-digit code for the first step of changing the account. Both click handlers act
 * only while currentStep equals 1. A three-part step indicator is drawn by updateStepUI from a
 * fractional step, where 1.5 marks "code requested" between the two whole steps. The account comes
 * from UserConfig in initData, and an empty account blocks the code request with a message.
 */
package com.jalrozo.app.ui.user.account

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.databinding.ActivityChangeCodeNumberBinding
import ex.ss.lib.base.extension.toast
import ex.ss.lib.base.extension.viewBinding

/**
 * 修改账号步骤一：验证旧账号
 */
class ChangeNumberCodeActivity : BasicActivity<ActivityChangeCodeNumberBinding>() {

    override val binding: ActivityChangeCodeNumberBinding by viewBinding<ActivityChangeCodeNumberBinding>()
    
    private var countDownTimer: CountDownTimer? = null
    private var checkToken: String? = null
    /**
     * Both click handlers read this value and act only when it equals 1.
     */
    private var currentStep: Int = 1 // 当前步骤：1-验证旧手机，2-设置新手机
    private var currentMobile: String = "" // 当前账号

    override fun initView() {
        setupTitleBar()
        setupInputListeners()
        setupClickListeners()
        updateSubmitButtonState(false)
        // The step is a Float so that the in-between value 1.5 can be passed after a code is
        // requested.
        updateStepUI(1f) // 默认显示第一步
    }

    override fun initData() {
        // 获取当前用户的账号
        val userInfo = UserConfig.getUser()
        currentMobile = userInfo?.mobile ?: ""
        // The length check guards the substring calls below; it already rules out an empty value,
        // so the isNotEmpty test adds nothing.
        if (currentMobile.isNotEmpty() && currentMobile.length >= 11) {
            // 显示当前账号，第4位到第7位用*号代替
            val prefix = currentMobile.substring(0, 3)
            // Everything from index 7 on is kept. For 11 characters, "13800001111" becomes
            // "138****1111"; a longer value keeps all of its extra trailing characters.
            val suffix = currentMobile.substring(7)
            val maskedMobile = "$prefix****$suffix"
            binding.tvCurrentPhone.text = "当前账号为：$maskedMobile"
        } else {
            binding.tvCurrentPhone.text = "当前账号为：未设置"
        }
    }

    private fun setupTitleBar() {
        binding.includeTitleBar.tvBack.setOnClickListener {
            finish()
        }
        binding.includeTitleBar.tvTitle.text = "修改账号"
    }

    private fun setupInputListeners() {
        // 验证码输入监听
        binding.etVerificationCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Only the code length decides the submit state here, because the account is fixed
            // rather than typed in.
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                updateSubmitButtonState(code.length == 6)
            }
        })
    }

    private fun setupClickListeners() {
        // 获取验证码按钮（第一步）
        binding.tvGetCode.setOnClickListener {
            if (currentStep == 1) {
                // 使用当前账号获取验证码
                if (currentMobile.isEmpty()) {
                    toast(this, "当前账号为空")
                    return@setOnClickListener
                }
                // 发送验证码给当前账号
                sendVerificationCode(currentMobile)
                // The indicator moves to 1.5 as soon as the send call returns, whether or not
                // sending succeeded.
                updateStepUI(1.5f) // 验证码已获取，步骤线变色，但步骤2文字颜色保持不变
            }
        }

        // 提交按钮
        binding.btnSubmit.setOnClickListener {
            val code = binding.etVerificationCode.text.toString()
            // The length is checked again on click, even though the watcher already disables
            // submit for other lengths.
            if (code.length != 6) {
                toast(this, "请输入6位验证码")
                return@setOnClickListener
            }
            
            if (currentStep == 1) {
                // 第一步：验证旧手机
                verifyOldMobile(code)
            }
        }
    }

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
     * Each of the three parts compares step with its own threshold, so a value lights every part
     * up to it. A step of 1 colors step one only, 1.5 adds the connecting line, and 2 also
     * activates step two. Values below 1 reset step one as well.
     */
    private fun updateStepUI(step: Float) {
        val primaryBlue = ContextCompat.getColor(this, R.color.primary_blue)
        val textSecondary = ContextCompat.getColor(this, R.color.text_secondary)
        // Despite its name, this color is applied once the line is reached (step 1.5 or higher);
        // statusInactive is used below that.
        val lineInactive = ContextCompat.getColor(this, R.color.color_3454e9)
        val statusInactive = ContextCompat.getColor(this, R.color.status_inactive)
        val activeDrawable = ContextCompat.getDrawable(this, R.drawable.shape_circle_step_active)
        // Both drawables are fetched once and shared by the two step circles.
        val inactiveDrawable = ContextCompat.getDrawable(this, R.drawable.shape_circle_step_inactive)
        
        when {
            step >= 1f -> {
                // 步骤1：验证旧手机步骤
                binding.tvStep1.background = activeDrawable
                binding.tvStep1Text.setTextColor(primaryBlue)
            }
            else -> {
                binding.tvStep1.background = inactiveDrawable
                binding.tvStep1Text.setTextColor(textSecondary)
            }
        }
        
        // 获取验证码后，步骤线变色，但步骤2文字颜色保持不变
        when {
            step >= 1.5f -> {
                // 步骤线变色
                binding.viewLine1.setBackgroundColor(lineInactive)
            }
            else -> {
                binding.viewLine1.setBackgroundColor(statusInactive)
            }
        }
        
        when {
            step >= 2f -> {
                // 步骤2：设置新手机步骤
                binding.tvStep2.background = activeDrawable
                binding.tvStep2Text.setTextColor(primaryBlue)
            }
            else -> {
                // 步骤2文字颜色保持不变
                binding.tvStep2.background = inactiveDrawable
                binding.tvStep2Text.setTextColor(textSecondary)
            }
        }
    }

    private fun startCountDown() {
        binding.tvGetCode.isEnabled = false
        
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                binding.tvGetCode.text = "${seconds}s"
            }

            override fun onFinish() {
                binding.tvGetCode.isEnabled = true
                binding.tvGetCode.text = "获取验证码"
            }
        }.start()
    }

    /**
     * 发送验证码给旧手机
     */
    private fun sendVerificationCode(mobile: String) {
    }

    /**
     * 验证旧手机（旧手机验证码验证）
     */
    private fun verifyOldMobile(code: String) {
    }

    /**
     * Cancelling stops further ticks from writing to the binding after destruction; the safe call
     * covers the case where no countdown exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }
}
