/*
 * Settings screen whose switches mirror flags of the cached user, where 1 means on and any other
 * value or a missing user means off. After setup, each toggle sends a request carrying only its
 * own field through UserViewModel.updateUserInfo. On success it writes the same field into the
 * cached user, and on failure it flips the switch back. Feedback and about open their own screens.
 * Logout asks for confirmation, clears chat data, logs out and restarts at the login screen.
 */
package com.jalrozo.app.ui.user.set

import android.content.Intent
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.UpdateUserInfoRequest
import com.jalrozo.app.data.UserInfo
import com.jalrozo.app.databinding.ActivitySetBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.login.LoginActivity
import com.jalrozo.app.ui.user.set.about.AboutActivity
import com.jalrozo.app.ui.user.set.feedback.FeedbackActivity
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.SwitchButtonUtils.setupAllSwitchButtons
import com.kyleduo.switchbutton.SwitchButton
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 设置页：好友验证、允许被搜索、消息提醒三个开关，意见反馈、关于，以及退出登录。
 */
class SetActivity : BasicActivity<ActivitySetBinding>() {

    override val binding: ActivitySetBinding by viewBinding()

    override fun initView() {
        binding.includeTitleBar.tvTitle.text = getString(R.string.settings_title)
        binding.includeTitleBar.tvBack.setOnClickListener { finish() }

        setupAllSwitchButtons()

        binding.cardFeedback.setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
        binding.aboutApp.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        binding.btnLogout.setOnClickListener {
            showLogoutDialog()
        }
    }

    override fun initData() {
        // The switches start from the cached user; each one saves its own field only.
        val user = UserConfig.getUser()
        // The two lambdas keep request and cache in step: the first builds the partial request and
        // the second copies the cached user with the same field changed. For example, turning
        // search on sends is_search = 1 and saves a copy with is_search = 1.
        bindSwitch(binding.switchAddFriendVerify, user?.is_friend_auth == 1,
            { UpdateUserInfoRequest(is_friend_auth = it) }, { info, value -> info.copy(is_friend_auth = value) })
        bindSwitch(binding.switchAllowSearch, user?.is_search == 1,
            { UpdateUserInfoRequest(is_search = it) }, { info, value -> info.copy(is_search = value) })
        bindSwitch(binding.switchMessageNotification, user?.is_msg_remind == 1,
            { UpdateUserInfoRequest(is_msg_remind = it) }, { info, value -> info.copy(is_msg_remind = value) })
    }

    /**
     * Sets the switch without firing its listener, then saves every later toggle through
     * api/user/info and into the cached user; a failed save puts the switch back.
     */
    private fun bindSwitch(
        switch: SwitchButton,
        checked: Boolean,
        request: (Int) -> UpdateUserInfoRequest,
        cached: (UserInfo, Int) -> UserInfo
    ) {
        // Detaching the listener first stops this programmatic isChecked from counting as a user
        // toggle and sending a request.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = checked
        switch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // The listener keeps a reference to itself so the failure path can detach it,
                // revert the switch and reattach the very same object.
                val listener = this
                val value = if (isChecked) 1 else 0
                lifecycleScope.launch {
                    UserViewModel.updateUserInfo(request(value)).collect { result ->
                        result.onSuccess {
                            // With no cached user the server change still stands, but nothing is
                            // saved locally.
                            UserConfig.getUser()?.let { UserConfig.saveUser(cached(it, value)) }
                        }.onFailed { error ->
                            switch.setOnCheckedChangeListener(null)
                            // Reverting while the listener is detached avoids a second request
                            // that would send the old value.
                            switch.isChecked = !isChecked
                            switch.setOnCheckedChangeListener(listener)
                            AppToast.show(error.msg ?: "设置失败")
                        }
                    }
                }
            }
        })
    }

    private fun showLogoutDialog() {
        BaseConfirmDialog.show(
            supportFragmentManager,
            BaseConfirmDialog.DialogConfig(
                title = getString(R.string.logout),
                message = "确定要退出登录吗？",
                confirmText = getString(R.string.logout),
                onConfirm = {
                    logout()
                }
            )
        )
    }

    private fun logout() {
        lifecycleScope.launch {
            // The local chat cache belongs to this account, so it goes with the login.
            ChatRepository.clearAllData()
            // Chat data is cleared before UserViewModel.logout is called, and the login screen
            // opens only after both.
            UserViewModel.logout()
            val intent = Intent(this@SetActivity, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes every screen of the task, so back from the login
            // screen cannot return to the logged-out account.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }
}
