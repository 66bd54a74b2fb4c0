/*
 * Lets the user choose a group's admins by moving members between two lists, then saves the result
 * and returns it to the calling screen. The member list from GroupViewModel is split into
 * currentAdmins and availableMembers. Each tap moves one member between the lists and re-sends
 * both whole lists to their adapters. Saving sends the IDs in currentAdmins and, on success,
 * returns them with nicknames as JSON. The adapters are lateinit, so the setup methods must run
 * before separateAdminsAndMembers or any tap handler.
 */
package com.jalrozo.app.ui.chatPageSet.group.admin

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityGroupSelectMuteBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.Member
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.ResultMember
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.SelectResult
import com.jalrozo.app.ui.dialog.LoadDialog
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

class SelectGroupAdminActivity : BasicActivity<ActivityGroupSelectMuteBinding>() {

    override val binding: ActivityGroupSelectMuteBinding by viewBinding()
    /**
     * A missing extra becomes an empty string, which initData treats as a failure and closes the
     * screen.
     */
    private val groupId by lazy { intent.getStringExtra("group_id") ?: "" }
    internal val gson = Gson()
    private var loadDialog: LoadDialog? = null

    // 状态管理
    internal val currentAdmins = mutableListOf<Member>()    // 当前管理员
    private val availableMembers = mutableListOf<Member>()     // 可提升的成员

    // 适配器
    private lateinit var currentAdminAdapter: CurrentAdminAdapter
    private lateinit var memberAdapter: SelectableMemberAdapter

    /**
     * Order matters for layout. clSearch is first anchored under the title bar, then the new admin
     * list under clSearch, then rvFriends under the admin list, giving the vertical chain title
     * bar, search, admins, members.
     */
    override fun initView() {
        setupTitleBar()
        hideSelectAllButton()
        setupAdminRecyclerView()  // 管理员列表
        setupMemberRecyclerView()
    }

    override fun initData() {
        if (groupId.isEmpty()) {
            AppToast.show("群ID获取失败")
            finish()
            return
        }
        loadGroupMemberData()
    }

    /**
     * 设置标题栏
     */
    private fun setupTitleBar() {
        binding.includeTitleBar.apply {
            tvTitle.text = "选择管理员"
            tvBack.setOnClickListener { finish() }

            // 保存按钮
            tvMenu.text = "保存"
            tvMenu.setBackgroundResource(R.drawable.bg_submit_button)
            tvMenu.setTextColor(Color.WHITE)
            tvMenu.setPadding(50, 20, 50, 20)
            tvMenu.setOnClickListener { saveAdminChanges() }
        }
    }

