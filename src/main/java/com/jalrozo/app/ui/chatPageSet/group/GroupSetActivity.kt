/*
 * Drives the group settings screen. It first fills the title area from intent extras. Then
 * loadMemberData fetches group info and the member list in two coroutines, whose collectors write
 * groupName, the switch flags, memberCount, currentGroupInfo and the edit permissions back into
 * the activity. Edits go through saveGroupInfo, updateGroupAdminSetting or the avatar chain (pick,
 * upload, optional group-info fetch, admin-setting update), and each of these opens the one shared
 * LoadDialog that its collector closes. The collectors are top-level classes holding the activity,
 * so the fields and methods they use must stay non-private.
 */
package com.jalrozo.app.ui.chatPageSet.group

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.ChatSetConfig
import com.jalrozo.app.data.BooleanResponse
import com.jalrozo.app.data.GroupInfoResponse
import com.jalrozo.app.data.GroupMember
import com.jalrozo.app.data.GroupMemberListResponse
import com.jalrozo.app.data.UploadFileResponse
import com.jalrozo.app.databinding.ActivityGroupSetBinding
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.bulletin.GroupBulletinActivity
import com.jalrozo.app.ui.chatPageSet.group.addFriendGroup.InviteGroupMembersActivity
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.SelectMemberActivity
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.SelectMemberHelper
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.SelectResult
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.dialog.BottomSelectDialog
import com.jalrozo.app.ui.dialog.LoadDialog
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.FileUploadUtil
import com.jalrozo.app.util.GroupAvatarLoader
import com.jalrozo.app.util.ImageManager
import com.jalrozo.app.util.PermissionManager
import com.jalrozo.app.util.SwitchButtonUtils.setupAllSwitchButtons
import ex.ss.lib.base.extension.ViewBindingDelegate
import ex.ss.lib.net.bean.ResponseData
import ex.ss.lib.net.bean.ResponseFailed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.io.File
import java.lang.reflect.Method

/**
 * 群聊设置页：群信息、成员宫格、群名称/备注/头像、置顶、免打扰、禁止加好友，以及二维码、公告、群管理、
 * 全部成员和退出群聊的入口。GroupChatActivity 以 group_id、group_name、member_count、chat_id 打开它，
 * 返回结果里的 exited_group / updated_group_name / updated_group_remark 由它读取。
 */
class GroupSetActivity : BasicActivity<ActivityGroupSetBinding>() {

    /**
     * The inflate method is looked up when the activity is constructed. A binding class without a
     * static inflate(LayoutInflater) therefore fails at construction with NoSuchMethodException,
     * not at first use.
     */
    override val binding: ActivityGroupSetBinding by ViewBindingDelegate(
        ViewBindingContextProvider(this),
        GroupSetActivityViewBindingLifecycle(this),
        GroupSetActivityViewBindingInflater(
            ActivityGroupSetBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
        )
    )

    /**
     * Read lazily because the activity's intent is not yet attached at construction. A missing
     * extra becomes an empty string rather than null.
     */
    val groupId: String by lazy { intent.getStringExtra("group_id") ?: "" }
    private val chatId: String by lazy { intent.getStringExtra("chat_id") ?: "" }

    var groupName: String = ""
    var groupRemark: String = ""
    /**
     * The three switch flags use 1 for on and 0 for off. They are copied from the group info
     * response and sent back in that form.
     */
    var is_top: Int = 0
    var is_not_disturb: Int = 0
    var is_auth_friend_apply: Int = 0
    /**
     * Starts from the member_count extra. Both the group-info num and the member-list total later
     * overwrite it, each as its response arrives.
     */
    var memberCount: Int = 0

    // 当前群信息，上传群头像后更新管理设置时复用
    var currentGroupInfo: GroupInfoResponse? = null

    // 群主或管理员（type 为 1 或 2）才可修改群头像、群名称
    var canModifyAvatar: Boolean = false
    /**
     * Both flags start false, so the avatar and name rows refuse edits until group info has loaded
     * with type 1 or 2.
     */
    var canModifyGroupInfo: Boolean = false

    /**
     * Not private because MemberListCollector submits the grid list to it.
     */
    val memberAdapter = GroupMemberAdapter()

