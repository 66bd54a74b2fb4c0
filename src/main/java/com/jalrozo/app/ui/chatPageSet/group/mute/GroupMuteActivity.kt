/*
 * Lets a user view and edit which members of a group are muted. The muted set is read from the
 * full member list into currentMutedMembers. Every later request is built from that list: adding
 * through a picker activity, removing by tapping a member, and the Save button each send the whole
 * list of user IDs to GroupViewModel.setBannedUsers. Adds and removals change currentMutedMembers
 * first and undo that change if the request fails, while the adapter gets a fresh copy only on
 * success. One LoadDialog is shown around each request and each picker round trip, and it is also
 * dismissed in onDestroy.
 */
package com.jalrozo.app.ui.chatPageSet.group.mute

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.data.GroupMemberListResponse
import com.jalrozo.app.databinding.ActivityGroupMuteBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.ui.dialog.LoadDialog
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

class GroupMuteActivity : BasicActivity<ActivityGroupMuteBinding>() {

    override val binding by viewBinding<ActivityGroupMuteBinding>()
    private val gson = Gson()
    /**
     * Read lazily from the launching intent. A missing extra becomes an empty string, which
     * initData treats as fatal and closes the page.
     */
    private val groupId: String by lazy { intent.getStringExtra("group_id") ?: "" }
    private var loadDialog: LoadDialog? = null

    // 当前已设置为禁言的成员列表
    private val currentMutedMembers = mutableListOf<GroupMuteMemberAdapter.MuteMember>()

    override fun initView() {
        setupTitleBar()
        setupRecyclerView()
    }

    override fun initData() {
        if (groupId.isEmpty()) {
            AppToast.show("群ID获取失败")
            finish()
            return
        }

        loadCurrentMutedMembers()
    }

    private fun setupTitleBar() {
        binding.includeTitleBar.apply {
            tvTitle.text = "群组禁言"
            tvBack.setOnClickListener { finish() }
            tvMenu.text = "保存"
            tvMenu.setBackgroundResource(R.drawable.bg_submit_button)
            tvMenu.setTextColor(Color.WHITE)
            // setPadding takes raw pixels, not dp, so the Save button's size changes with screen
            // density.
            tvMenu.setPadding(50, 20, 50, 20)
            tvMenu.setOnClickListener { saveCurrentMutedSettings() }
        }
    }

    private lateinit var muteMemberAdapter: GroupMuteMemberAdapter

    private fun setupRecyclerView() {
        muteMemberAdapter = GroupMuteMemberAdapter()
        binding.rvMembers.apply {
            // Members are laid out five per row.
            layoutManager = GridLayoutManager(this@GroupMuteActivity, 5)
            adapter = muteMemberAdapter
        }

        // 点击+号的回调
        muteMemberAdapter.setOnAddClickListener {
            openSelectMemberPage()
        }

        // 点击成员移除禁言的回调
        muteMemberAdapter.setOnMemberClickListener { member ->
            removeMuteMember(member)
        }
    }

    private fun loadCurrentMutedMembers() {
        // 显示加载对话框
        showLoading()

        // 调用接口获取当前禁言列表
        lifecycleScope.launch {
            // Every save sends the whole muted set, so all members are read (as on the member
            // list page), not only the first page of 50.
            GroupViewModel.getGroupMembers(groupId, pageSize = 1000)
                .collect { result ->
                    dismissLoading()
                    // Loading is dismissed for every emission before the result is handled, so the
                    // dialog closes on both success and failure.
                    result.onSuccess { response: GroupMemberListResponse ->
                        val mutedMembers = response.list
                            .filter {
                                // Only members flagged 1 count as muted; for example, three
                                // members flagged 0, 1 and 1 give two entries.
                                it.is_ban_msg == 1
                            }
                            .map {
                                GroupMuteMemberAdapter.MuteMember(
                                    user_id = it.user_id,
                                    type = it.type,
                                    avatar = it.avatar,
                                    nickname = it.nickname,
                                    remark = it.remark,
                                    is_ban_msg = it.is_ban_msg
                                )
                            }

                        // 更新当前禁言成员列表
                        currentMutedMembers.clear()
                        // This list replaces any earlier state, and every later setBannedUsers
                        // call is built from it.
                        currentMutedMembers.addAll(mutedMembers)

                        // 更新适配器
                        muteMemberAdapter.setMemberList(currentMutedMembers.toList())
                    }.onFailed {
                        // On failure currentMutedMembers keeps its previous contents, which are
                        // empty on the first load, so a later Save would send that list.
                        AppToast.show(it.msg ?: "加载禁言列表失败")
                    }
                }
        }
    }

    private fun openSelectMemberPage() {
        // The dialog stays up while the picker is open and is dismissed in selectMemberLauncher's
        // callback, whatever the result code.
        showLoading() // 显示加载对话框

        // 跳转选择成员页面，传递当前已禁言的用户ID列表
        val intent = Intent(this, XZMuteMemberActivity::class.java).apply {
            // 传递当前禁言成员的ID列表
            val mutedUserIds = getCurrentMutedUserIds()
            // The picker receives the IDs that are muted at launch time, taken from
            // currentMutedMembers.
            putStringArrayListExtra("muted_user_ids", ArrayList(mutedUserIds))
            putExtra("group_id", groupId)
        }
        selectMemberLauncher.launch(intent)
    }