    /**
     * 隐藏全选按钮
     */
    private fun hideSelectAllButton() {
        // The layout-params cast can throw if clSearch is not in a ConstraintLayout. The exception
        // is only printed, so the screen still opens.
        try {
            binding.clSelectAll.visibility = View.GONE
            // 调整搜索框的约束
            val searchParams = binding.clSearch.layoutParams as ConstraintLayout.LayoutParams
            searchParams.topToBottom = binding.includeTitleBar.root.id
            binding.clSearch.layoutParams = searchParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 动态添加管理员列表RecyclerView
     */
    private fun setupAdminRecyclerView() {
        // Tapping an entry in the admin list demotes that admin back to the member list.
        currentAdminAdapter = CurrentAdminAdapter { admin ->
            removeAdminToMember(admin)
        }

        val adminRecyclerView = RecyclerView(this).apply {
            // A generated id is needed because rvFriends is constrained to this view through
            // topToBottom.
            id = View.generateViewId()
            layoutManager = LinearLayoutManager(this@SelectGroupAdminActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = currentAdminAdapter
            // These padding and margin values are raw pixels, not dp.
            setPadding(16, 16, 16, 8)
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        }

        // 添加到布局
        binding.root.addView(adminRecyclerView)

        // 设置约束
        val adminParams = adminRecyclerView.layoutParams as ConstraintLayout.LayoutParams
        adminParams.topToBottom = binding.clSearch.id
        adminParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        adminParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        adminParams.topMargin = 16
        adminRecyclerView.layoutParams = adminParams

        // 调整原有成员列表的约束
        val rvFriendsParams = binding.rvFriends.layoutParams as ConstraintLayout.LayoutParams
        // The member list now starts below the admin list, so the admin row pushes it down as it
        // grows.
        rvFriendsParams.topToBottom = adminRecyclerView.id
        rvFriendsParams.topMargin = 16
        binding.rvFriends.layoutParams = rvFriendsParams
    }

    /**
     * 设置成员列表
     */
    private fun setupMemberRecyclerView() {
        // Tapping a member promotes it into the horizontal admin list.
        memberAdapter = SelectableMemberAdapter { member ->
            promoteMemberToAdmin(member)
        }
        binding.rvFriends.apply {
            layoutManager = LinearLayoutManager(this@SelectGroupAdminActivity)
            adapter = memberAdapter
        }
    }

    /**
     * 加载群成员数据
     */
    private fun loadGroupMemberData() {
        // showLoading creates a dialog only when none is held, so repeated calls do not stack
        // dialogs.
        showLoading()

        lifecycleScope.launch {
            // The whole member list is asked for at once, as the full-list screens do: the saved
            // admin set is built from it, so an admin it left out would be demoted.
            GroupViewModel.getGroupMembers(
                groupId = groupId,
                page = 1,
                pageSize = 1000
            ).collect { result ->
                dismissLoading()

                // dismissLoading runs before the result is inspected, so the dialog closes on both
                // success and failure.
                result.onSuccess { memberResponse ->
                    val allMembers = memberResponse.list.map { memberInfo ->
                        Member(
                            user_id = memberInfo.user_id,
                            nickname = memberInfo.nickname,
                            avatar = memberInfo.avatar,
                            remark = memberInfo.remark,
                            role = memberInfo.type,
                            isSelected = false
                        )
                    }

                    // 分离管理员和可管理成员
                    separateAdminsAndMembers(allMembers)
                }.onFailed { failed ->
                    AppToast.show(failed.msg ?: "加载群成员失败")
                }
            }
        }
    }

    /**
     * 分离管理员和成员
     */
    internal fun separateAdminsAndMembers(allMembers: List<Member>) {
        // Both lists are cleared first, so a repeated load replaces their contents instead of
        // appending to them.
        currentAdmins.clear()
        availableMembers.clear()

        // A member for which both isAdmin and isMember are false lands in neither list, so it is
        // not shown and cannot be chosen.
        allMembers.forEach { member ->
            if (member.isAdmin()) {
                // 管理员
                currentAdmins.add(member)
            } else if (member.isMember()) {
                // 可以被提升为管理员的成员
                availableMembers.add(member)
            }
        }

        // 更新UI
        currentAdminAdapter.setAdminList(currentAdmins)
        memberAdapter.setMemberList(availableMembers)
    }

    /**
     * 移除管理员（从管理员列表移到成员列表）
     */
    private fun removeAdminToMember(admin: Member) {
        // Each move keeps a member in exactly one list. For example, admins [A, B] and members [C]
        // become admins [A] and members [C, B] after tapping B, because the demoted member is
        // appended at the end.
        currentAdmins.remove(admin)
        availableMembers.add(admin)

        // 更新UI
        currentAdminAdapter.setAdminList(currentAdmins)
        memberAdapter.setMemberList(availableMembers)
    }

    /**
     * 提升成员为管理员（从成员列表移到管理员列表）
     */
    private fun promoteMemberToAdmin(member: Member) {
        availableMembers.remove(member)
        // A promoted member goes to the end of currentAdmins, and that is the order in which IDs
        // are sent on save.
        currentAdmins.add(member)

        // 更新UI
        currentAdminAdapter.setAdminList(currentAdmins)
        memberAdapter.setMemberList(availableMembers)
    }

    /**
     * 保存管理员变化
     */
    private fun saveAdminChanges() {
        // An empty selection is rejected here, before any loading dialog or network call.
        if (currentAdmins.isEmpty()) {
            AppToast.show("请至少保留一个管理员")
            return
        }

        showLoading()

        // 调用接口设置管理员
        val adminUserIds = currentAdmins.map { it.user_id }

        lifecycleScope.launch {
            GroupViewModel.setGroupAdmins(
                groupId = groupId,
                adminUserIds = adminUserIds
            ).collect { result ->
                dismissLoading()

                result.onSuccess {
                    // 返回结果给上一个页面
                    val resultData = SelectResult(
                        1,
                        currentAdmins.map { ResultMember(it.user_id, it.nickname) }
                    )
                    val resultJson = gson.toJson(resultData)

                    val intent = Intent().apply {
                        putExtra("result", resultJson)
                    }
                    // The screen finishes only on success. On failure it stays open with both
                    // lists unchanged, so saving can be retried.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }.onFailed { failed ->
                    AppToast.show(failed.msg ?: "设置管理员失败")
                }
            }
        }
    }

    private fun showLoading() {
        if (loadDialog == null) {
            loadDialog = LoadDialog.show(supportFragmentManager, false)
        }
    }

    internal fun dismissLoading() {
        // The safe call makes this a no-op when no dialog is showing. Clearing the field lets the
        // next showLoading create a fresh dialog.
        loadDialog?.dismiss()
        loadDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a dialog from outliving the activity if a request is still running
        // when it is destroyed.
        dismissLoading()
    }
}