    /**
     * At most one dialog exists at a time. showLoading reuses an open one, so overlapping requests
     * share a single spinner, and the first collector that calls dismissLoading closes it for all
     * of them.
     */
    private var loadDialog: LoadDialog? = null
    private val gson = Gson()
    private val imageManager = ImageManager(this)
    private val permissionManager = PermissionManager(this)

    // 返回给群聊页的结果，名称和备注的修改都写在同一个 Intent 里
    private val resultIntent = Intent()

    // 邀请好友进群
    private val inviteLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // A missing result intent or extra counts as zero invites, and then nothing further
            // happens.
            val invitedCount = result.data?.getIntExtra("invited_count", 0) ?: 0
            if (invitedCount > 0) {
                // The notifier suspends for its delay. Running it in lifecycleScope means it is
                // cancelled if the activity is destroyed first.
                lifecycleScope.launch {
                    InviteSentNotifier(this@GroupSetActivity, invitedCount).show()
                }
            }
        }
    }

    // 移除群成员（SelectMemberActivity select_type=2）
    private val removeMemberLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Returns early when there is no result extra. The extra is JSON that Gson maps to
            // SelectResult, and only a non-empty selection sends the removal request.
            val json = result.data?.getStringExtra("result") ?: return@registerForActivityResult
            val selectResult = gson.fromJson(json, SelectResult::class.java)
            if (selectResult.members.isNotEmpty()) {
                removeMembers(selectResult)
            }
        }
    }

    /**
     * Wires the title bar, the switches and the member grid. The grid listener reacts only to the
     * two trailing button items; taps on real members do nothing here.
     */
    override fun initView() {
        binding.includeTitleBar.tvTitle.text = "群聊设置"
        binding.includeTitleBar.tvBack.setOnClickListener {
            finish()
        }

        setupAllSwitchButtons()

        binding.rvMembers.apply {
            // The grid has five columns, so with 5 members the first row is full and the "+" and
            // "-" items start the second row.
            layoutManager = GridLayoutManager(this@GroupSetActivity, 5)
            adapter = memberAdapter
        }
        memberAdapter.setOnMemberClickListener { member ->
            if (member.isAddButton) {
                // The invite and remove pages are started through their launchers so their results
                // reach the callbacks registered above.
                val intent = Intent(this, InviteGroupMembersActivity::class.java)
                intent.putExtra("group_id", groupId)
                inviteLauncher.launch(intent)
            } else if (member.isRemoveButton) {
                val intent = Intent(this, SelectMemberActivity::class.java)
                intent.putExtra("select_type", SelectMemberHelper.REMOVE_MEMBER)
                intent.putExtra("group_id", groupId)
                removeMemberLauncher.launch(intent)
            }
        }

        setupClickListeners()
    }

    /**
     * Shows the name and count from the intent straight away, then reloads the avatar and starts
     * the network loads that replace those values.
     */
    override fun initData() {
        groupName = intent.getStringExtra("group_name") ?: ""
        memberCount = intent.getIntExtra("member_count", 0)
        binding.tvGroupName.text = groupName
        updateMemberCountUI()

        loadGroupAvatar()
        loadMemberData()
    }

    private fun setupClickListeners() {
        binding.apply {
            llViewAllMembers.setOnClickListener {
                openGroupPage(AllGroupMembersActivity::class.java) { putExtra("member_count", memberCount) }
            }

            llGroupQr.setOnClickListener {
                openGroupPage(GroupQrActivity::class.java) {
                    putExtra("group_name", groupName)
                    putExtra("member_count", memberCount)
                }
            }

            llGroupBulletin.setOnClickListener {
                openGroupPage(GroupBulletinActivity::class.java) {
                    putExtra("group_name", groupName)
                    putExtra("chat_id", chatId)
                }
            }

            llGroupManage.setOnClickListener {
                // 群管理设置可能被修改，换头像时重新获取群信息
                currentGroupInfo = null
                openGroupPage(GroupManageActivity::class.java)
            }

            llGroupAvatar.setOnClickListener {
                if (canModifyAvatar) {
                    BottomSelectDialog.showAvatarDialog(supportFragmentManager, ImagePickerActionHandler(this@GroupSetActivity))
                } else {
                    AppToast.show("只有群主和管理员可以修改群头像")
                }
            }

            llGroupName.setOnClickListener {
                if (canModifyGroupInfo) {
                    // The dialog only collects the text; saveGroupName rejects an empty name
                    // before any request is sent.
                    showEditDialog("修改群名称", "请输入群名称") { name ->
                        saveGroupName(name)
                    }
                } else {
                    AppToast.show(getString(R.string.group_admin_only_desc))
                }
            }

            // The remark has no role check and no emptiness check, so whatever is typed is sent.
            llGroupRemark.setOnClickListener {
                showEditDialog("修改群备注", "请输入群备注") { remark ->
                    saveGroupRemark(remark)
                }
            }

            tvExitGroup.setOnClickListener {
                BaseConfirmDialog.show(
                    supportFragmentManager,
                    BaseConfirmDialog.DialogConfig(
                        title = "退出群聊",
                        message = "确定要退出该群聊吗？",
                        confirmText = "退出",
                        onConfirm = {
                            exitGroup()
                        }
                    )
                )
            }
        }
        // Listeners are attached after the click wiring. updateGroupInfoUI later detaches and
        // reattaches them whenever it writes server state into the switches.
        setupSwitchListeners()
    }

    /**
     * Opens a page about this group: the group_id, then the page's own extras.
     */
    private fun openGroupPage(page: Class<out Activity>, extras: Intent.() -> Unit = {}) {
        // putExtra returns the same Intent, so apply lets each caller add its own extras after
        // group_id. A caller that also sets group_id would replace the value set here.
        startActivity(Intent(this, page).putExtra("group_id", groupId).apply(extras))
    }

    /**
     * 置顶、免打扰、禁止加好友开关的监听；设置开关状态前先移除，避免回显时触发保存。
     */
    private fun setupSwitchListeners() {
        // Pin and mute each send only their own field through saveGroupInfo, with no onSaved step.
        binding.sbPin.setOnCheckedChangeListener { _, isChecked ->
            is_top = if (isChecked) 1 else 0
            saveGroupInfo(GroupViewModel.updateGroupInfo(groupId, isTop = is_top))
        }
        binding.sbMute.setOnCheckedChangeListener { _, isChecked ->
            is_not_disturb = if (isChecked) 1 else 0
            saveGroupInfo(GroupViewModel.updateGroupInfo(groupId, isNotDisturb = is_not_disturb))
        }
        // The friend-apply switch is stored in ChatSetConfig first. updateGroupAdminSetting then
        // refetches group info so this value can be sent together with the other admin flags, and
        // its collector flips the value back if the save fails.
        binding.sbAdd.setOnCheckedChangeListener { _, isChecked ->
            is_auth_friend_apply = if (isChecked) 1 else 0
            ChatSetConfig.saveCurrentGroupSetting(groupId, is_auth_friend_apply)
            updateGroupAdminSetting()
        }
    }

    /**
     * 加载群信息和群成员
     */
    fun loadMemberData() {
        // Group info and members load in two separate coroutines, so their collectors may finish
        // in either order. Of the two, only the member-list collector closes the loading dialog.
        showLoading()
        lifecycleScope.launch {
            GroupViewModel.getGroupInfo(groupId).collect(MemberDataCollector(this@GroupSetActivity))
            // This runs only after the group-info flow completes, so the switches show the values
            // MemberDataCollector has just copied.
            updateGroupInfoUI()
        }
        lifecycleScope.launch {
            GroupViewModel.getGroupMembers(groupId).collect(MemberListCollector(this@GroupSetActivity))
        }
    }

    /**
     * 显示群名称、备注和三个开关的状态
     */
    private fun updateGroupInfoUI() {
        binding.tvGroupName.text = groupName
        binding.tvGroupRemark.text = groupRemark
        binding.sbPin.setOnCheckedChangeListener(null)
        binding.sbMute.setOnCheckedChangeListener(null)
        binding.sbAdd.setOnCheckedChangeListener(null)
        binding.sbPin.isChecked = is_top == 1
        binding.sbMute.isChecked = is_not_disturb == 1
        binding.sbAdd.isChecked = is_auth_friend_apply == 1
        setupSwitchListeners()
    }

    fun updateMemberCountUI() {
        binding.tvMemberCount.text = "查看全部群成员($memberCount)"
    }

    private fun showEditDialog(title: String, hint: String, onConfirm: (String) -> Unit) {
        // Reuses the confirm dialog with a text field capped at 20 characters, and passes the
        // typed text to onConfirm.
        BaseConfirmDialog.show(
            supportFragmentManager,
            BaseConfirmDialog.DialogConfig(
                title = title,
                message = "",
                showEditText = true,
                editTextHint = hint,
                maxLength = 20,
                onConfirm = onConfirm
            )
        )
    }

    private fun saveGroupName(name: String) {
        // Only the empty string is rejected here; a name of spaces passes this check.
        if (name.isEmpty()) {
            AppToast.show("群名称不能为空")
            return
        }
        // Local state and the result extras change only after the server accepts the update. Both
        // the new name and the current remark are written, so the caller receives a matching pair
        // even when only the name changed.
        saveGroupInfo(GroupViewModel.updateGroupInfo(groupId, name = name)) {
            groupName = name
            binding.tvGroupName.text = name
            resultIntent.putExtra("updated_group_name", name)
            resultIntent.putExtra("updated_group_remark", groupRemark)
            setResult(RESULT_OK, resultIntent)
        }
    }

    private fun saveGroupRemark(remark: String) {
        // resultIntent is shared, so a remark saved after a name still carries the earlier
        // updated_group_name, and setResult returns both.
        saveGroupInfo(GroupViewModel.updateGroupInfo(groupId, remark = remark)) {
            groupRemark = remark
            binding.tvGroupRemark.text = remark
            resultIntent.putExtra("updated_group_remark", remark)
            setResult(RESULT_OK, resultIntent)
        }
    }

    /**
     * Sends one api/group/update; [onSaved] runs once the server has accepted it, and
     * SaveGroupInfoCollector closes the loading and tells of a failure.
     */
    private fun saveGroupInfo(request: Flow<ResponseData<BooleanResponse>>, onSaved: () -> Unit = {}) {
        // onEach runs before the collector for each emission, so local state is updated before the
        // loading closes. A failed response skips onSaved.
        showLoading()
        lifecycleScope.launch {
            request
                .onEach { if (it.isSuccess) onSaved() }
                .collect(SaveGroupInfoCollector(this@GroupSetActivity))
        }
    }

    private fun removeMembers(selectResult: SelectResult) {
        showLoading()
        lifecycleScope.launch {
            // Only user ids are sent. The nicknames stay in selectResult for the toast after a
            // successful removal.
            GroupViewModel.removeGroupMembers(groupId, selectResult.members.map { it.user_id })
                .collect(RemoveMemberCollector(this@GroupSetActivity, selectResult))
        }
    }

    private fun exitGroup() {
        showLoading()
        lifecycleScope.launch {
            GroupViewModel.exitGroup(groupId).collect(ExitGroupCollector(this@GroupSetActivity))
        }
    }

    /**
     * 重新取群信息后保存群管理设置（禁止加好友开关）
     */
    fun updateGroupAdminSetting() {
        // Clearing currentGroupInfo makes a later avatar upload fetch group info again instead of
        // reusing a copy whose admin flags may be older.
        currentGroupInfo = null
        showLoading()
        lifecycleScope.launch {
            GroupViewModel.getGroupInfo(groupId).collect(GroupSetActivityUpdateGroupAdminSettingCollector(this@GroupSetActivity))
        }
    }

    /**
     * Sends all four admin flags along with the avatar path, taken from groupInfo, so friend-apply
     * here is the server's value and not the switch field. GroupSetActivityUpdateAvatarCollector
     * ends the loading state.
     */
    suspend fun updateGroupAvatarSetting(serverPath: String, groupInfo: GroupInfoResponse) {
        GroupViewModel.updateGroupAdminSettingWithAvatar(
            groupId,
            groupInfo.is_only_allow_admin_msg,
            groupInfo.is_only_allow_admin,
            groupInfo.is_invite_confirm_admin,
            groupInfo.is_auth_friend_apply,
            serverPath
        ).collect(GroupSetActivityUpdateAvatarCollector(this))
    }

    /**
     * Launches the extension loader, which rebuilds the avatar without the cache. It also runs
     * again after a successful avatar update.
     */
    fun loadGroupAvatar() {
        lifecycleScope.launch {
            loadGroupAvatar(GroupAvatarLoader(this@GroupSetActivity))
        }
    }

    fun loadGroupAvatarCallback(): (Bitmap) -> Unit = GroupAvatarApplier(this)

    fun loadGroupAvatarErrorHandler(): (Exception) -> Unit = AvatarLoadErrorIgnorer

    fun openCamera() {
        // Without permission this only asks for it. After a grant, onRequestPermissionsResult
        // calls this again, and the check then passes.
        if (permissionManager.hasCameraPermission()) {
            imageManager.openCamera(onAvatarPicked)
        } else {
            permissionManager.requestCameraPermission()
        }
    }

    fun openGallery() {
        if (permissionManager.hasStoragePermission()) {
            imageManager.openGallery(onAvatarPicked)
        } else {
            permissionManager.requestStoragePermission()
        }
    }

    // 拍照或相册选图后的本地路径，非空时上传
    private val onAvatarPicked: (String) -> Unit = { imagePath ->
        if (imagePath.isNotEmpty()) {
            uploadGroupAvatar(imagePath)
        }
    }

    /**
     * 上传图片，成功后由 GroupAvatarUploadHandler 把服务端路径写进群管理设置
     */
    private fun uploadGroupAvatar(localImagePath: String) {
        showLoading()
        lifecycleScope.launch {
            // The loading opened here is closed by whichever step ends the chain: upload failure,
            // group-info failure, or the avatar update result.
            val filePart = FileUploadUtil.createFilePart(File(localImagePath))
            UserViewModel.uploadFile(filePart)
                .collect(GroupAvatarUploadCollector(this@GroupSetActivity, lifecycleScope))
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // After a grant, the request code decides which picker to retry. Denials and other codes
        // do nothing here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionManager.isPermissionGranted(grantResults)) {
            when (requestCode) {
                100 -> openCamera()
                101 -> openGallery()
            }
        }
    }

    private fun showLoading() {
        if (loadDialog == null) {
            loadDialog = LoadDialog.show(supportFragmentManager, false)
        }
    }

    fun dismissLoading() {
        // Clearing the reference lets the next showLoading create a fresh dialog. When none is
        // open, this changes nothing.
        loadDialog?.dismiss()
        loadDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a dialog that is still open if the page is destroyed during a request.
        dismissLoading()
    }
}

