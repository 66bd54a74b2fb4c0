/*
 * Shows the signed-in user's account code and phone number, opens the password change screen, and
 * permanently cancels the account after a confirmation dialog. The two text views are filled from
 * three sources: the cached UserConfig user on data load and on every resume, the shared
 * UserViewModel live data, and a one-time refresh collected in lifecycleScope when logged in.
 * Every source writes through updateAccountDisplay, which replaces null or empty values with the
 * "未设置" label. Cancelling shows a loading indicator, collects the cancel flow, and on success
 * restarts at the login screen in a cleared task.
 */
package com.jalrozo.app.ui.user.account

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.databinding.ActivityAccountBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.ui.login.LoginActivity
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 账号信息页面
 */
class AccountActivity : BasicActivity<ActivityAccountBinding>() {

    override val binding: ActivityAccountBinding by viewBinding()

    override fun initView() {
        // 设置标题栏
        binding.includeTitleBar.tvTitle.text = "账号"
        binding.includeTitleBar.tvBack.setOnClickListener { finish() }

        setupClickListeners()

        // 观察用户信息变化
        observeUserInfo()
    }

    override fun initData() {
        loadAccountInfo()

        // 如果用户已登录，刷新用户信息以获取最新数据
        if (UserConfig.isLogin()) {
            refreshUserInfo()
        }
    }
    
    private fun setupClickListeners() {
        // 隐藏修改按钮
        binding.tvModify.visibility = View.GONE

        // 注销账号
        binding.layoutLogoutAccount.setOnClickListener {
            showLogoutConfirmDialog()
        }

        // 修改密码
        binding.layoutChangePassword.setOnClickListener {
            startActivity(ChangePwdActivity::class.java)
        }
    }
    
    /**
     * 观察用户信息变化
     */
    private fun observeUserInfo() {
        // A null userInfo is ignored, so clearing the user leaves the last shown values in place
        // rather than resetting them to the placeholder.
        UserViewModel.userInfoLiveData.observe(this) { userInfo ->
            userInfo?.let {
                updateAccountDisplay(it.code, it.mobile)
            }
        }
    }

    /**
     * 加载账号信息
     */
    private fun loadAccountInfo() {
        // With no cached user both fields show the placeholder; with a cached user, its empty
        // fields get the same placeholder through updateAccountDisplay.
        UserConfig.user?.let { user ->
            updateAccountDisplay(user.code, user.mobile)
        } ?: run {
            binding.tvAccountNumber.text = "未设置"
            binding.tvPhoneNumber.text = "未设置"
        }
    }
    
    /**
     * 更新账号信息显示
     */
    private fun updateAccountDisplay(code: String?, phone: String?) {
        // 显示账号（code）
        binding.tvAccountNumber.text = if (code.isNullOrEmpty()) "未设置" else code

        // 显示手机号码（mobile）
        binding.tvPhoneNumber.text = if (phone.isNullOrEmpty()) "未设置" else phone
    }

    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo() {
        lifecycleScope.launch {
            // Failed or data-less responses change nothing, so the values from loadAccountInfo
            // stay on screen.
            UserViewModel.userInfo.collect { response ->
                if (response.isSuccess) {
                    response.data?.let { userInfo ->
                        updateAccountDisplay(userInfo.code, userInfo.mobile)
                    }
                }
            }
        }
    }

    
    /**
     * 显示注销确认弹窗
     */
    private fun showLogoutConfirmDialog() {
        BaseConfirmDialog.show(
            supportFragmentManager,
            BaseConfirmDialog.DialogConfig(
                title = "注销账号",
                message = "注销账号将永久删除您的所有数据，包括聊天记录、好友关系等，且无法恢复。确定要注销当前账号吗？",
                leftText = "取消",
                rightText = "确认注销",
                onRightClick = {
                    performAccountLogout()
                },
                onLeftClick = {}
            )
        )
    }
    
    /**
     * 执行账号注销
     */
    private fun performAccountLogout() {
        lifecycleScope.launch {
            try {
                showLoading()
                // dismissLoading runs on each emitted response before its outcome is checked, so
                // the indicator closes on both success and failure.
                UserViewModel.cancelUser().collect { response ->
                    dismissLoading()
                    response.onSuccess {
                        // 跳转到登录页面
                        val intent = Intent(this@AccountActivity, LoginActivity::class.java)
                        // CLEAR_TASK with NEW_TASK removes every activity in the task, so pressing
                        // back on the login screen cannot return here.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    }.onFailed { error ->
                        AppToast.show("注销账号失败：${error.msg}")
                    }
                }
            } catch (e: Exception) {
                // Exceptions from loading or collecting close the indicator and show a generic
                // message, since no error.msg is available.
                dismissLoading()
                AppToast.show("注销账号失败")
            }
        }
    }
    
    override fun onResume() {
        // Re-reading the cache here refreshes the fields whenever the screen becomes visible
        // again, for example after returning from ChangePwdActivity.
        super.onResume()
        // 页面重新可见时刷新数据
        loadAccountInfo()
    }
}
