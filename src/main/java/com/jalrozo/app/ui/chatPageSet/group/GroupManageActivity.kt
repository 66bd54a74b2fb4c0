package com.jalrozo.app.ui.chatPageSet.group

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityGroupManageBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.ui.chatPageSet.group.mute.GroupMuteActivity
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.ResultMember
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.SelectMemberActivity
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.SelectResult
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.dialog.LoadDialog
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import ex.ss.lib.net.bean.ResponseData
import kotlinx.coroutines.launch

class GroupManageActivity : BasicActivity<ActivityGroupManageBinding>() {

    

    override val binding by viewBinding(ActivityGroupManageBinding::inflate)
    private var loadDialog: LoadDialog? = null

    private val gson = Gson()
    
    // 从Intent获取群ID
    private val groupId: String by lazy {
        intent.getStringExtra("group_id") ?: ""
    }
    
    // 当前群组的管理设置状态
    private var currentIsAuthFriendApply: Int = 0
    private var currentIsInviteConfirmAdmin: Int = 0
    private var currentIsOnlyAllowAdmin: Int = 0
    private var currentIsOnlyAllowAdminMsg: Int = 0

    // 注册Activity结果启动器
    private val selectMemberLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        dismissLoading()
        if (result.resultCode == RESULT_OK) {
            // The result extra is a JSON string of SelectResult; a missing extra is ignored
            // without a toast.
            val data = result.data?.getStringExtra("result")
            data?.let {
                handleSelectResult(it)
            }
        }
    }

    override fun initView() {
        setupTitleBar()
        setupClickListeners()
    }

    override fun initData() {
        // Without an id no group request can be made, so the page closes before any load starts.
        if (groupId.isEmpty()) {
            AppToast.show("群ID获取失败")
            finish()
            return
        }
        // Runs alongside loadGroupSettings; only the admin and member chain shows the loading
        // dialog, which is closed by loadOwnerFromMemberList or on an admin-list error.
        loadGroupAdminInfo()
        loadGroupSettings()
    }

    /**
     * 设置标题栏
     */
    private fun setupTitleBar() {
        binding.includeTitleBar.tvTitle.text = "群组管理"
        binding.includeTitleBar.tvBack.setOnClickListener {
            finish()
        }
    }

    /**
     * 设置点击事件
     */
    private fun setupClickListeners() {
        binding.apply {
            // 移交群主
            llTransfer.setOnClickListener {
                // 0 is the selectType that handleSelectResult treats as an owner transfer.
                startSelectMember(0)
            }

            // 设置群管理员
            llAdmins.setOnClickListener {
                // 1 is the selectType that handleSelectResult treats as setting admins.
                startSelectMember(1)
            }

            // 禁言管理
            llNotice.setOnClickListener {
                val intent = Intent(this@GroupManageActivity, GroupMuteActivity::class.java)
                intent.putExtra("group_id", groupId)
                startActivity(intent)
            }

            // 解散群组
            tvDissolve.setOnClickListener {
                showDisbandGroupDialog()
            }

            // 仅允许管理员发言开关
            sbAdminOnly.setOnCheckedChangeListener { _, isChecked ->
                handleAdminOnlyChange(isChecked)
            }
            
            // 群成员邀请确认开关
            sbInviteConfirm.setOnCheckedChangeListener { _, isChecked ->
                handleInviteConfirmChange(isChecked)
            }
            
            // 禁止群成员加好友开关
            sbForbidAddFriend.setOnCheckedChangeListener { _, isChecked ->
                handleForbidAddFriendChange(isChecked)
            }
            
            // 仅管理员可发送消息开关
            sbAdminOnlyMsg.setOnCheckedChangeListener { _, isChecked ->
                handleAdminOnlyMsgChange(isChecked)
            }
        }
    }

    /**
     * 加载群组设置信息
     */
    private fun loadGroupSettings() {
        lifecycleScope.launch {
            GroupViewModel.getGroupInfo(groupId).collect { state ->
                when (state) {
                    is ResponseData.Success -> {
                        val data = state.data
                        // 更新Switch状态
                            currentIsAuthFriendApply = data.is_auth_friend_apply

                            currentIsInviteConfirmAdmin = data.is_invite_confirm_admin

                            currentIsOnlyAllowAdmin = data.is_only_allow_admin

                            currentIsOnlyAllowAdminMsg = data.is_only_allow_admin_msg

                        // 设置群成员邀请确认开关
                        binding.sbInviteConfirm.isChecked = data.is_invite_confirm_admin == 1
                        
                        // 设置禁止群成员加好友开关
                        binding.sbForbidAddFriend.isChecked = data.is_auth_friend_apply == 1
                        
                        // 设置仅允许管理员发言开关
                        binding.sbAdminOnly.isChecked = data.is_only_allow_admin == 1
                        
                        // 设置仅管理员可发送消息开关
                        binding.sbAdminOnlyMsg.isChecked = data.is_only_allow_admin_msg == 1
                    }
                    is ResponseData.Error -> {
                        showErrorToast(state.exception)
                    }
                    is ResponseData.Loading -> {
                        // 加载中


                    }
                }
            }
        }
    }

    /**
     * 查询群主管理员信息
     */
    private fun loadGroupAdminInfo() {
        // 开始加载时显示加载框
        showLoading()

        lifecycleScope.launch {
            GroupViewModel.getGroupAdminList(groupId).collect { state ->
                when (state) {
                    is ResponseData.Success -> {
                        // 请求成功，设置管理员ID文本
                        val adminIds = state.data.joinToString(", ") { it.user_id.toString() }
                        binding.tvAdminIds.text = adminIds
                        // Chained after the admin list succeeds, so the loading dialog stays open
                        // until the member list finishes too.
                        loadOwnerFromMemberList()
                    }
                    is ResponseData.Error -> {
                        // 请求失败，隐藏加载框并设置错误提示
                        dismissLoading()
                        binding.tvAdminIds.text = "加载管理员ID失败"
                    }
                    is ResponseData.Loading -> {
                        // 加载中，仅设置提示文本，不重复显示加载框
                        binding.tvAdminIds.text = "加载中..."
                    }
                }
            }
        }
    }

    /**
     * 查询群主信息
     */
    private fun loadOwnerFromMemberList() {

        lifecycleScope.launch {
            // Requests page 1 with 100 entries and an empty last argument; the owner text lists
            // the user_id of every returned entry, joined by ", ".
            GroupViewModel.getGroupMembers(groupId, 1, 100,"").collect { state ->
                when (state) {
                    is ResponseData.Success -> {
                        // 请求成功，设置群主文本
                        val owner = state.data.lists.joinToString(", ") { it!!.user_id.toString() }
                        binding.tvOwnerIds.text = owner
                        dismissLoading()
                    }
                    is ResponseData.Error -> {
                        // 请求失败，隐藏加载框并设置错误提示
                        dismissLoading()
                        binding.tvOwnerIds.text = "加载群主失败"
                    }
                    is ResponseData.Loading -> {
                        // 加载中，仅设置提示文本，不重复显示加载框
                        binding.tvOwnerIds.text = "加载中..."
                    }
                }
            }
        }
    }

    /**
     * 启动选择成员页面
     */
    private fun startSelectMember(selectType: Int) {
        showLoading()
        val intent = Intent(this, SelectMemberActivity::class.java)
        intent.putExtra("select_type", selectType)
        intent.putExtra("group_id", groupId)
        selectMemberLauncher.launch(intent)
    }

    /**
     * 处理选择结果
     */
    private fun handleSelectResult(resultJson: String) {
        showLoading()
        try {
            val selectResult = gson.fromJson(resultJson, SelectResult::class.java)
            // A selectType other than 0 or 1 matches no branch, leaving the loading dialog shown
            // by this method open.
            when (selectResult.selectType) {
                0 -> {
                    // 移交群主 - 只用第一个选中的成员
                    val selectedMember = selectResult.members.first()
                    handleTransferOwner(selectedMember)
                }
                1 -> {
                    // 设置管理员
                    handleSelectAdmin(selectResult.members)
                }
            }
        } catch (e: Exception) {
            dismissLoading()
            AppToast.show("处理结果失败")
            e.printStackTrace()
        }
    }

    /**
     * 处理设置成员为群主逻辑
     */
    private fun handleTransferOwner(selectedMember: ResultMember) {
        lifecycleScope.launch {
            GroupViewModel.transferGroupOwner(groupId, selectedMember.user_id).collect { state ->
                when (state) {
                    is ResponseData.Success -> {
                        // 转让成功后直接设置群主文本为选中用户
                        binding.tvOwnerIds.text = selectedMember.user_id.toString()
                        dismissLoading()
                        AppToast.show("已成功将${selectedMember.user_id}设为群主")
                    }
                    is ResponseData.Error -> {
                        dismissLoading()
                        AppToast.show("转让群主失败：${state.exception.errorMsg}")
                    }
                    is ResponseData.Loading -> {
                        // 加载中
                    }
                }
            }
        }
    }

    /**
     * 处理选择管理员逻辑
     */
    private fun handleSelectAdmin(selectedMembers: List<ResultMember>) {
        val adminUserIds = selectedMembers.map { it.user_id }
        lifecycleScope.launch {
            GroupViewModel.setGroupAdmins(groupId, adminUserIds).collect { state ->
                when (state) {
                    is ResponseData.Success -> {

                        // The admin text is replaced by exactly the selected ids, e.g. members 12
                        // and 34 give "12, 34".
                        val adminIdsText = selectedMembers.joinToString(", ") { it.user_id.toString() }
                        binding.tvAdminIds.text = adminIdsText
                        dismissLoading()
                        AppToast.show("已成功设置${adminIdsText}为管理员")
                    }
                    is ResponseData.Error -> {
                        dismissLoading()
                        AppToast.show("设置群管理员失败：${state.exception.errorMsg}")
                    }
                    is ResponseData.Loading -> {
                        // 加载中
                    }
                }
            }
        }
    }

    /**
     * 显示解散群组的对话框
     */
    private fun showDisbandGroupDialog() {
        // disbandGroup runs only from the positive button's onResult.
        BaseConfirmDialog.show(
            supportFragmentManager,
            config = BaseConfirmDialog.DialogConfig(
                title = "解散群组",
                message = "确定要解散这个群组吗？解散后将无法恢复。",
                positiveText = "解散",
                onResult = {
                    disbandGroup()
                }
            )
        )
    }

    /**
     * 处理仅允许管理员发言开关变化
     */
    private fun handleAdminOnlyChange(isChecked: Boolean) {
        showLoading()
       // Set before the request because updateGroupAdminSetting always receives all four flags;
       // the other three come from the cached fields, so each toggle resends the full setting set
       // as last loaded or changed.
       currentIsOnlyAllowAdmin = if (isChecked) 1 else 0
        lifecycleScope.launch {
            GroupViewModel.updateGroupAdminSetting(
                groupId,
                currentIsOnlyAllowAdminMsg,
                currentIsOnlyAllowAdmin,
                currentIsInviteConfirmAdmin,
                currentIsAuthFriendApply
            ).collect { state ->
                when (state) {
                    is ResponseData.Success -> {
                        dismissLoading()
                        AppToast.show(if (isChecked) "已允许部分成员发言" else "已设置部分成员不可发言")
                    }
                    is ResponseData.Error -> {
                        dismissLoading()
                        AppToast.show("仅允许管理员发言修改失败：${state.exception.errorMsg}")
                        // Setting isChecked here fires the switch listener again with the opposite
                        // value, which starts another update request; the field is then
                        // overwritten below with the reverted value.
                        binding.sbAdminOnly.isChecked = !isChecked
                        currentIsOnlyAllowAdmin = if (isChecked) 0 else 1
                    }
                    is ResponseData.Loading -> {
                        // 加载中
                    }
                }
            }
        }
    }

    /**
     * 处理群成员邀请确认开关变化
     */
    private fun handleInviteConfirmChange(isChecked: Boolean) {
        showLoading()
       currentIsInviteConfirmAdmin = if (isChecked) 1 else 0
        lifecycleScope.launch {
            GroupViewModel.updateGroupAdminSetting(
                groupId,
                currentIsOnlyAllowAdminMsg,
                currentIsOnlyAllowAdmin,
                currentIsInviteConfirmAdmin,
                currentIsAuthFriendApply
            ).collect { state ->
                when (state) {
                    is ResponseData.Success -> {
                        dismissLoading()
                        AppToast.show(if (isChecked) "已关闭群成员邀请确认" else "已开启群成员邀请确认")
                    }
                    is ResponseData.Error -> {
                        dismissLoading()
                        AppToast.show("群成员邀请确认修改失败：${state.exception.errorMsg}")
                        binding.sbInviteConfirm.isChecked = !isChecked
                       // Restores the value sent before the failed request, mirroring the
                       // assignment made before it.
                       currentIsInviteConfirmAdmin = if (isChecked) 0 else 1
                    }
                    is ResponseData.Loading -> {
                        // 加载中
                    }
                }
            }
        }
    }

    /**
     * 处理禁止群成员加好友开关变化
     */
    private fun handleForbidAddFriendChange(isChecked: Boolean) {
        showLoading()
      currentIsAuthFriendApply = if (isChecked) 1 else 0
        lifecycleScope.launch {
            GroupViewModel.updateGroupAdminSetting(
                groupId,
                currentIsOnlyAllowAdminMsg,
                currentIsOnlyAllowAdmin,
                currentIsInviteConfirmAdmin,
                currentIsAuthFriendApply
            ).collect { state ->
                when (state) {
                    is ResponseData.Success -> {
                        dismissLoading()
                        AppToast.show(if (isChecked) "已允许群成员加好友" else "已禁止群成员加好友")
                    }
                    is ResponseData.Error -> {
                        dismissLoading()
                        AppToast.show("禁止群成员加好友修改失败：${state.exception.errorMsg}")
                        binding.sbForbidAddFriend.isChecked = !isChecked
                       // Restores the value sent before the failed request, mirroring the
                       // assignment made before it.
                       currentIsAuthFriendApply = if (isChecked) 0 else 1
                    }
                    is ResponseData.Loading -> {
                        // 加载中
                    }
                }
            }
        }
    }

    /**
     * 处理仅管理员可发送消息开关变化
     */
    private fun handleAdminOnlyMsgChange(isChecked: Boolean) {
        showLoading()
        currentIsOnlyAllowAdminMsg = if (isChecked) 1 else 0
        lifecycleScope.launch {
            GroupViewModel.updateGroupAdminSetting(
                groupId,
                currentIsOnlyAllowAdminMsg,
                currentIsOnlyAllowAdmin,
                currentIsInviteConfirmAdmin,
                currentIsAuthFriendApply
            ).collect { state ->
                when (state) {
                    is ResponseData.Success -> {
                        dismissLoading()
                        AppToast.show(if (isChecked) "已仅允许管理员发送消息" else "已允许所有成员发送消息")
                    }
                    is ResponseData.Error -> {
                        dismissLoading()
                        AppToast.show("仅管理员可发送消息修改失败：${state.exception.errorMsg}")
                        binding.sbAdminOnlyMsg.isChecked = !isChecked
                        // Restores the value sent before the failed request, mirroring the
                        // assignment made before it.
                        currentIsOnlyAllowAdminMsg = if (isChecked) 0 else 1
                    }
                    is ResponseData.Loading -> {
                        // 加载中
                    }
                }
            }
        }
    }
    
    /**
     * 解散群组
     */
    private fun disbandGroup() {
        showLoading()
        lifecycleScope.launch {
            GroupViewModel.disbandGroup(groupId).collect { state ->
                when (state) {
                    is ResponseData.Success -> {
                        dismissLoading()
                        AppToast.show("群组解散成功")
                        // 解散成功后结束页面
                        finish()
                    }
                    is ResponseData.Error -> {
                        dismissLoading()
                        AppToast.show("解散群组失败：${state.exception.errorMsg}")
                    }
                    is ResponseData.Loading -> {
                        // 加载中
                    }
                }
            }
        }
    }

    /**
     * 显示加载框
     */
    private fun showLoading() {
        // Only one dialog is kept at a time, so nested showLoading calls share one dialog and the
        // first dismissLoading closes it for all of them.
        if (loadDialog == null) {
            loadDialog = LoadDialog.show(supportFragmentManager, false)
        }
    }

    /**
     * 隐藏加载框
     */
    private fun dismissLoading() {
        // Clearing the reference lets the next showLoading create a fresh dialog instead of
        // reusing a dismissed one.
        loadDialog?.dismiss()
        loadDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a dialog still open when the activity ends while a request is pending.
        dismissLoading()
    }
}