/**
 * Requests a 200-size avatar for this group, bypassing the cache, with callbacks.
 */
suspend fun GroupSetActivity.loadGroupAvatar(loader: GroupAvatarLoader) {
    loader.buildGroupAvatarAsync(
        groupId = groupId,
        size = 200,
        forceRefresh = true,
        onSuccess = loadGroupAvatarCallback(),
        onError = loadGroupAvatarErrorHandler()
    )
}

/**
 * Copies group info into the activity and sets which settings are shown and editable.
 */
private class MemberDataCollector(private val activity: GroupSetActivity) : FlowCollector<ResponseData<GroupInfoResponse>> {
    override suspend fun emit(data: ResponseData<GroupInfoResponse>) {
        // Only success is handled. A failure leaves every field unchanged and does not close the
        // loading; the member-list collector does that.
        data.onSuccess {
            activity.groupName = it.name
            activity.groupRemark = it.remark
            activity.is_top = it.is_top
            activity.is_not_disturb = it.is_not_disturb
            activity.is_auth_friend_apply = it.is_auth_friend_apply
            activity.memberCount = it.num
            activity.currentGroupInfo = it  // 保存当前群信息
            
            // 当type为1或2时，可以修改群头像和群信息
            activity.canModifyAvatar = listOf(1, 2).contains(it.type)
            // Only group types 1 and 2 may edit; any other or unknown type gets false.
            activity.canModifyGroupInfo = listOf(1, 2).contains(it.type)
            
            // 当type为1或2时，显示群二维码和群组管理入口
            if (listOf(1, 2).contains(it.type)) {
                // The else branch hides only group management, so the QR row keeps its previous
                // visibility.
                activity.binding.llGroupQr.visibility = android.view.View.VISIBLE
                activity.binding.llGroupManage.visibility = android.view.View.VISIBLE
            } else {
                // 隐藏"群组管理"选项
                activity.binding.llGroupManage.visibility = android.view.View.GONE
            }
            
            // 保存群组设置到配置管理类
            ChatSetConfig.saveCurrentGroupSetting(
                groupId = activity.groupId,
                isAuthFriendApply = activity.is_auth_friend_apply
            )
            
            // Runs last so the UI reads the memberCount just assigned from num.
            activity.updateMemberCountUI()
        }
    }
}

