/*
 * Group-chat screen built on ChatActivity that adds a bulletin bar above the message list, a
 * read-only mode for users who have left the group, and a title taken from the group's remark or
 * name. initData reads the quit flag, loads the latest bulletin through GroupViewModel and then
 * subscribes to live bulletins from ChatViewModel. Both sources write latestBulletin and call
 * updateBulletinDisplay, which shows the bar and anchors rvMessages below it; hideBulletinDisplay
 * anchors it below the title bar instead. isExitedGroup is shared state that blocks sending, image
 * paste and mute-driven input changes.
 */
package com.jalrozo.app.ui.chat.group

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.R
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chatPageSet.group.GroupSetActivity
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.MessageUrlUtils
import ex.ss.lib.base.extension.compoundDrawable
import kotlinx.coroutines.launch

//群聊
class GroupChatActivity : ChatActivity() {

    private val TAG = "GroupChatActivity"
    /**
     * Last known bulletin text, written by both the initial load and the live observer, so
     * whichever arrives later is shown; null means no bulletin and keeps the bar hidden.
     */
    private var latestBulletin: String? = null
    //是否已退出群聊
    private var isExitedGroup = false
    // 定义一个 Launcher 用于接收 GroupSetActivity 的返回结果
    private val groupSettingsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            // Only RESULT_OK results reach here: a true "exited_group" extra closes the chat, and
            // any other result refreshes the title from the remark and name extras.
            if (data?.getBooleanExtra("exited_group", false) == true) {
                // 用户在 GroupSet 中退出了群聊，这里直接关闭当前聊天页
                finish()
            } else {
                updateTitleFromResult(result.data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun initData() {
        super.initData()
        // Only the integer value 1 counts as having left; a missing extra defaults to 0, which
        // leaves the group fully usable.
        isExitedGroup = intent.getIntExtra("is_quit", 0) == 1
        if (isExitedGroup) {
            updateInputAreaForExitedGroup()
        }
        // 加载最新群公告
        loadLatestBulletin()
        // 开始监听群公告消息
        setupBulletinMessageObserver()

    }

    /**
     * 加载最新的群公告
     */
    private fun loadLatestBulletin() {
        // 检查群ID是否有效
        if (chatInfo.chatId.isEmpty()) {
            // An empty chatId hides the bar and skips the request entirely.
            hideBulletinDisplay()
            return
        }

        lifecycleScope.launch {
            try {
                // Every emitted result is handled: a non-null bulletin shows the bar, while a null
                // bulletin, a failed result or a thrown exception all fall back to a hidden bar.
                GroupViewModel.getLastBulletin(chatInfo.chatId).collect { result ->
                    result
                        .onSuccess { groupBulletin ->
                            if (groupBulletin != null) {
                                // 有最新公告，显示在顶部
                                latestBulletin = groupBulletin.content.text
                                updateBulletinDisplay()
                            } else {
                                // 没有公告，隐藏顶部显示
                                hideBulletinDisplay()
                            }
                        }
                        .onFailed { exception ->
                            // 加载失败时隐藏顶部公告显示
                            hideBulletinDisplay()
                        }
                }
            } catch (e: Exception) {
                // 异常情况下也隐藏公告显示
                hideBulletinDisplay()
            }
        }
    }

    /**
     * 设置群公告消息监听器
     */
    private fun setupBulletinMessageObserver() {
        // 监听群公告消息
        ChatViewModel.groupBulletinLiveData.observe(this) { pair ->
            val (msgChatId, message) = pair

            // 检查是否是当前群聊的消息
            if (isSameChat(msgChatId)) {

                // 解析群公告消息内容
                val messageContent = message.content
                // The "text" entry is converted with toString; a message with missing or empty
                // text is ignored, so the current bar stays as it is rather than being hidden.
                val bulletinText = messageContent?.get("text")?.toString()

                if (!bulletinText.isNullOrEmpty()) {
                    // 更新最新公告显示
                    latestBulletin = bulletinText
                    updateBulletinDisplay()
                }
            }
        }
    }

    /**
     * 检查消息是否属于当前群聊
     */
    private fun isSameChat(msgChatId: String): Boolean {
        //精确匹配chatId
        if (chatInfo.chatId == msgChatId) return true
        //对于群聊，如果groupId匹配
        if (chatInfo.isGroup() && chatInfo.groupId.isNotEmpty()) {
            // For a group with a non-empty groupId, a message keyed by groupId is also accepted,
            // besides an exact chatId match.
            if (chatInfo.groupId == msgChatId) return true
            // 如果我们的chatId为空，但是groupId匹配
            if (chatInfo.chatId.isEmpty() && chatInfo.groupId == msgChatId) {
                return true
            }
        }
        return false
    }

    /**
     * 更新群公告显示
     */
    fun updateBulletinDisplay() {
        // Copied into a local value so the null check smart-casts for the rest of the method.
        val bulletin = latestBulletin
        if (bulletin == null) {
            hideBulletinDisplay()
            return
        }

        if (bulletin.isNotEmpty()) {
            val llBulletinContainer = binding.llBulletinContainer
            val tvBulletinContent = binding.tvBulletinContent
            val ivBulletinClose = binding.ivBulletinClose

            // 视图空检查
            if (llBulletinContainer == null) {
                return
            }

            if (tvBulletinContent == null) {
                return
            }

            // The container's own click listener is cleared, and MessageUrlUtils renders the
            // bulletin text into the bar.
            llBulletinContainer.visibility = View.VISIBLE
            llBulletinContainer.post {
            }

            llBulletinContainer.setOnClickListener(null)
            MessageUrlUtils.processBulletinTopBar(tvBulletinContent, bulletin)

            // 设置关闭按钮点击事件
            ivBulletinClose?.setOnClickListener {
                // Closing only hides the bar and leaves latestBulletin set, so the next live
                // bulletin for this chat shows the bar again.
                hideBulletinDisplay()
            }

            // 调整RecyclerView的约束，确保它从公告容器下方开始
            adjustRecyclerViewConstraints(true)

        } else {
            hideBulletinDisplay()
        }
    }

    /**
     * 隐藏群公告显示
     */
    fun hideBulletinDisplay() {
        val llBulletinContainer = binding.llBulletinContainer
        llBulletinContainer.visibility = View.GONE
        // 调整RecyclerView的约束，使其从标题栏下方开始
        adjustRecyclerViewConstraints(false)
    }

    /**
     * 调整RecyclerView的约束
     */
    private fun adjustRecyclerViewConstraints(hasBulletin: Boolean) {
        // The cast requires rvMessages to sit inside a RelativeLayout. The old BELOW rule is
        // removed before the new anchor is added, and the params are reassigned and a layout is
        // requested so the change takes effect.
        val params = binding.rvMessages.layoutParams as RelativeLayout.LayoutParams

        if (hasBulletin) {
            // 有群公告时，RecyclerView应该从群公告容器下方开始
            params.removeRule(RelativeLayout.BELOW)
            params.addRule(RelativeLayout.BELOW, R.id.llBulletinContainer)
        } else {
            // 没有群公告时，RecyclerView应该从标题栏下方开始
            params.removeRule(RelativeLayout.BELOW)
            params.addRule(RelativeLayout.BELOW, R.id.account_top_bar)
        }

        binding.rvMessages.layoutParams = params
        binding.rvMessages.requestLayout()
    }

    // 重写父类的updateInputMuteStatus来适配群聊
    override fun updateInputMuteStatus(
        isMuted: Boolean,
        isPersonalMuted: Boolean,
    ) {
        // Once the user has left, mute updates from the parent cannot re-enable input; the exited
        // UI is reapplied instead.
        if (isExitedGroup) {
            // 如果已退出群聊，保持退出状态的UI
            updateInputAreaForExitedGroup()
            return
        }
        super.updateInputMuteStatus(isMuted, isPersonalMuted)
    }

    // 重写图片粘贴处理方法
    override fun handleImagePaste() {
        if (isExitedGroup) {
            // 如果已退出群聊，不允许发送图片
            AppToast.show("您已不在该群聊，无法发送消息")
            return
        }
        // 调用父类的图片粘贴逻辑
        super.handleImagePaste()
    }

    /**
     * Disables the input container and its controls and fades the buttons to half opacity; the
     * text field is disabled and shows a centered hint rather than being faded.
     */
    private fun updateInputAreaForExitedGroup() {
        binding.clInput.isEnabled = false
        binding.etInput.isEnabled = false
        binding.etInput.hint = "您已不在该群聊"
        binding.etInput.gravity = Gravity.CENTER
        binding.ivVoice.isEnabled = false
        // 禁止表情按钮
        binding.ivEmoji.isEnabled = false
        // 禁止加号按钮
        binding.ivAdd.isEnabled = false
        // 禁止语音输入
        binding.btnVoiceInput.isEnabled = false

        // 视觉反馈：降低透明度
        binding.ivVoice.alpha = 0.5f
        binding.ivEmoji.alpha = 0.5f
        binding.ivAdd.alpha = 0.5f
        binding.btnVoiceInput.alpha = 0.5f
    }

    // 重写发送消息方法
    override fun sendMessage() {
        // Blocks sending with a toast when the user has left; otherwise the parent's send logic
        // runs unchanged.
        if (isExitedGroup) {
            // 如果已退出群聊，不允许发送消息
            AppToast.show("您已不在该群聊，无法发送消息")
            return
        }

        // 调用父类的发送消息逻辑
        super.sendMessage()
    }

    override fun initTitleBar() {
        val includeTitleBar = binding.includeTitleBar
        // 设置群名称
        includeTitleBar.tvTitle.text = chatInfo.chatName
        // 返回按钮
        includeTitleBar.tvBack.setOnClickListener { finish() }

        // 群聊菜单按钮（跳转到群设置）
        includeTitleBar.tvMenu.compoundDrawable(R.drawable.icon_chat_more)
        includeTitleBar.tvMenu.setOnClickListener {
            // Group id, name, member count and chat id are passed to the settings screen. It is
            // started through groupSettingsLauncher so that its result comes back to the callback
            // above.
            val intent = Intent(this, GroupSetActivity::class.java).apply {
                putExtra("group_id", chatInfo.groupId)
                putExtra("group_name", chatInfo.chatName)
                putExtra("member_count", chatInfo.memberCount)
                putExtra("chat_id", chatInfo.chatId)
            }
            groupSettingsLauncher.launch(intent) // 使用Launcher启动
        }

        // 通过API获取群信息来获取最新的群名称和备注
        loadGroupInfoAndUpdateTitle()
    }

    /**
     * 加载群信息并更新标题
     */
    private fun loadGroupInfoAndUpdateTitle() {
        // 检查群ID是否有效
        if (chatInfo.groupId.isEmpty()) {
            // Without a groupId no request is made and the title stays as chatName.
            return
        }

        // 通过API获取群信息
        lifecycleScope.launch {
            try {
                GroupViewModel.getGroupInfo(chatInfo.groupId).collect { result ->
                    result
                        .onSuccess { groupInfo ->
                            // 获取到群信息后，更新标题
                            val displayTitle = getDisplayTitle(groupInfo.remark, groupInfo.name)
                            // 通过API获取群备注和群名称更新标题
                            updateTitle(displayTitle)
                        }
                        .onFailed { exception ->
                            // API调用失败时，使用聊天列表中的备用数据
                            updateTitle(chatInfo.chatName)
                        }
                }
            } catch (e: Exception) {
                // 异常时使用聊天列表中的备用数据
                updateTitle(chatInfo.chatName)
            }
        }
    }

    /**
     * 获取显示标题（优先级：备注 > 群名 > 默认名称）
     */
    private fun getDisplayTitle(remark: String?, groupName: String?): String {
        // Blank values are skipped and kept values are trimmed. Examples: remark "  Team ", name
        // "Dev" gives "Team"; remark "  ", name " Dev" gives "Dev"; both null gives
        // chatInfo.chatName.
        return when {
            // 优先显示备注
            !remark.isNullOrBlank() -> remark.trim()
            // 其次显示群名
            !groupName.isNullOrBlank() -> groupName.trim()
            // 最后使用聊天列表中的默认名称
            else -> chatInfo.chatName
        }
    }

    /**
     * 更新标题显示
     */
    private fun updateTitle(title: String) {
        binding.includeTitleBar.tvTitle.text = title
    }

    /**
     * 从群设置页面返回时更新标题
     */
    private fun updateTitleFromResult(data: Intent?) {
        if (data == null) {
            return
        }

        // If the settings screen returns neither extra, the title falls back to chatInfo.chatName,
        // not to the title currently shown.
        val updatedRemark = data.getStringExtra("updated_group_remark")
        val updatedName = data.getStringExtra("updated_group_name")

        val displayTitle = getDisplayTitle(updatedRemark, updatedName)
        updateTitle(displayTitle)
    }

    override fun markChatRead() {
        super.markChatRead()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
