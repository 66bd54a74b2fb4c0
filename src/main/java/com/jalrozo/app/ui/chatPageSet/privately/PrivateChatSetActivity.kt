/*
 * Shows chat settings for the friend whose id arrives in the "user_id" extra: values cached by
 * ChatSetConfig are drawn first, then getFriendDetail loads the server copy into friendData and
 * redraws the screen. Toggling mute or pin sends both flags through
 * UserViewModel.updateFriendInfo, taking the other flag from its switch. Success triggers a fresh
 * fetch, while failure or not-yet-loaded data flips the switch back. isUpdatingUI is raised around
 * each switch change made in code so the listeners send nothing, and friendData is written back to
 * the local cache after each redraw and on destroy.
 */
package com.jalrozo.app.ui.chatPageSet.privately

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.ChatSetConfig
import com.jalrozo.app.data.FriendDetailResponse
import com.jalrozo.app.data.FriendItem
import com.jalrozo.app.databinding.ActivityChatSettingsBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.AvatarUtils
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 单聊设置页面
 */
class PrivateChatSetActivity : BasicActivity<ActivityChatSettingsBinding>() {

    override val binding by viewBinding(ActivityChatSettingsBinding::inflate)

    /**
     * Null until the first successful fetch; while it is null, setMute and setTop send nothing and
     * revert the switch.
     */
    private var friendData: FriendDetailResponse? = null  // 保存好友数据用于后续编辑
    /**
     * Checked by both switch listeners; set to true only for the lines where code, not the user,
     * changes a switch.
     */
    private var isUpdatingUI = false  // 防止开关变化时触发自动提交

    // 用户ID
    private val userId: String by lazy {
        // A missing extra becomes "", which getFriendDetail answers by closing the screen.
        intent.getStringExtra("user_id") ?: ""
    }

    override fun initView() {
        binding.includeTitleBar.apply {
            tvTitle.text = "聊天设置"
            tvBack.setOnClickListener { finish() }
        }

        // 用户基本信息
        binding.clUserInfo.setOnClickListener {
            lookInfo()
        }

        // 操作列表
        binding.llReportUser.setOnClickListener {
            reportUser()
        }

        // 消息免打扰开关
        binding.sbMute.setOnCheckedChangeListener { _, isChecked ->
            if (!isUpdatingUI) {
                setMute(isChecked)
            }
        }

        // 置顶聊天开关
        binding.sbPin.setOnCheckedChangeListener { _, isChecked ->
            if (!isUpdatingUI) {
                setTop(isChecked)
            }
        }
    }

    /**
     * Cached values are shown at once, then the remote fetch overwrites them when it succeeds.
     */
    override fun initData() {
        showChatConfig()
        getFriendDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Persists the last fetched state; if no fetch succeeded, friendData is null and nothing
        // is saved.
        saveChatConfig()
    }

    /**
     * 显示本地聊天配置（快速加载）
     */
    private fun showChatConfig() {
        // Null when nothing is cached for this id; the views then keep their layout defaults until
        // the fetch returns.
        val config = ChatSetConfig.getFriendChatConfig(userId)
        config?.let {
            // 显示头像和名称
            val avatarUrl = it.avatar?.takeIf { avatar -> avatar.isNotEmpty() }?.let { avatar ->
                    if (avatar.startsWith("http")) avatar
                    else AppConfig.currentDomain + avatar
                } ?: ""

                // Relative avatar paths get AppConfig.currentDomain prepended, so "/a.png" becomes
                // currentDomain + "/a.png", while a value starting with "http" is kept as is and
                // an empty or null one becomes "".
                AvatarUtils.loadAvatarMedium(
                    binding.ivUserAvatar,
                    avatarUrl,
                    R.drawable.icon_default_tx
                )
            // A non-empty remark takes the place of the nickname.
            binding.tvUserName.text = it.remark.takeIf { name -> name.isNotEmpty() } ?: it.nickname

            // 设置开关状态（防止触发监听器）
            isUpdatingUI = true
            binding.sbMute.isChecked = it.isNotDisturb
            binding.sbPin.isChecked = it.isTop
            isUpdatingUI = false
        }
    }

    /**
     * 显示好友信息（使用 FriendItem 对象）
     */
    private fun showFriendItem(friend: FriendItem) {
        val avatarUrl = friend.avatar.takeIf { it.isNotEmpty() }?.let { avatar ->
                if (avatar.startsWith("http")) avatar
                else AppConfig.currentDomain + avatar
            } ?: ""

        AvatarUtils.loadAvatarMedium(
            binding.ivUserAvatar,
            avatarUrl,
            R.drawable.icon_default_tx
        )

        binding.tvUserName.text = friend.remark.takeIf { it.isNotEmpty() } ?: friend.nickname

        // 设置开关状态（防止触发监听器）
        isUpdatingUI = true
        binding.sbMute.isChecked = friend.is_not_disturb == 1
        binding.sbPin.isChecked = friend.is_top == 1
        isUpdatingUI = false

        // 保存到本地配置
        saveChatConfig()
    }

