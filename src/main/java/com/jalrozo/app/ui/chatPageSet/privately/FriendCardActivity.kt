/*
 * Shows the profile card of the user whose id arrives in the user_id extra, and offers actions
 * that depend on that user's relationship to the viewer. In initData the activity first subscribes
 * to the shared UserViewModel.userShowInfoLiveData and then requests the profile. Each value that
 * reaches the observer is stored in userInfo and drawn by updateUI. The bottom button, title menu
 * and remark editor all read userInfo when tapped, so they do nothing until a profile has arrived.
 * Friend actions (private chat, remark change, deletion) and friend requests each collect a
 * UserViewModel flow in lifecycleScope between showLoading and dismissLoading.
 */
package com.jalrozo.app.ui.chatPageSet.privately

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.ChatSetConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.data.UserInfo
import com.jalrozo.app.databinding.ActivityFriendCardBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.ImagePreviewActivity
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.ui.main.MainActivity
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.AvatarUtils
import ex.ss.lib.base.extension.ViewBindingDelegate
import kotlinx.coroutines.launch

/**
 * 好友名片页
 * 用于显示好友详细信息和个人名片
 */
class FriendCardActivity : BasicActivity<ActivityFriendCardBinding>() {
    // ViewBinding
    override val binding: ActivityFriendCardBinding by ViewBindingDelegate(
        { this },
        { lifecycle },
        ActivityFriendCardBinding::inflate
    )

    // 用户ID（从Intent获取）
    private val userId: String by lazy {
        // Falls back to an empty string when the extra is missing, and every request and the self
        // check then use that empty id.
        intent.getStringExtra("user_id") ?: ""
    }

    // 当前用户信息
    private var userInfo: UserInfo? = null

    /**
     * 初始化视图
     */
    override fun initView() {
        val titleBinding = binding.includeTitleBar
        titleBinding.tvTitle.text = "个人名片"
        titleBinding.tvBack.setOnClickListener { finish() }

        // 菜单按钮（仅好友显示）
        titleBinding.tvMenu.setOnClickListener {
            // userInfo is null until the first profile arrives, so taps before then are ignored;
            // updateUI also hides this menu for non-friends.
            if (userInfo?.is_friend == 1) {
                showFriendMenu()
            }
        }

        // 底部按钮点击
        binding.ivAddButton.setOnClickListener {
            handleButtonClick()
        }

        // 复制XZZL号
        binding.ivCopyCode.setOnClickListener {
            // Copies the raw code field. When code is empty the label shows the mobile number
            // instead, but that fallback is never what gets copied.
            userInfo?.code?.let { code ->
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("code", code)
                clipboard.setPrimaryClip(clip)
                AppToast.show("已复制XZZL号")
            }
        }
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        observeData()
        getUserInfo()
    }

    /**
     * 观察数据变化
     */
    private fun observeData() {
        // 监听用户信息更新
        val heldInfo = UserViewModel.userShowInfoLiveData.value
        UserViewModel.userShowInfoLiveData.observe(this) { info ->
            if (heldInfo != null && info === heldInfo) return@observe
            // Stored before drawing so the click handlers see the newest profile. A null emission
            // clears it, which disables the button and menu actions while the last drawn values
            // stay on screen.
            userInfo = info
            // The observer is attached before getUserInfo runs so the response from that fetch is
            // not missed; because the LiveData is shared, a value already held when observing
            // starts is skipped, since it may belong to another user.
            info?.let { updateUI(it) }
        }
    }



    /**
     * Only drives the loading indicator and failure handling; the fetched profile itself is
     * expected to reach updateUI through the observer in observeData. Also called after a remark
     * change to refresh the card.
     */
    private fun getUserInfo() {
        lifecycleScope.launch {
            showLoading(this@FriendCardActivity)
            UserViewModel.getUserShowInfo(userId).collect { response ->
                dismissLoading(this@FriendCardActivity)

                // A failed profile load closes the card instead of leaving an empty page.
                response.onFailed {
                    finish()
                }
            }
        }
    }