/**
 * Builds the member grid: the real members, then "+" and "-" buttons at the end.
 */
private class MemberListCollector(private val activity: GroupSetActivity) : FlowCollector<ResponseData<GroupMemberListResponse>> {
    override suspend fun emit(data: ResponseData<GroupMemberListResponse>) {
        // Dismissed before the result is checked, so loading closes on failure too.
        activity.dismissLoading()
        data
            .onSuccess {
                // Real members keep avatar 0 and carry their picture in avatarUrl. Drawable ids
                // are used only by the two button items added below.
                val memberList = it.list.map { member ->
                    GroupMember(
                        id = member.user_id,
                        name = member.getDisplayName(),
                        avatar = 0, // 真实头像占位
                        avatarUrl = member.avatar
                    )
                }.toMutableList()
                
                // 添加"+"按钮
                memberList.add(
                    GroupMember(
                        id = "add_button",
                        name = "",
                        avatar = R.drawable.icon_ql_add,
                        isAddButton = true
                    )
                )
                
                // 添加"-"按钮
                memberList.add(
                    GroupMember(
                        id = "remove_button",
                        name = "",
                        avatar = R.drawable.icon_ql_remove,
                        isRemoveButton = true
                    )
                )
                
                // The list holds both buttons, e.g. 5 members give 7 items.
                activity.memberAdapter.submitList(memberList)
                // The group's total from the response, not the size of this page, so the two
                // buttons and members beyond the first page don't change it.
                activity.memberCount = it.total
            }
            .onFailed {
                AppToast.show(it.msg ?: "加载群成员失败")
            }
    }
}