    /**
     * 获取当前禁言成员的用户ID列表
     */
    private fun getCurrentMutedUserIds(): List<String> {
        return currentMutedMembers.map { it.user_id }
    }

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * activity starts, as the Activity Result API requires.
     */
    private val selectMemberLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        dismissLoading()
        if (result.resultCode == Activity.RESULT_OK) {
            // The result carries JSON under selected_members; a missing extra or a result code
            // other than OK changes nothing.
            val selectedMembers = result.data?.getStringExtra("selected_members")
            selectedMembers?.let {
                handleSelectedMembers(it)
            }
        }
    }

    // 选中成员数据的解析类
    data class MuteMemberResponse(
        val data: List<MuteMemberData>
    )

    /**
     * The field names match the JSON keys in the picker result, so Gson maps them by reflection
     * without annotations.
     */
    data class MuteMemberData(
        val user_id: String,
        val type: Int,
        val avatar: String,
        val nickname: String,
        val remark: String,
        val is_ban_msg: Int
    )

    private fun handleSelectedMembers(selectedMembersJson: String) {
        /**
         * The launcher callback has just dismissed the picker's dialog, so a new one is shown here
         * for the save request.
         */
        showLoading() // 显示加载对话框

        try {
            // 解析选中的成员列表
            val type = object : TypeToken<MuteMemberResponse>() {}.type
            // Malformed JSON throws here and is handled by the catch below, before
            // currentMutedMembers is touched.
            val response: MuteMemberResponse = gson.fromJson(selectedMembersJson, type)

            val selectedMembers = response.data.map { memberData ->
                GroupMuteMemberAdapter.MuteMember(
                    user_id = memberData.user_id,
                    type = memberData.type,
                    avatar = memberData.avatar,
                    nickname = memberData.nickname,
                    remark = memberData.remark,
                    is_ban_msg = 1 // 选择后自动设置为禁言
                )
            }

            // 添加选中的成员到禁言列表
            currentMutedMembers.addAll(selectedMembers)

            // 获取所有禁言成员的用户ID列表
            val allMutedUserIds = currentMutedMembers.map { it.user_id }

            // 调用接口保存禁言设置
            lifecycleScope.launch {
                // The request carries the full muted set, old members plus new ones, not just the
                // additions; for example, 3 muted plus 2 selected sends 5 IDs.
                GroupViewModel.setBannedUsers(groupId, allMutedUserIds)
                    .collect { result ->
                        dismissLoading()
                        result.onSuccess {
                            // 更新适配器
                            muteMemberAdapter.setMemberList(currentMutedMembers.toList())
                            AppToast.show("已添加 ${selectedMembers.size}名禁言成员")
                        }.onFailed {
                            // 恢复原状态
                            currentMutedMembers.removeAll(selectedMembers.toSet())
                            AppToast.show(it.msg ?: "设置禁言失败")
                        }
                    }
            }
        } catch (e: Exception) {
            dismissLoading()
            AppToast.show("处理选择成员失败")
            e.printStackTrace()
        }
    }

    /**
     * 移除禁言成员 - 调用接口恢复发言权限
     */
    private fun removeMuteMember(member: GroupMuteMemberAdapter.MuteMember) {
        // The member is removed before the request so that the ID list sent leaves it out; for
        // example, with 4 muted and one tapped, the other 3 are sent.
        showLoading() // 显示加载对话框

        // 从列表中移除成员
        currentMutedMembers.remove(member)

        // 获取剩余禁言成员的用户ID列表
        val remainingMutedUserIds = currentMutedMembers.map { it.user_id }

        // 调用接口更新禁言设置
        lifecycleScope.launch {
            GroupViewModel.setBannedUsers(groupId, remainingMutedUserIds)
                .collect { result ->
                    dismissLoading()
                    result.onSuccess {
                        // 更新适配器
                        muteMemberAdapter.setMemberList(currentMutedMembers.toList())
                    }.onFailed {
                        // 恢复原状态
                        currentMutedMembers.add(member)
                        // The rollback re-adds the member at the end of the list, so its place in
                        // currentMutedMembers can differ from where the grid shows it.
                        AppToast.show(it.msg ?: "取消禁言失败")
                    }
                }
        }
    }

    /**
     * 保存当前禁言设置 - 调用接口更新禁言列表
     */
    private fun saveCurrentMutedSettings() {
        showLoading() // 显示加载对话框

        // 获取当前禁言成员的用户ID列表
        val mutedUserIds = currentMutedMembers.map { it.user_id }

        // 调用接口保存禁言设置
        lifecycleScope.launch {
            // Adds and removals already send their own requests, so this resends the same set; the
            // page closes only on success and stays open on failure.
            GroupViewModel.setBannedUsers(groupId, mutedUserIds)
                .collect { result ->
                    dismissLoading()
                    result.onSuccess {
                        AppToast.show("禁言设置已保存")
                        // 保存成功后返回上一页
                        finish()
                    }.onFailed {
                        AppToast.show(it.msg ?: "保存禁言设置失败")
                    }
                }
        }
    }

    /**
     * 显示加载对话框
     */
    private fun showLoading() {
        // The null check keeps a single dialog open when showLoading is called again before
        // dismissLoading.
        if (loadDialog == null) {
            loadDialog = LoadDialog.show(supportFragmentManager,false)
        }
    }

    /**
     * 隐藏加载对话框
     */
    private fun dismissLoading() {
        loadDialog?.dismiss()
        // Clearing the reference lets the next showLoading create a fresh dialog; with no dialog
        // present, this call does nothing.
        loadDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers leaving the page while a request or the picker is still pending.
        dismissLoading() // 确保关闭对话框
    }
}
