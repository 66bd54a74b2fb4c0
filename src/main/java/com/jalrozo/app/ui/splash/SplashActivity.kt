/*
 * Waits two seconds, then decides where the user goes. If an enterprise code is set, it first asks
 * UserViewModel to refresh enterprise data, then checks privacy consent. Without consent it shows
 * a privacy dialog: agreeing continues the routing, and refusing ends the process. Once consent
 * exists, the saved login state picks MainActivity or LoginActivity, and either one opens as a
 * fresh task. Navigation failures fall back to the login screen, and then to simply closing this
 * screen.
 */
package com.jalrozo.app.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.databinding.ActivitySplashBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.PrivacyPolicyDialog
import com.jalrozo.app.ui.login.LoginActivity
import com.jalrozo.app.ui.main.MainActivity
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 启动页面
 */
class SplashActivity : BasicActivity<ActivitySplashBinding>() {

    override val binding: ActivitySplashBinding by viewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 延迟2秒后跳转
        lifecycleScope.launch {
            // The delay runs in lifecycleScope, so if the activity is destroyed within these two
            // seconds the coroutine is cancelled and no navigation happens.
            delay(2000)
            
            // 首先检查是否已配置企业码
            if (AppConfig.enterpriseCode.isNotEmpty()) {
                // 企业码已配置，刷新企业信息后继续
                refreshEnterpriseInfo()
            } else {
                // 企业码未配置，直接检查隐私协议并跳转
                checkPrivacyAndNavigate()
            }
        }
    }

    override fun initView() {
    }

    override fun initData() {
        // 不需要特殊初始化
    }
    
    /**
     * 刷新企业信息
     * 重新获取企业配置信息，然后检查隐私协议及登录状态
     */
    private fun refreshEnterpriseInfo() {
        // 刷新企业信息
        UserViewModel.refreshEnterprise()
        
        // 继续检查隐私协议并跳转
        checkPrivacyAndNavigate()
    }
    
    /**
     * 检查隐私协议并跳转
     */
    private fun checkPrivacyAndNavigate() {
        // Consent is checked on every launch, and after the dialog only onAgree continues to the
        // login check.
        if (UserConfig.hasAgreedPrivacy()) {
            // 已同意协议，检查登录状态
            checkLoginAndNavigate()
        } else {
            // 未同意协议，显示隐私政策对话框
            showPrivacyPolicyDialog()
        }
    }
    
    /**
     * 显示隐私政策对话框
     */
    private fun showPrivacyPolicyDialog() {
        val dialog = PrivacyPolicyDialog.newInstance()
        dialog.setOnPrivacyPolicyListener(object : PrivacyPolicyDialog.OnPrivacyPolicyListener {
            override fun onAgree() {
                // 用户同意协议，继续检查登录状态
                checkLoginAndNavigate()
            }
            
            override fun onDisagree() {
                // 用户不同意，退出应用
                finishAffinity()
                // finishAffinity closes this task's activities, and System.exit then ends the
                // whole process so nothing keeps running after a refusal.
                System.exit(0)
            }
        })
        // Routing pauses here until the user taps one of the dialog's buttons.
        dialog.show(supportFragmentManager, "PrivacyPolicyDialog")
    }
    
    /**
     * 检查登录状态并跳转
     */
    private fun checkLoginAndNavigate() {
        // An exception from isLogin() is turned into false by getOrDefault, so a failed check
        // routes to the login screen.
        try {
            // 检查是否已登录
            if (runCatching { UserConfig.isLogin() }.getOrDefault(false)) {
                // 已登录，进入主界面
                gotoMain()
            } else {
                // 未登录，进入登录页面
                gotoLogin()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // 出错时进入登录页面
            gotoLogin()
        }
    }
    
    /**
     * 进入主界面
     */
    private fun gotoMain() {
        try {
            val intent = Intent(this, MainActivity::class.java).apply {
                // CLEAR_TASK with NEW_TASK makes the target the root of a fresh task, so Back
                // cannot return to the splash screen.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            // If MainActivity cannot start, this falls back to login, and the last fallback in
            // gotoLogin is finish(), so the chain cannot loop.
            e.printStackTrace()
            // 如果跳转失败，尝试进入登录页面
            gotoLogin()
        }
    }
    
    /**
     * 进入登录页面
     */
    private fun gotoLogin() {
        try {
            val intent = Intent(this, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            // 如果跳转失败，至少关闭当前页面
            finish()
        }
    }
}