    /**
     * 更新UI显示
     */
    private fun updateUI(info: UserInfo) {
        val binding = this.binding

        // 计算完整的头像URL
        val fullAvatarUrl = when {
            // A value starting with http, which also matches https, is used unchanged. Any other
            // non-empty value is appended to AppConfig.currentDomain with no separator added. An
            // empty avatar yields an empty string, which is passed along with the icon_default_tx
            // fallback.
            info.avatar.isNotEmpty() -> {
                if (info.avatar.startsWith("http")) {
                    info.avatar
                } else {
                    AppConfig.currentDomain + info.avatar
                }
            }
            else -> ""
        }

        // 加载头像
        AvatarUtils.loadAvatarSquare(binding.ivUserAvatar, fullAvatarUrl, R.drawable.icon_default_tx)

        // 头像点击放大
        binding.ivUserAvatar.setOnClickListener {
            // The listener is replaced on every updateUI call, so it captures the latest URL; with
            // no avatar a tap does nothing.
            if (fullAvatarUrl.isNotEmpty()) {
                val intent = Intent(this, ImagePreviewActivity::class.java)
                intent.putExtra("image_path", fullAvatarUrl)
                startActivity(intent)
            }
        }

        // 昵称
        binding.tvUserName.text = info.nickname

        // XZZL号（后台字段 code，如果没有就显示手机号）
        binding.tvUserId.text = info.code.ifEmpty { info.mobile }

        // 备注（后台字段 remark）
        binding.tvUserRemark.text = info.remark.ifEmpty { "" }

        // 地区（后台字段 province、city、district）
        val region = buildString {
            // Parts are joined with single spaces and empty parts are skipped. Province P, an
            // empty city and district D give "P D". If all three are empty the result is "", which
            // is shown as 未设置.
            if (info.province.isNotEmpty()) append(info.province)
            if (info.city.isNotEmpty()) {
                if (isNotEmpty()) append(" ")
                append(info.city)
            }
            if (info.district.isNotEmpty()) {
                if (isNotEmpty()) append(" ")
                append(info.district)
            }
        }
        binding.tvUserRegion.text = region.ifEmpty { "未设置" }

        // 更新按钮状态
        updateButtonState(info)

        // 编辑备注按钮（仅好友显示）
        binding.ivEditRemark.setOnClickListener {
            // Reads userInfo at tap time rather than the info captured here, so the dialog starts
            // from the most recent remark.
            if (userInfo?.is_friend == 1) {
                showEditRemarkDialog(userInfo?.remark ?: "")
            }
        }

        // 右上角删除按钮（仅好友显示）
        val titleBinding = binding.includeTitleBar
        // For non-friends the else branch clears the icon and hides the view, so a card redrawn
        // after the friendship ends does not keep the delete menu.
        if (info.is_friend == 1) {
            val drawable = ContextCompat.getDrawable(binding.includeTitleBar.tvMenu.context, R.drawable.icon_delete_f)
            drawable?.let {
                // 设置图标大小为24dp
                val size = (24 * binding.includeTitleBar.tvMenu.context.resources.displayMetrics.density).toInt()
                // setCompoundDrawables draws with the drawable's own bounds, which is why they are
                // set explicitly. At a density of 2.75 the 24dp icon becomes 66 px, and toInt
                // drops any fraction.
                it.setBounds(0, 0, size, size)
                titleBinding.tvMenu.setCompoundDrawables(it, null, null, null)
            }
            titleBinding.tvMenu.visibility = View.VISIBLE
        } else {
            titleBinding.tvMenu.setCompoundDrawables(null, null, null, null)
            titleBinding.tvMenu.visibility = View.GONE
        }
    }

    /**
     * 更新按钮状态
     */
    private fun updateButtonState(info: UserInfo) {
        // 检查是否是自己的名片
        val currentUser = UserConfig.getUser()
        // With no logged-in user the comparison is against an empty string, so a card opened
        // without a user_id extra also counts as self.
        val isSelf = userId == (currentUser?.id ?: "")

        val button = binding.ivAddButton

        if (isSelf) {
            // 自己的名片，按钮不可用
            button.text = "本人名片"
            // Only the disabled state is set here; the background and text colour stay as the
            // layout or an earlier call left them. The other two branches apply the same enabled
            // style and differ only in label.
            button.isEnabled = false
        } else if (info.is_friend == 1) {
            // 已是好友，显示发消息按钮
            button.text = "发消息"
            button.isEnabled = true
            button.setBackgroundResource(R.drawable.shape_button_enabled)
            button.setTextColor(ContextCompat.getColor(button.context, R.color.white))
        } else {
            // 非好友，显示添加好友按钮
            button.text = "添加好友"
            button.isEnabled = true
            button.setBackgroundResource(R.drawable.shape_button_enabled)
            button.setTextColor(ContextCompat.getColor(button.context, R.color.white))
        }

        // Set after the branches so the button shows in every case once a profile has been drawn.
        button.visibility = View.VISIBLE
    }

    /**
     * 处理按钮点击
     */
    private fun handleButtonClick() {
        val currentUser = UserConfig.getUser()
        // Checked again because the button is only disabled for self after updateUI has run.
        val isSelf = userId == (currentUser?.id ?: "")

        // 自己的名片不能操作
        if (isSelf) {
            return
        }

        // Taps before the first profile arrives are ignored.
        val info = userInfo ?: return

        if (info.is_friend == 1) {
            // 已是好友，发起私聊
            startPrivateChat()
        } else {
            // 非好友，添加好友
            addFriend()
        }
    }

