/*
 * Reads the user_data JSON once, lazily, into userData, and initData finishes the activity if it
 * is missing. initData fills in the card and sets the main button's label by whether the user is
 * oneself, a friend or neither. handleButtonClick makes the same decision again to pick the
 * action. Friends go straight to a private chat, users who need no verification are added at once,
 * and anyone else gets a dialog asking for a request message before applyFriend runs.
 */
package com.jalrozo.app.ui.scan

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.data.UserQrCodeData
import com.jalrozo.app.databinding.ActivityScanResultBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.AvatarUtils
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 扫描用户二维码后的名片页：ScanQRCodeActivity 以 user_data（用户数据的 JSON）打开它。
 * 本人名片不可操作，好友可直接发消息，其他人可添加好友。
 */
class ScanResultActivity : BasicActivity<ActivityScanResultBinding>() {

    override val binding: ActivityScanResultBinding by viewBinding()

    private val userData: UserQrCodeData? by lazy {
        // Parsed only on first access; a missing extra gives null.
        intent.getStringExtra("user_data")?.let { Gson().fromJson(it, UserQrCodeData::class.java) }
    }

    override fun initView() {
        binding.includeTitleBar.tvTitle.text = "个人名片"
        binding.includeTitleBar.tvBack.setOnClickListener { finish() }

        binding.ivCopyCode.setOnClickListener {
            // A user without a code copies nothing and shows no toast.
            userData?.code?.let { code ->
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("code", code))
                AppToast.show("已复制XZZL号")
            }
        }

        binding.btnAddFriend.setOnClickListener {
            handleButtonClick()
        }
    }

    override fun initData() {
        val user = userData ?: run {
            finish()
            return
        }
        val avatarUrl = when {
            // An empty avatar passes an empty URL. URLs starting with http are used as they are;
            // other paths are prefixed with the current domain.
            user.avatar.isEmpty() -> ""
            user.avatar.startsWith("http") -> user.avatar
            else -> AppConfig.currentDomain + user.avatar
        }
        AvatarUtils.loadAvatarSquare(binding.ivUserAvatar, avatarUrl, R.drawable.icon_default_tx)

        // The remark wins over the nickname, and an empty remark shows the nickname.
        binding.includeTitleBar.tvTitle.text = user.remark.ifEmpty { user.nickname }
        binding.tvUserId.text = "XZZL号：${user.code}"
        binding.tvUserMobile.text = user.mobile
        // Empty parts are dropped, so a province and district with no city are joined by a single
        // space.
        val region = listOf(user.province, user.city, user.district).filter { it.isNotEmpty() }.joinToString(" ")
        binding.tvUserRegion.text = region.ifEmpty { "未设置" }
        binding.tvUserSign.text = user.personality_sign

        updateButtonState(user)
    }

    /**
     * With no logged-in user, the id is compared with the empty string.
     */
    private fun isSelf(user: UserQrCodeData): Boolean = user.id == (UserConfig.getUser()?.id ?: "")

    private fun updateButtonState(user: UserQrCodeData) {
        val button = binding.btnAddFriend
        when {
            isSelf(user) -> {
                button.text = "本人名片"
                button.isEnabled = false
            }
            user.is_friend == 1 -> {
                button.text = "发消息"
                button.isEnabled = true
            }
            else -> {
                button.text = getString(R.string.add_friend)
                button.isEnabled = true
            }
        }
    }

    private fun handleButtonClick() {
        val user = userData ?: return
        when {
            // This guard mirrors the disabled state of the button for one's own card.
            isSelf(user) -> return
            user.is_friend == 1 -> startPrivateChat(user)
            // 不需要验证，直接添加
            user.is_friend_auth == 0 -> addFriend(user, "")
            else -> showAddFriendDialog(user)
        }
    }

    private fun startPrivateChat(user: UserQrCodeData) {
        // The cached friend list has the chat id when the scan payload does not.
        val friend = UserViewModel.friendListLiveData.value?.find { it.friend_user_id == user.id }
        val intent = Intent(this, ChatActivity::class.java).apply {
            putExtra("user_id", user.id)
            putExtra("chat_id", friend?.chat_id ?: user.chat_id)
            // The display name also prefers the cached friend entry over the scan data.
            putExtra("chat_name", friend?.getDisplayName() ?: user.remark.ifEmpty { user.nickname })
            putExtra("chat_type", ChatType.PRIVATE.value)
            putExtra("chat_user_id", user.id)
            putExtra("user_avatar", when {
                user.avatar.isEmpty() -> ""
                user.avatar.startsWith("http") -> user.avatar
                else -> AppConfig.currentDomain + user.avatar
            })
        }
        startActivity(intent)
        // Finishes, so going back from the chat skips this card.
        finish()
    }

    private fun showAddFriendDialog(user: UserQrCodeData) {
        BaseConfirmDialog.show(
            supportFragmentManager, BaseConfirmDialog.DialogConfig(
                title = "添加好友",
                cancelText = "取消",
                confirmText = "发送",
                showInput = true,
                hintText = "请输入内容",
                inputMaxLength = 50,
                onConfirmWithInput = { inputText ->
                    if (inputText.isNotEmpty()) {
                        addFriend(user, inputText)
                    } else {
                        AppToast.show("请输入内容")
                    }
                }
            )
        )
    }

    private fun addFriend(user: UserQrCodeData, content: String) {
        lifecycleScope.launch {
            showLoading()
            UserViewModel.applyFriend(user.id, content).collect { result ->
                dismissLoading()
                result.onSuccess {
                    // An is_friend_auth of 0 means the friend was added directly; any other value
                    // means a request was sent.
                    AppToast.show(if (user.is_friend_auth == 0) "添加成功" else "好友申请已发送")
                    // Finishes only on success; on failure the card stays open for another try.
                    finish()
                }.onFailed { failed ->
                    AppToast.show(failed.msg ?: "发送好友申请失败")
                }
            }
        }
    }
}