/**
 * On success only the loading is dismissed. A failure also shows the server message or a default.
 */
private class SaveGroupInfoCollector(private val activity: GroupSetActivity) : FlowCollector<ResponseData<BooleanResponse>> {
    override suspend fun emit(data: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        data
            .onSuccess {
                // 更新成功
            }
            .onFailed {
                AppToast.show(it.msg ?: "保存失败")
            }
    }
}

/**
 * Handles the removal response for the members chosen in SelectMemberActivity. It keeps the
 * selection so it can name those members in the toast.
 */
private class RemoveMemberCollector(
    private val activity: GroupSetActivity,
    private val result: SelectResult
) : FlowCollector<ResponseData<BooleanResponse>> {
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        // Loading is dismissed first so it clears whatever the outcome.
        activity.dismissLoading()
        value
            .onSuccess { 
                // Names come from the selection, not the response; an empty selection yields an
                // empty list.
                val names = result.members.joinToString(", ") { it.nickname }
                // For a selection with nicknames A and B, the names in the toast read "A, B".
                AppToast.show("已移除群员：$names")
                // Reloads members from the server instead of editing the shown list locally.
                activity.loadMemberData()
            }
            .onFailed { 
                AppToast.show(it.msg ?: "移除群员失败")
            }
    }
}

