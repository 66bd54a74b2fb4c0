/*
 * Lets a group's manager transfer ownership, choose admins, open the mute screen, disband the
 * group and toggle four group settings. The activity reads group_id from its intent, and initData
 * then loads the owner's name and the settings. Each server call goes through GroupViewModel, and
 * its flow is collected by a small FlowCollector class. That class updates the activity's binding,
 * its four current* flags and the shared loading dialog. Member picking happens in
 * SelectMemberActivity, which returns a JSON SelectResult that is parsed and sent on to ownership
 * transfer or admin setting. Every switch toggle sends all four flags, and a failed send rolls
 * back only that switch and its flag.
 */
package com.jalrozo.app.ui.chatPageSet.group

import android.content.Intent
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupAdminInfo
import com.jalrozo.app.data.GroupInfoResponse
import com.jalrozo.app.data.GroupMemberListResponse
import com.jalrozo.app.databinding.ActivityGroupManageBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.ui.chatPageSet.group.mute.GroupMuteActivity
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.ResultMember
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.SelectMemberActivity
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.SelectMemberHelper
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.SelectResult
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.dialog.LoadDialog
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.ViewBindingDelegate
import ex.ss.lib.net.bean.ResponseData
import ex.ss.lib.net.bean.ResponseFailed
import java.lang.reflect.Method
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
/**
 * The collector classes below reach into binding, the current* flags and dismissLoading from
 * outside, so those members must stay visible to them.
 */
class GroupManageActivity : BasicActivity<ActivityGroupManageBinding>() {

    

    /**
     * The binding is inflated by calling the generated static inflate(LayoutInflater) method by
     * reflection. The delegate is also given the activity as context and lifecycle source.
     */
    override val binding: ActivityGroupManageBinding by ViewBindingDelegate(
        ViewBindingContextProvider(this),
        ViewBindingLifecycleProvider(this),
        GroupManageBindingInflater(
            ActivityGroupManageBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
        )
    )
    /**
     * One dialog is shared by every request. showLoading creates it only when none exists, so
     * overlapping requests never stack dialogs, and the first dismissLoading call closes it for
     * all of them.
     */
    private var loadDialog: LoadDialog? = null

    /**
     * Parses the JSON string that SelectMemberActivity returns under the "result" extra.
     */
    private val gson = Gson()
    
    // 从Intent获取群ID
    private val groupId: String by lazy {
        // A missing extra becomes an empty string, which initData checks for before any request is
        // made.
        intent.getStringExtra("group_id") ?: ""
    }
    
    // 当前群组的管理设置状态
    internal var currentIsAuthFriendApply: Int = 0
    internal var currentIsInviteConfirmAdmin: Int = 0
    internal var currentIsOnlyAllowAdmin: Int = 0
    internal var currentIsOnlyAllowAdminMsg: Int = 0

    // 注册Activity结果启动器
    private val selectMemberLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        dismissLoading()
        // startSelectMember showed the loading dialog, and it was dismissed just above, so
        // cancelling the picker leaves no dialog behind. Only an OK result that carries a "result"
        // string goes on to parsing.
        if (result.resultCode == RESULT_OK) {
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
        // Without a group id, every request below would target an empty id, so the screen closes
        // before loading anything.
        if (groupId.isEmpty()) {
            AppToast.show("群ID获取失败")
            finish()
            return
        }
        // Runs alongside loadGroupSettings; only the admin list shows the loading dialog, which
        // GroupAdminInfoCollector closes when the admin list answers.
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
                startSelectMember(SelectMemberHelper.TRANSFER_OWNER)
            }

