/*
 * Shows a verification-code entry screen that is opened through start with a VerifyCodeParams
 * extra and reads that extra back in initView. initView stops early if the extra cannot be read,
 * and otherwise labels the screen according to the verify type and wires the click handlers.
 * initData attaches a watcher that enables the submit button only when the input holds exactly six
 * characters. The resend link starts out enabled, both click handlers first check the view's
 * enabled flag, and onDestroy cancels any running countdown timer.
 */
package com.jalrozo.app.ui.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.VerifyCodeParams
import com.jalrozo.app.data.VerifyType
import com.jalrozo.app.databinding.ActivityVerifyCodeBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.main.MainActivity
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

class VerifyCodeActivity : BasicActivity<ActivityVerifyCodeBinding>() {

    /**
     * Stays null until a timer is assigned, so the safe calls simply skip when none exists.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Assigned only in initView; when the extra is missing, the activity finishes before setupUI
     * runs, and setupTextWatchers never reads this field.
     */
    private lateinit var verifyParams: VerifyCodeParams

    override val binding: ActivityVerifyCodeBinding by viewBinding()

    companion object {
        private const val EXTRA_VERIFY_PARAMS = "verify_params"

        // The params are stored as an extra under EXTRA_VERIFY_PARAMS, which initView reads back
        // with getSerializableExtra and a safe cast.
        fun start(context: Context, params: VerifyCodeParams) {
            val intent = Intent(context, VerifyCodeActivity::class.java)
            intent.putExtra(EXTRA_VERIFY_PARAMS, params)
            context.startActivity(intent)
        }
    }



    override fun listenerExpire(): Boolean {
        return false
    }

    override fun initView() {
        // The safe cast turns a missing or differently typed extra into null; run then shows a
        // toast, finishes and returns from initView, so setupUI and setupClickListeners are
        // skipped.
        verifyParams = intent.getSerializableExtra(EXTRA_VERIFY_PARAMS) as? VerifyCodeParams
            ?: run {
                AppToast.show("参数错误")
                finish()
                return
            }

        setupUI()
        setupClickListeners()
    }

    override fun initData() {
        setupTextWatchers()
    }

    private fun setupUI() {
        // All three branches resolve the same string, so the title is identical for every verify
        // type.
        binding.includeTitleBar.tvTitle.text = when (verifyParams.type) {
            VerifyType.REGISTER -> getString(R.string.input_verify_code)
            VerifyType.LOGIN -> getString(R.string.input_verify_code)
            else -> getString(R.string.input_verify_code)
        }

        // REGISTER shows the register label and LOGIN the login label; any other type falls
        // through to the generic submit label.
        binding.btnSubmit.text = when (verifyParams.type) {
            VerifyType.REGISTER -> getString(R.string.register)
            VerifyType.LOGIN -> getString(R.string.login)
            else -> getString(R.string.submit)
        }

        // 设置默认状态
        binding.tvResendCode.text = getString(R.string.get_verification_code)
        binding.tvResendCode.isEnabled = true
        binding.tvResendCode.setTextColor(ContextCompat.getColor(this, R.color.primary_blue))

    }

    private fun setupClickListeners() {
        binding.includeTitleBar.tvBack.setOnClickListener {
            finish()
        }

        // A click only acts while the view is enabled, so a disabled link ignores taps.
        binding.tvResendCode.setOnClickListener {
            if (binding.tvResendCode.isEnabled) {
                sendVerifyCode()
            }
        }

        binding.btnSubmit.setOnClickListener {
            if (binding.btnSubmit.isEnabled) {
                submitVerifyCode()
            }
        }
    }

    /**
     * Until the first edit, the submit button keeps whatever state the layout gives it, because
     * nothing calls updateButtonState earlier.
     */
    private fun setupTextWatchers() {
        binding.etVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The length check is exact: "12345" gives false, "123456" gives true, and
                // "1234567" gives false again, so the button is enabled only at six characters.
                updateButtonState(s.toString().length == 6)
            }
        })
    }

    /**
     * The enabled flag and the background drawable are always set together, so the button's look
     * matches whether it accepts clicks.
     */
    private fun updateButtonState(isEnabled: Boolean) {
        binding.btnSubmit.isEnabled = isEnabled
        binding.btnSubmit.background = ContextCompat.getDrawable(
            this,
            if (isEnabled) R.drawable.shape_button_enabled else R.drawable.shape_button_disabled
        )
    }


    private fun startCountDown() {
        // 需要cancel这个计时器，防止累加计时
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                binding.tvResendCode.text = "${seconds}s"
                binding.tvResendCode.isEnabled = false
                binding.tvResendCode.setTextColor(ContextCompat.getColor(this@VerifyCodeActivity, R.color.primary_blue))
            }

            override fun onFinish() {
                binding.tvResendCode.text = getString(R.string.resend_code)
                binding.tvResendCode.isEnabled = true
                binding.tvResendCode.setTextColor(ContextCompat.getColor(this@VerifyCodeActivity, R.color.primary_blue))
            }
        }
        countDownTimer?.start()
    }

    private fun sendVerifyCode() {

    }

    private fun submitVerifyCode() {
        binding.etVerifyCode.text.toString().length
    }

    private fun fetchUserInfoAndGotoMain() {
        lifecycleScope.launch {
            UserViewModel.getUserInfo()
                .collect { result ->
                    dismissLoading()
                    result.onSuccess {
                        // 获取用户信息成功，保存并跳转主页
                        UserConfig.saveUser(it)
                        UserViewModel.userInfoLiveData.postValue(it)
                        gotoMain()
                    }.onFailed {
                        // 获取用户信息失败，提示错误信息
                        AppToast.show("获取用户信息失败：${it.msg}")
                    }

                }
        }
    }

    /**
     * Public, so other code can call it. It starts MainActivity in a fresh task and then finishes
     * this screen as well.
     */
    fun gotoMain() {
        startActivity(MainActivity::class.java) {
            // 跳转后清空任务栈
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        } // 跳转到主页

        finish() // 关闭当前页面
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops further onTick and onFinish callbacks from updating views after
        // the activity is destroyed.
        countDownTimer?.cancel()
    }
}