/**
 * Runs in lifecycleScope from the invite callback, so destroying the activity during the delay
 * cancels both the reload and the toast.
 */
private class InviteSentNotifier(
    private val activity: GroupSetActivity,
    private val invitedCount: Int
) {
    suspend fun show() {
        // Waits 1.5 s before reloading members and showing the toast.
        delay(1500L)
        activity.loadMemberData()
        // 显示"邀请已发送"提示
        AppToast.show("邀请已发送给 ${invitedCount} 位好友\n等待好友同意后即可加入群聊")
    }
}

/**
 * Handles the exit request. Success closes this page with a result; failure only shows a message
 * and keeps the page open.
 */
private class ExitGroupCollector(
    private val activity: GroupSetActivity
) : FlowCollector<ResponseData<BooleanResponse>> {
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        // Loading is dismissed before branching so the spinner clears on both success and failure.
        activity.dismissLoading()
        value
            .onSuccess {
                // Refreshes the chat list before finishing so the exited group drops out of it.
                ChatViewModel.getChatList(true)
                val result = Intent().apply {
                    // The "exited_group" extra tells the caller that the user left, not just
                    // closed settings.
                    putExtra("exited_group", true)
                }
                activity.setResult(Activity.RESULT_OK, result)
                activity.finish()
            }
            .onFailed {
                // Falls back to a fixed message when the server gives no msg.
                AppToast.show(it.msg ?: "退出群聊失败")
            }
    }
}

/**
 * Receives the action string chosen in the bottom avatar dialog and starts the matching picker.
 * Each picker checks its own permission first.
 */