            // 设置群管理员
            llAdmins.setOnClickListener {
                startSelectMember(SelectMemberHelper.SELECT_ADMIN)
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
        // The flow is collected inside lifecycleScope, so the collection is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch {
            // The collector sets the switches with their listeners detached, so loading the
            // state does not send it back.
            GroupViewModel.getGroupInfo(groupId).collect(GroupSettingsCollector(this@GroupManageActivity))
        }
    }

    /**
     * 查询群主管理员信息
     */
    internal fun loadGroupAdminInfo() {
        // 开始加载时显示加载框
        showLoading()

        lifecycleScope.launch {
            // The owner's name comes from the admin list, or from the member list when the
            // owner is not in it.
            GroupViewModel.getGroupAdminList(groupId).collect(GroupAdminInfoCollector(this@GroupManageActivity))
        }
    }

    /**
     * 查询群主信息
     */
    internal fun loadOwnerFromMemberList() {

        lifecycleScope.launch {
            // Requests page 1 with 100 entries and an empty keyword; the member of type 1 is the
            // owner.
            GroupViewModel.getGroupMembers(groupId, 1, 100,"").collect(GroupOwnerCollector(this@GroupManageActivity))
        }
    }

    /**
     * 启动选择成员页面
     */
    private fun startSelectMember(selectType: Int) {
        // The dialog stays up while the picker is open and is closed by selectMemberLauncher's
        // callback, whatever the result code.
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
        // If parsing fails, the catch block closes this dialog. Otherwise the transfer or admin
        // collector closes it when the server answers.
        showLoading()
        try {
            // selectType 0 matches a transfer and 1 matches admin selection; any other value
            // matches neither branch.
            val selectResult = gson.fromJson(resultJson, SelectResult::class.java)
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
            // The catch only covers parsing and dispatch. Errors raised later inside the launched
            // coroutines are not caught here.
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
            GroupViewModel.transferGroupOwner(groupId, selectedMember.user_id)
                .collect(TransferOwnerCollector(this@GroupManageActivity, selectedMember))
        }
    }

    /**
     * 处理选择管理员逻辑
     */
    private fun handleSelectAdmin(selectedMembers: List<ResultMember>) {
        // Only the user ids are sent. The full member list goes to SelectAdminCollector so it can
        // name the members in the success toast.
        val adminUserIds = selectedMembers.map { it.user_id }
        lifecycleScope.launch {
            GroupViewModel.setGroupAdmins(groupId, adminUserIds)
                .collect(SelectAdminCollector(this@GroupManageActivity, selectedMembers))
        }
    }

    /**
     * 显示解散群组的对话框
     */
    private fun showDisbandGroupDialog() {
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
    internal fun handleAdminOnlyChange(isChecked: Boolean) {
        showLoading()
       // The flag is updated before the request because updateGroupAdminSetting takes all four
       // flags. The new value travels with the three unchanged ones. For example, with flags
       // (msg=0, admin=0, invite=1, friend=0), checking this switch sends (0, 1, 1, 0).
       currentIsOnlyAllowAdmin = if (isChecked) 1 else 0
        lifecycleScope.launch {
            // The argument order is fixed: admin-only-message, admin-only, invite-confirm,
            // friend-apply. All four handlers pass the flags in this same order.
            GroupViewModel.updateGroupAdminSetting(
                groupId,
                currentIsOnlyAllowAdminMsg,
                currentIsOnlyAllowAdmin,
                currentIsInviteConfirmAdmin,
                currentIsAuthFriendApply
            ).collect(AdminOnlyChangeCollector(this@GroupManageActivity, isChecked))
        }
    }

    /**
     * 处理群成员邀请确认开关变化
     */
    internal fun handleInviteConfirmChange(isChecked: Boolean) {
        showLoading()
       currentIsInviteConfirmAdmin = if (isChecked) 1 else 0
        lifecycleScope.launch {
            GroupViewModel.updateGroupAdminSetting(
                groupId,
                currentIsOnlyAllowAdminMsg,
                currentIsOnlyAllowAdmin,
                currentIsInviteConfirmAdmin,
                currentIsAuthFriendApply
            ).collect(InviteConfirmChangeCollector(this@GroupManageActivity, isChecked))
        }
    }

    /**
     * 处理禁止群成员加好友开关变化
     */
    internal fun handleForbidAddFriendChange(isChecked: Boolean) {
        showLoading()
      currentIsAuthFriendApply = if (isChecked) 1 else 0
        lifecycleScope.launch {
            GroupViewModel.updateGroupAdminSetting(
                groupId,
                currentIsOnlyAllowAdminMsg,
                currentIsOnlyAllowAdmin,
                currentIsInviteConfirmAdmin,
                currentIsAuthFriendApply
            ).collect(ForbidAddFriendChangeCollector(this@GroupManageActivity, isChecked))
        }
    }

    /**
     * 处理仅管理员可发送消息开关变化
     */
    internal fun handleAdminOnlyMsgChange(isChecked: Boolean) {
        showLoading()
        // As in the other three handlers, the flag changes first, so the request carries the new
        // state, and AdminOnlyMsgChangeCollector restores it if the call fails.
        currentIsOnlyAllowAdminMsg = if (isChecked) 1 else 0
        lifecycleScope.launch {
            GroupViewModel.updateGroupAdminSetting(
                groupId,
                currentIsOnlyAllowAdminMsg,
                currentIsOnlyAllowAdmin,
                currentIsInviteConfirmAdmin,
                currentIsAuthFriendApply
            ).collect(AdminOnlyMsgChangeCollector(this@GroupManageActivity, isChecked))
        }
    }
    
    /**
     * 解散群组
     */
    private fun disbandGroup() {
        // Reached only from the confirm dialog's onResult, so a disband is sent only after the
        // user confirms.
        showLoading()
        lifecycleScope.launch {
            GroupViewModel.disbandGroup(groupId).collect(DisbandGroupCollector(this@GroupManageActivity))
        }
    }

    /**
     * 显示加载框
     */
    private fun showLoading() {
        // The false argument is passed to LoadDialog.show unchanged.
        if (loadDialog == null) {
            loadDialog = LoadDialog.show(supportFragmentManager, false)
        }
    }

    /**
     * 隐藏加载框
     */
    internal fun dismissLoading() {
        // dismissLoading is safe to call when no dialog is showing; the null check makes it do
        // nothing then. Clearing the field lets the next showLoading create a fresh dialog.
        loadDialog?.dismiss()
        loadDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any dialog still open when the activity goes away before a request has answered.
        dismissLoading()
    }
}