    /**
     * 显示好友详情（使用 FriendDetailResponse 对象）
     */
    fun showFriendDetail(data: FriendDetailResponse) {
        val avatarUrl = data.user.avatar.takeIf { it.isNotEmpty() }?.let { avatar ->
                if (avatar.startsWith("http")) avatar
                else AppConfig.currentDomain + avatar
            } ?: ""

        AvatarUtils.loadAvatarMedium(
            binding.ivUserAvatar,
            avatarUrl,
            R.drawable.icon_default_tx
        )

        // The remark comes from the friend part of the response and the nickname from the user
        // part.
        binding.tvUserName.text = data.friend.remark.takeIf { it.isNotEmpty() } ?: data.user.nickname

        // 设置开关状态（防止触发监听器）
        isUpdatingUI = true
        // The flags arrive as ints, and only 1 turns a switch on, so 0 or any other value leaves
        // it off.
        binding.sbMute.isChecked = data.friend.is_not_disturb == 1
        binding.sbPin.isChecked = data.friend.is_top == 1
        isUpdatingUI = false

        // 保存到本地配置
        saveChatConfig()
    }

    /**
     * 保存界面配置到本地（用于快速加载）
     */
    private fun saveChatConfig() {
        friendData?.let {
            // Values come from friendData rather than the switches, so the cache matches the last
            // server response and not a toggle that has not been confirmed.
            ChatSetConfig.saveFriendChatConfig(
                userId,
                it.friend.remark,
                it.friend.is_top == 1,
                it.friend.is_not_disturb == 1,
                it.user.nickname,
                it.user.avatar,
            )
        }
    }

    /**
     * 查看信息
     */
    private fun lookInfo() {
        val intent = Intent(this, FriendCardActivity::class.java).apply {
            putExtra("user_id", userId)
        }
        startActivity(intent)
    }

    /**
     * 消息免打扰
     */
    private fun setMute(isMuted: Boolean) {
        friendData?.let {
            lifecycleScope.launch {
                showLoading(this@PrivateChatSetActivity)
                // Sends the unchanged remark, the pin switch's current state and the new mute
                // value together.
                UserViewModel.updateFriendInfo(
                    userId,
                    it.friend.remark,
                    binding.sbPin.isChecked,
                    isMuted
                ).collect { result ->
                    dismissLoading(this@PrivateChatSetActivity)
                    // The refetch replaces friendData and redraws both switches from the server
                    // state.
                    result.onSuccess {
                        // 重新获取最新数据以同步状态
                        getFriendDetail()
                    }.onFailed { error ->
                        AppToast.show(error.msg ?: "设置失败")
                        // 失败时恢复开关状态（防止触发监听器）
                        isUpdatingUI = true
                        // Puts back the previous value with the flag raised, so this revert does
                        // not fire another update request.
                        binding.sbMute.isChecked = !isMuted
                        isUpdatingUI = false
                    }
                }
            }
        } ?: run {
            // Reached when the switch is tapped before the first fetch has filled friendData.
            AppToast.show("数据加载中，请稍后再试")
            // 恢复开关状态
            isUpdatingUI = true
            binding.sbMute.isChecked = !isMuted
            isUpdatingUI = false
        }
    }

    /**
     * 置顶聊天
     */
    private fun setTop(isPinned: Boolean) {
        friendData?.let {
            lifecycleScope.launch {
                showLoading(this@PrivateChatSetActivity)
                // Same flow as setMute, but the new pin value is paired with the mute switch's
                // current state.
                UserViewModel.updateFriendInfo(
                    userId,
                    it.friend.remark,
                    isPinned,
                    binding.sbMute.isChecked
                ).collect { result ->
                    dismissLoading(this@PrivateChatSetActivity)
                    result.onSuccess {
                        // 重新获取最新数据以同步状态
                        getFriendDetail()
                    }.onFailed { error ->
                        AppToast.show(error.msg ?: "设置失败")
                        // 失败时恢复开关状态（防止触发监听器）
                        isUpdatingUI = true
                        // Reverts only the pin switch; the mute switch was not changed by this
                        // request.
                        binding.sbPin.isChecked = !isPinned
                        isUpdatingUI = false
                    }
                }
            }
        } ?: run {
            AppToast.show("数据加载中，请稍后再试")
            // 恢复开关状态
            isUpdatingUI = true
            binding.sbPin.isChecked = !isPinned
            isUpdatingUI = false
        }
    }

    /**
     * 举报
     */
    private fun reportUser() {
        // TODO: 实现举报功能
    }

    /**
     * 获取好友完整信息（包括配置）
     */
    fun getFriendDetail() {
        // Guards both the first load from initData and the refetches after each successful update.
        if (userId.isEmpty()) {
            AppToast.show("用户ID不能为空")
            finish()
            return
        }

        lifecycleScope.launch {
            // On failure only a toast is shown; friendData and the switches keep their earlier
            // values, cached or fetched.
            UserViewModel.getFriendDetail(userId).collect { result ->
                result.onSuccess { data ->
                    // 保存到 PrivateChatSetActivity 的变量中
                    this@PrivateChatSetActivity.friendData = data

                    showFriendDetail(data)
                }.onFailed { error ->
                    AppToast.show(error.msg ?: "获取好友信息失败")
                }
            }
        }
    }
}