private class ImagePickerActionHandler(
    private val activity: GroupSetActivity
) : (String) -> Unit {
    override fun invoke(action: String) {
        // Any action other than "camera" or "gallery" is silently ignored.
        when (action) {
            "camera" -> activity.openCamera()
            "gallery" -> activity.openGallery()
        }
    }

}

/**
 * First step after the upload request. It passes the activity and scope on to the success handler.
 */
class GroupAvatarUploadCollector(
    private val activity: GroupSetActivity,
    private val scope: CoroutineScope
) : FlowCollector<ResponseData<UploadFileResponse>> {
    /**
     * Each emitted upload response is routed to the success handler or the failure handler.
     */
    override suspend fun emit(value: ResponseData<UploadFileResponse>) {
        value.onSuccess(GroupAvatarUploadHandler(activity, scope))
             .onFailed(GroupAvatarUploadFailureHandler(activity))
    }
}

/**
 * Second step of the avatar chain. With cached group info it sends the avatar update at once;
 * otherwise it fetches group info and GroupInfoCollector continues. The loading dialog stays open
 * on both paths until a later collector closes it.
 */
class GroupAvatarUploadHandler(
    private val activity: GroupSetActivity,
    private val scope: CoroutineScope
) : suspend (UploadFileResponse) -> Unit {
    /**
     * After an upload succeeds, the new server path is applied to the group avatar setting.
     */
    override suspend fun invoke(it: UploadFileResponse) {
        // path is the server-side location from the upload response, and it is sent as the new
        // group avatar.
        val serverPath = it.path
        val groupInfo = activity.currentGroupInfo
        // 直接尝试更新头像
        if (groupInfo != null) {
            // Cached group info is reused here, so no second network round trip happens.
            activity.updateGroupAvatarSetting(serverPath, groupInfo)
        } else {
            // 如果本地没有群信息，尝试重新获取后再更新
            val groupInfoFlow = GroupViewModel.getGroupInfo(activity.groupId)
            groupInfoFlow
                .collect(GroupInfoCollector(activity, serverPath))
        }
    }
}

/**
 * Upload failure only dismisses the loading state; unlike the group-info failure, no toast is
 * shown here.
 */
class GroupAvatarUploadFailureHandler(
    private val activity: GroupSetActivity
) : suspend (ResponseFailed) -> Unit {
    override suspend fun invoke(it: ResponseFailed) {
        activity.dismissLoading()
    }
}

/**
 * Collects the group-info response and carries the uploaded avatar path along so a successful
 * fetch can still apply that avatar.
 */
class GroupInfoCollector(
    private val activity: GroupSetActivity,
    private val serverPath: String
) : FlowCollector<ResponseData<GroupInfoResponse>> {
    override suspend fun emit(value: ResponseData<GroupInfoResponse>) {
        // Success and failure are routed to separate handlers; the failure handler ends the
        // loading state.
        value.onSuccess(GroupSetActivityUploadAvatarHandler(activity, serverPath))
             .onFailed(GroupInfoFailureHandler(activity))
    }
}

/**
 * Third step on the refetch path. Caching the fresh info lets another upload skip the fetch until
 * something clears currentGroupInfo again.
 */
private class GroupSetActivityUploadAvatarHandler(val activity: GroupSetActivity, val serverPath: String) :
    suspend (GroupInfoResponse) -> Unit {

    override suspend fun invoke(it: GroupInfoResponse) {
        // The group info is stored before the avatar update so the activity keeps the latest copy.
        activity.currentGroupInfo = it
        activity.updateGroupAvatarSetting(serverPath, it)
    }
}

/**
 * Failure side of the group-info fetch; it ends the loading state and shows the server message,
 * falling back to a fixed text when msg is null.
 */
class GroupInfoFailureHandler(
    private val activity: GroupSetActivity
) : suspend (ResponseFailed) -> Unit {
    override suspend fun invoke(it: ResponseFailed) {
        activity.dismissLoading()
        AppToast.show(it.msg ?: "获取群信息失败")
    }
}

/**
 * 处理更新群头像的结果
 */
private class GroupSetActivityUpdateAvatarCollector(val activity: GroupSetActivity): FlowCollector<ResponseData<BooleanResponse>> {

