/*
 * Shows a group's card. initView first fills the avatar and name from the Intent extras "avatar"
 * and "group_name" and wires the buttons. initData then fetches the card through GroupViewModel
 * and replaces those values with the server's name, member count and avatar, and it sets the
 * button label by membership. Pressing the button fetches the card again instead of reading
 * alreadyInGroup. A joined group opens GroupChatActivity, and a group not yet joined opens a
 * dialog whose text applyToJoinGroup sends. Each request reads "group_id" from the Intent, with an
 * empty string as fallback, and runs in lifecycleScope.
 */
package com.jalrozo.app.ui.group

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.databinding.ActivityGroupCardBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.ChatMessageTypeUtil
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 群名片页面
 * 通过接口获取群详细信息，支持进入群聊或申请加入
 */
class GroupCardActivity : BasicActivity<ActivityGroupCardBinding>() {
    override val binding by viewBinding(ActivityGroupCardBinding::inflate)
    /**
     * Written only by initData from the fetched card and used there to pick the button label; the
     * click handler decides membership from a fresh request.
     */
    var alreadyInGroup = false

    override fun initView() {
        // 标题设置
        binding.includeTitleBar.tvTitle.text = "群名片"
        binding.includeTitleBar.tvBack.setOnClickListener {
            finish()
        }

        // 先显示从Intent带过来的临时数据
        val avatar = intent.getStringExtra("avatar") ?: ""
        // A missing extra becomes an empty string, so the views still show placeholders until
        // initData overwrites them.
        val groupName = intent.getStringExtra("group_name") ?: ""
        binding.ivUserAvatar.apply {
            visibility = View.VISIBLE
            ChatMessageTypeUtil.ImageUtil.loadWeChatStyleImage(avatar, this)
        }
        binding.ivName.text = groupName

        // 设置加入按钮点击事件
        binding.ivAddButton.setOnClickListener {
            handleAddButtonClick()
        }
    }

    /**
     * 处理添加按钮点击事件
     */
    private fun handleAddButtonClick() {
        // The id is read again at click time; an empty id is still passed to the request.
        val groupId = intent.getStringExtra("group_id") ?: ""

        // 显示加载状态
        showLoading(this)

        lifecycleScope.launch {
            // Every collected response first closes the loading dialog opened just above, before
            // the success or failure branch runs.
            GroupViewModel.getGroupCardInfo(groupId = groupId).collect { response ->
                // 隐藏加载状态
                dismissLoading(this@GroupCardActivity)

                response.onSuccess { groupCard ->
                    if (groupCard.isJoined()) {
                        // 已在群聊中，进入群聊
                        val remoteGroup = UserViewModel.groupListLiveData.value?.find { group ->
                            group.id == groupId
                        }

                        // The chat_id extra comes only from the locally held group list, not from
                        // the card, so a member whose list lacks the group, or whose list value is
                        // still null, gets the toast instead of the chat screen.
                        if (remoteGroup != null) {
                            // 进入群聊页面
                            val intent = Intent(
                                this@GroupCardActivity,
                                GroupChatActivity::class.java
                            ).apply {
                                putExtra("group_id", groupId)
                                putExtra("group_name", groupCard.name)
                                putExtra("chat_type", ChatType.GROUP.value)
                                putExtra("member_count", groupCard.num)
                                putExtra("chat_avatar", groupCard.avatar)
                                putExtra("chat_id", remoteGroup.chat_id)
                            }
                            // The target screen gets the fresh card's name, count and avatar
                            // rather than the Intent's values.
                            startActivity(intent)

                            // 关闭当前页面
                            finish()
                        } else {
                            // 本地群列表中没有该群
                            AppToast.show("群聊信息获取失败")
                        }
                    } else {
                        // Membership is taken from the card fetched just now, so a group joined
                        // since initData opens the chat instead of this dialog.
                        showApplyDialog()
                    }
                }.onFailed { error ->
                    // 获取群信息失败
                    AppToast.show("获取群聊信息失败，请重试")
                }
            }
        }
    }

    /**
     * 显示申请加入群的对话框
     */
    private fun showApplyDialog() {
        // 获取群名
        val groupName = intent.getStringExtra("group_name") ?: ""

        // 显示输入对话框，让用户输入申请信息
        BaseConfirmDialog.show(
            supportFragmentManager,
            BaseConfirmDialog.DialogConfig(
                title = "申请加入群聊",
                content = "申请加入「$groupName」",
                showInput = true,
                inputHint = "请输入验证信息",
                inputMaxLength = 50,
                confirmText = "发送",
                onConfirm = { reason ->
                    if (reason.isBlank()) {
                        // Blank input, whether empty or only whitespace, is rejected here and no
                        // request is sent.
                        AppToast.show("请输入申请内容")
                    } else {
                        // The reason is sent as typed, without trimming.
                        applyToJoinGroup(reason)
                    }
                },
                onCancel = {}
            )
        )
    }

    /**
     * 申请加入群
     * @param reason 申请原因
     */
    private fun applyToJoinGroup(reason: String) {
        val groupId = intent.getStringExtra("group_id") ?: ""

        // 显示加载状态
        showLoading(this)

        lifecycleScope.launch {
            GroupViewModel.applyGroup(groupId, reason).collect { response ->
                // 隐藏加载状态
                dismissLoading(this@GroupCardActivity)

                response.onSuccess {
                    // 申请成功
                    AppToast.show("申请已发送，等待群主或管理员审核")
                }.onFailed { error ->
                    // 申请失败
                    AppToast.show(error.msg ?: "申请失败，请稍后重试")
                }
            }
        }
    }

    override fun initData() {
        // 获取群名片信息
        val groupId = intent.getStringExtra("group_id") ?: ""

        // 获取群详细信息
        lifecycleScope.launch {
            // No loading dialog is shown for this first fetch, so the Intent placeholders stay
            // visible while it runs.
            GroupViewModel.getGroupCardInfo(groupId).collect { response ->
                response.onSuccess { groupCard ->
                    alreadyInGroup = groupCard.isJoined()
                    // 更新UI
                    runOnUiThread {
                        // 更新群名
                        binding.ivName.text = "${groupCard.name}(${groupCard.num})"

                        // 更新头像
                        ChatMessageTypeUtil.ImageUtil.loadWeChatStyleImage(
                            groupCard.avatar,
                            binding.ivUserAvatar
                        )

                        if (alreadyInGroup) {
                            // A member sees "进入群聊", and any other user sees "加入群聊".
                            binding.ivAddButton.text = "进入群聊"
                        } else {
                            binding.ivAddButton.text = "加入群聊"
                        }
                    }
                }.onFailed { error ->
                    // 获取群信息失败，按钮显示为加入群聊
                    // 已在初始化时显示了临时数据
                    runOnUiThread {
                        // On failure only the label changes, and the Intent-supplied name and
                        // avatar stay on screen.
                        binding.ivAddButton.text = "加入群聊"
                    }
                }
            }
        }
    }
}