/**
 * Applies the server's settings to the four flags and switches. This is the only place the flags
 * are filled from the server rather than from a toggle.
 */
class GroupSettingsCollector(private val activity: GroupManageActivity) :
    FlowCollector<ResponseData<GroupInfoResponse>> {

    /**
     * On failure, the flags keep their initial 0 and the switches keep their listeners from
     * setupClickListeners.
     */
    override suspend fun emit(value: ResponseData<GroupInfoResponse>) {
        value.onSuccess { response ->
            activity.currentIsOnlyAllowAdmin = response.is_only_allow_admin
            activity.currentIsInviteConfirmAdmin = response.is_invite_confirm_admin
            activity.currentIsOnlyAllowAdminMsg = response.is_only_allow_admin_msg
            activity.currentIsAuthFriendApply = response.is_auth_friend_apply

            // Detach listeners so setting the initial state does not trigger updates
            activity.binding.sbAdminOnly.setOnCheckedChangeListener(null)
            activity.binding.sbInviteConfirm.setOnCheckedChangeListener(null)
            activity.binding.sbForbidAddFriend.setOnCheckedChangeListener(null)
            activity.binding.sbAdminOnlyMsg.setOnCheckedChangeListener(null)

            // A value of 1 checks the switch. For example, is_only_allow_admin = 1 checks
            // sbAdminOnly, and any other number leaves it unchecked.
            activity.binding.sbAdminOnly.isChecked = activity.currentIsOnlyAllowAdmin == 1
            activity.binding.sbInviteConfirm.isChecked = activity.currentIsInviteConfirmAdmin == 1
            activity.binding.sbForbidAddFriend.isChecked = activity.currentIsAuthFriendApply == 1
            activity.binding.sbAdminOnlyMsg.isChecked = activity.currentIsOnlyAllowAdminMsg == 1

            // The listeners are attached again only after all four switches are set. Setting
            // isChecked with a listener attached would call the handler and send the loaded state
            // straight back to the server.
            activity.binding.sbAdminOnly.setOnCheckedChangeListener { _, checked ->
                activity.handleAdminOnlyChange(checked)
            }
            activity.binding.sbInviteConfirm.setOnCheckedChangeListener { _, checked ->
                activity.handleInviteConfirmChange(checked)
            }
            activity.binding.sbForbidAddFriend.setOnCheckedChangeListener { _, checked ->
                activity.handleForbidAddFriendChange(checked)
            }
            activity.binding.sbAdminOnlyMsg.setOnCheckedChangeListener { _, checked ->
                activity.handleAdminOnlyMsgChange(checked)
            }
        }.onFailed { error ->
            AppToast.show(error.msg ?: "加载群设置失败")
        }
    }

}

/**
 * Collects the admin list. It closes the dialog that loadGroupAdminInfo opened, then either fills
 * in the owner's name or clears it.
 */
class GroupAdminInfoCollector(
    private val activity: GroupManageActivity
) : FlowCollector<ResponseData<List<GroupAdminInfo>>> {

    override suspend fun emit(value: ResponseData<List<GroupAdminInfo>>) {
        // The dialog is closed before the result is handled, so it is also closed when the
        // fallback member-list lookup starts, which shows no dialog of its own.
        activity.dismissLoading()
        value
            .onSuccess(OwnerNameUpdater(activity))
            .onFailed(OwnerNameClearer(activity))
    }

}

/**
 * 群主名称回调（成功时）。
 */