    /**
     * 发起私聊
     */
    private fun startPrivateChat() {
        // 先从已有好友列表中查找（包括 chat_id）
        val friendList = UserViewModel.friendListLiveData.value
        // The cached friend list is checked first because the chat screen needs the friend entry's
        // chat_id.
        val friend = friendList?.find { it.friend_user_id == userId }

        if (friend != null) {
            // 直接使用好友信息
            val intent = Intent(this, ChatActivity::class.java).apply {
                putExtra("user_id", friend.friend_user_id)
                putExtra("chat_id", friend.chat_id)
                putExtra("chat_name", friend.getDisplayName())
                putExtra("chat_type", ChatType.PRIVATE.value)
                putExtra("chat_user_id", friend.friend_user_id)
                // Follows the same avatar rule as updateUI: values starting with http pass
                // through, others get AppConfig.currentDomain prefixed, and an empty value stays
                // empty.
                putExtra("user_avatar", if (friend.avatar.isNotEmpty()) {
                    if (friend.avatar.startsWith("http")) friend.avatar else AppConfig.currentDomain + friend.avatar
                } else "")
            }
            startActivity(intent)
        } else {
            // 没有好友信息，从服务器获取
            lifecycleScope.launch {
                showLoading(this@FriendCardActivity)
                // Used when the cached list lacks this user: the list is reloaded, then looked up
                // again.
                UserViewModel.getFriendList().collect { response ->
                    dismissLoading(this@FriendCardActivity)
                    response.onSuccess {
                        // 成功后再次调用
                        if (UserViewModel.friendListLiveData.value?.any { f -> f.friend_user_id == userId } == true) {
                            // The recursive call comes only after confirming that the reloaded
                            // list contains userId, so it takes the direct branch rather than
                            // fetching again. A missing entry and a failed request show the same
                            // toast.
                            startPrivateChat()
                        } else {
                            AppToast.show("获取聊天信息失败")
                        }
                    }.onFailed {
                        AppToast.show("获取聊天信息失败")
                    }
                }
            }
        }
    }

    /**
     * 添加好友
     */
    private fun addFriend() {
        // 检查群管理设置
        if (ChatSetConfig.getCurrentGroupFriendRestriction() == 1) {
            // The restriction is checked before any request, so no loading indicator appears when
            // adding is blocked.
            AppToast.show("群管理设置了群内禁止添加好友")
            return
        }

        lifecycleScope.launch {
            showLoading(this@FriendCardActivity)
            val hello = "通过用户分享卡片邀请"
            // The greeting sent with the request is fixed text, not user input. Only success is
            // handled; a failed request just dismisses the loading indicator.
            UserViewModel.applyFriend(userId, hello).collect { response ->
                dismissLoading(this@FriendCardActivity)
                response.onSuccess {
                    AppToast.show("好友申请已发送")
                }
            }
        }
    }

    /**
     * 显示好友操作菜单
     */
    private fun showFriendMenu() {
        // Reachable only from the title menu, whose click handler requires is_friend == 1.
        val config = BaseConfirmDialog.DialogConfig(
            title = "删除好友",
            message = "确定要删除该好友吗？",
            confirmText = "删除",
            onConfirm = {
                deleteFriend()
            }
        )
        BaseConfirmDialog.show(supportFragmentManager, config)
    }

    /**
     * 显示修改备注对话框
     */
    private fun showEditRemarkDialog(currentRemark: String) {
        // On confirm, the entered text is sent as the new remark. maxLength 20 is handed to the
        // dialog along with the hint.
        val config = BaseConfirmDialog.DialogConfig(
            title = "修改备注",
            message = "",
            cancelText = "取消",
            confirmText = "确定",
            showEditText = true,
            editTextHint = "请输入备注",
            maxLength = 20,
            onConfirm = { newRemark ->
                updateFriendRemark(newRemark)
            },
            onCancel = {
            }
        )
        BaseConfirmDialog.show(supportFragmentManager, config)
    }

    /**
     * 更新好友备注
     */
    private fun updateFriendRemark(remark: String) {
        lifecycleScope.launch {
            showLoading(this@FriendCardActivity)
            // On success the card is refreshed through getUserInfo; on failure the server message
            // is shown, or 修改失败 when it is null.
            UserViewModel.updateFriendInfo(userId, remark, null, null).collect { response ->
                dismissLoading(this@FriendCardActivity)
                response.onSuccess {
                    // 重新获取用户信息
                    getUserInfo()
                }.onFailed {
                    AppToast.show(it.msg ?: "修改失败")
                }
            }
        }
    }

    /**
     * 删除好友
     */
    private fun deleteFriend() {
        lifecycleScope.launch {
            showLoading(this@FriendCardActivity)
            // On success the main screen is opened and this card finished, because its friend-only
            // actions no longer apply. Failure is silent apart from dismissing the loading
            // indicator.
            UserViewModel.deleteFriend(userId).collect { response ->
                dismissLoading(this@FriendCardActivity)
                response.onSuccess {
                    // 好友删除成功，跳转到主页
                    val intent = Intent(this@FriendCardActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }.onFailed {
                }
            }
        }
    }
}