    /**
     * Loading closes before branching. On success the group's cached avatar is cleared before the
     * reload, so the new image is rebuilt rather than read from the cache.
     */
    override suspend fun emit(value: ResponseData<BooleanResponse>) {
        activity.dismissLoading()
        value.onSuccess {
            // 更新头像成功后，清除缓存，重新加载
            GroupAvatarLoader(activity).clearGroupCache(activity.groupId)
            activity.loadGroupAvatar()

            // 刷新会话列表
            ChatViewModel.getChatList(true)
        }.onFailed {
            AppToast.show(it.msg ?: "更新群头像失败")
        }
    }

}

/**
 * 获取群信息后更新群管理设置，失败时还原开关状态
 */
private class GroupSetActivityUpdateGroupAdminSettingCollector( val activity: GroupSetActivity):
    FlowCollector<ResponseData<GroupInfoResponse>> {

    /**
     * The admin update is sent only after fresh group info arrives, inside this collect. On this
     * path, only that update's result closes the loading dialog.
     */
    override suspend fun emit(value: ResponseData<GroupInfoResponse>) {
        value.onSuccess {
            // The three admin flags come from the fresh group info, and only the friend-apply flag
            // is taken from the activity.
            GroupViewModel.updateGroupAdminSetting(
                activity.groupId,
                it.is_only_allow_admin_msg,
                it.is_only_allow_admin,
                it.is_invite_confirm_admin,
                activity.is_auth_friend_apply
            ).collect(object : FlowCollector<ResponseData<BooleanResponse>> {
                override suspend fun emit(value: ResponseData<BooleanResponse>) {
                    // Success needs no action because the switch already shows the new value.
                    activity.dismissLoading()
                    value.onFailed {
                        // The request failed, so flip the flag back to the value it had before the
                        // switch was toggled.
                        activity.is_auth_friend_apply = if (activity.is_auth_friend_apply == 1) 0 else 1
                        ChatSetConfig.saveCurrentGroupSetting(activity.groupId, activity.is_auth_friend_apply)
                        // The listener is detached first so that setting isChecked below does not
                        // save the setting and send the request again.
                        activity.binding.sbAdd.setOnCheckedChangeListener(null)
                        activity.binding.sbAdd.isChecked = activity.is_auth_friend_apply == 1
                        // The same listener is attached again so later toggles keep saving locally
                        // and calling the server.
                        activity.binding.sbAdd.setOnCheckedChangeListener { _, isChecked ->
                            activity.is_auth_friend_apply = if (isChecked) 1 else 0
                            ChatSetConfig.saveCurrentGroupSetting(activity.groupId, activity.is_auth_friend_apply)
                            activity.updateGroupAdminSetting()
                        }
                        AppToast.show(it.msg ?: "设置失败")
                    }
                }

            })
            
        }.onFailed {
            // Without fresh group info nothing is saved, so only the loading dialog is closed.
            activity.dismissLoading()
            AppToast.show(it.msg ?: "获取群信息失败")
        }
    }
}

/**
 * The bitmap callback handed to GroupAvatarLoader through loadGroupAvatarCallback.
 */
private class GroupAvatarApplier(
    private val activity: GroupSetActivity
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        // Only updates the displayed image; nothing here uploads or saves it.
        activity.binding.gavGroupAvatar.setImageBitmap(bitmap)
    }

}

/**
 * The error callback handed out by loadGroupAvatarErrorHandler. It holds no state, so one instance
 * serves every load.
 */
private object AvatarLoadErrorIgnorer : (Exception) -> Unit {
    /**
     * Load failures are swallowed, so the current avatar stays as it was.
     */
    override fun invoke(error: Exception) {
        // ignore load errors
    }

}

/**
 * Wraps the reflected static inflate method as the inflater function passed to
 * ViewBindingDelegate.
 */
class GroupSetActivityViewBindingInflater(val inflateMethod: Method): (LayoutInflater) -> ActivityGroupSetBinding {

    override fun invoke(it: LayoutInflater): ActivityGroupSetBinding {
        // The method is called with a null receiver, so it must be static and take only a
        // LayoutInflater; any other binding type makes the cast fail.
        return inflateMethod.invoke(null, it) as ActivityGroupSetBinding
    }
}

/**
 * 为ViewBinding提供Activity的Lifecycle
 */
class GroupSetActivityViewBindingLifecycle(private val activity: FragmentActivity): ()-> Lifecycle {

    /**
     * Hands back the activity's own lifecycle each time it is called.
     */
    override fun invoke(): Lifecycle {
        return activity.lifecycle
    }
}