internal class OwnerNameUpdater(
    private val activity: GroupManageActivity
) : suspend (List<GroupAdminInfo>) -> Unit {

    /**
     * Takes the first admin flagged isOwner. If there is none, it starts a second request instead
     * of leaving the label unchanged.
     */
    override suspend fun invoke(list: List<GroupAdminInfo>) {
        val owner = list.firstOrNull { it.isOwner }
        if (owner != null) {
            // A non-empty remark wins over the nickname. For example, remark "" with nickname
            // "Ann" shows "Ann".
            val displayName = if (owner.remark.isNotEmpty()) owner.remark else owner.nickname
            activity.binding.tvGroupAdminUsername.text = displayName
        } else {
            // Fallback: owner is not in the admin list, look it up in the member list.
            activity.loadOwnerFromMemberList()
        }
    }
}

/**
 * 群主名称回调（失败时）。
 */
internal class OwnerNameClearer(
    private val activity: GroupManageActivity
) : suspend (ResponseFailed) -> Unit {

    /**
     * A failed admin-list request leaves the owner label empty.
     */
    override suspend fun invoke(failed: ResponseFailed) {
        activity.binding.tvGroupAdminUsername.text = ""
    }
}

/**
 * Fallback owner lookup used when the admin list has no owner. It reads only the single page that
 * loadOwnerFromMemberList requests.
 */
class GroupOwnerCollector(private val activity: GroupManageActivity) :
    FlowCollector<ResponseData<GroupMemberListResponse>> {

    override suspend fun emit(value: ResponseData<GroupMemberListResponse>) {
        value.onSuccess { response ->
            // Member type 1 is the group owner
            val owner = response.list.firstOrNull { it.type == 1 }
            if (owner != null) {
                val ownerName = if (owner.remark.isNotEmpty()) owner.remark else owner.nickname
                activity.binding.tvGroupAdminUsername.text = ownerName
            } else {
                // No owner in the returned page clears the label, the same result as a failed
                // request.
                activity.binding.tvGroupAdminUsername.text = ""
            }
        }.onFailed { _ ->
            activity.binding.tvGroupAdminUsername.text = ""
        }
    }

}

/**
 * 转让群主响应的 FlowCollector 实现。
 */
internal class TransferOwnerCollector(
    private val activity: GroupManageActivity,
    private val member: ResultMember
) : FlowCollector<ResponseData<BooleanResponse>> {

    /**
     * Runs after a transfer, and on success calls loadGroupAdminInfo. That call shows the dialog
     * again and refreshes the owner label with the new owner.
     */
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value
            .onSuccess {
                AppToast.show("群主已转让给${member.nickname}")
                // The success toast uses the nickname of the member chosen in the picker, not a
                // name returned by the server.
                activity.loadGroupAdminInfo()
            }
            .onFailed { data ->
                AppToast.show(data.msg ?: "转让失败")
            }
    }
}

/**
 * 设置管理员响应的 FlowCollector 实现。
 */
internal class SelectAdminCollector(
    private val activity: GroupManageActivity,
    private val members: List<ResultMember>
) : FlowCollector<ResponseData<BooleanResponse>> {

    /**
     * Reports the outcome of setting admins. Nothing on this screen is reloaded after success.
     */
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value
            .onSuccess {
                // For example, members named "Ann" and "Bo" produce "Ann, Bo" in the toast.
                val names = members.joinToString(", ") { it.nickname }
                AppToast.show("已成功设置${names}为管理员")
            }
            .onFailed { data ->
                AppToast.show(data.msg ?: "设置管理员失败")
            }
    }
}

/** 仅管理员开关设置结果收集器。 */
class AdminOnlyChangeCollector(
    private val activity: GroupManageActivity,
    private val isChecked: Boolean,
) : FlowCollector<ResponseData<BooleanResponse>> {
    /**
     * Success needs no action, since the switch already shows the new state. Failure puts both the
     * flag and the switch back.
     */
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value.onFailed {
            // 恢复原状态
            activity.currentIsOnlyAllowAdmin = if (isChecked) 0 else 1
            activity.binding.sbAdminOnly.setOnCheckedChangeListener(null)
            activity.binding.sbAdminOnly.isChecked = !isChecked
            activity.binding.sbAdminOnly.setOnCheckedChangeListener { _, newIsChecked ->
                activity.handleAdminOnlyChange(newIsChecked)
            }
            AppToast.show(it.msg ?: "设置失败")
        }
    }
}

/**
 * 邀请确认开关修改响应的收集器。
 */
internal class InviteConfirmChangeCollector(
    private val activity: GroupManageActivity,
    private val isChecked: Boolean
) : FlowCollector<ResponseData<BooleanResponse>> {

    /**
     * Only the failure path is handled, by InviteConfirmChangeFailure. On success the switch and
     * flag already match what was sent.
     */
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value
            .onFailed(InviteConfirmChangeFailure(activity, isChecked))
    }
}

/** 邀请确认设置失败回调。 */
class InviteConfirmChangeFailure(
    private val activity: GroupManageActivity,
    private val isChecked: Boolean,
) : suspend (ResponseFailed) -> Unit {
    /**
     * The listener is removed around the isChecked change, so rolling the switch back does not
     * call handleInviteConfirmChange and send another request.
     */
    override suspend fun invoke(failed: ResponseFailed) {
        activity.currentIsInviteConfirmAdmin = if (isChecked) 0 else 1
        activity.binding.sbInviteConfirm.setOnCheckedChangeListener(null)
        activity.binding.sbInviteConfirm.isChecked = !isChecked
        activity.binding.sbInviteConfirm.setOnCheckedChangeListener { _, newIsChecked ->
            activity.handleInviteConfirmChange(newIsChecked)
        }
        AppToast.show(failed.msg ?: "设置失败")
    }
}

/** 禁止添加好友收集器。 */
class ForbidAddFriendChangeCollector(
    private val activity: GroupManageActivity,
    private val isChecked: Boolean,
) : FlowCollector<ResponseData<BooleanResponse>> {
    /**
     * Rolls back currentIsAuthFriendApply and sbForbidAddFriend when the update fails; success
     * changes nothing.
     */
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value.onFailed {
            activity.currentIsAuthFriendApply = if (isChecked) 0 else 1
            activity.binding.sbForbidAddFriend.setOnCheckedChangeListener(null)
            activity.binding.sbForbidAddFriend.isChecked = !isChecked
            activity.binding.sbForbidAddFriend.setOnCheckedChangeListener { _, newIsChecked ->
                activity.handleForbidAddFriendChange(newIsChecked)
            }
            AppToast.show(it.msg ?: "设置失败")
        }
    }
}

/** 仅管理员消息开关设置结果收集器。 */
class AdminOnlyMsgChangeCollector(
    private val activity: GroupManageActivity,
    private val isChecked: Boolean,
) : FlowCollector<ResponseData<BooleanResponse>> {
    /**
     * Rolls back currentIsOnlyAllowAdminMsg and sbAdminOnlyMsg on failure, using the same detach,
     * set and reattach order as the other switches.
     */
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value.onFailed {
            activity.currentIsOnlyAllowAdminMsg = if (isChecked) 0 else 1
            activity.binding.sbAdminOnlyMsg.setOnCheckedChangeListener(null)
            activity.binding.sbAdminOnlyMsg.isChecked = !isChecked
            activity.binding.sbAdminOnlyMsg.setOnCheckedChangeListener { _, newIsChecked ->
                activity.handleAdminOnlyMsgChange(newIsChecked)
            }
            AppToast.show(it.msg ?: "设置失败")
        }
    }
}

/** 解散群组收集器。 */
class DisbandGroupCollector(
    private val activity: GroupManageActivity,
) : FlowCollector<ResponseData<BooleanResponse>> {
    /**
     * Closes the dialog that disbandGroup opened. The activity is finished only when the server
     * reports success.
     */
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value.onSuccess {
            AppToast.show("群组已解散")
            // After the group is disbanded, the management screen closes. On failure it stays open
            // so the user can retry.
            activity.finish()
        }.onFailed {
            AppToast.show(it.msg ?: "解散群组失败")
        }
    }
}

/**
 * 通过反射调用 binding 的静态 inflate 方法创建 ActivityGroupManageBinding。
 */
class GroupManageBindingInflater(private val inflateMethod: Method) :
    (LayoutInflater) -> ActivityGroupManageBinding {
    /**
     * The method is static, so it is invoked with a null receiver. The result is cast to the
     * binding type that the delegate expects.
     */
    override fun invoke(li: LayoutInflater): ActivityGroupManageBinding {
        return inflateMethod.invoke(null, li) as ActivityGroupManageBinding
    }
}

/**
 * Gives the binding delegate the activity's lifecycle on request.
 */
class ViewBindingLifecycleProvider(private val activity: FragmentActivity) :
    Function0<Lifecycle> {

    override fun invoke(): Lifecycle {
        return activity.lifecycle
    }
}
