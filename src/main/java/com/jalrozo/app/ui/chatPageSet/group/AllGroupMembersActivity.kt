/*
 * Shows a group's members in a list. It reads the group id and an initial count from the launching
 * intent and shows that count in the title. It then fetches page 1 of up to 1000 members from
 * GroupViewModel and maps each result to a GroupMember row for the adapter. The title is then
 * rewritten with the number of rows loaded. One LoadDialog reference is shared by showLoading and
 * dismissLoading, and a load is started from both initData and onResume.
 */
package com.jalrozo.app.ui.chatPageSet.group

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityAllGroupMembersBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.ui.dialog.LoadDialog
import com.jalrozo.app.data.GroupMember
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 群成员列表页面
 */
class AllGroupMembersActivity : BasicActivity<ActivityAllGroupMembersBinding>() {
    
    override val binding by viewBinding<ActivityAllGroupMembersBinding>()
    private lateinit var memberListAdapter: AllGroupMembersAdapter
    private var loadDialog: LoadDialog? = null
    /**
     * A missing extra yields an empty id, which is passed to the request as it is.
     */
    private val groupId: String by lazy { intent.getStringExtra("group_id") ?: "" }
    /**
     * A missing extra gives 0, so the title reads 群成员(0) until a load succeeds.
     */
    private val initialMemberCount: Int by lazy { intent.getIntExtra("member_count", 0) }
    private var currentMemberCount: Int = 0

    override fun initView() {
        // 初始化成员数量
        currentMemberCount = initialMemberCount
        
        // 设置标题
        binding.includeTitleBar.tvTitle.text = "群成员($currentMemberCount)"

        
        // 返回按钮
        binding.includeTitleBar.tvBack.setOnClickListener {
            finish()
        }
        
        // 初始化RecyclerView
        initRecyclerView()
    }
    
    private fun initRecyclerView() {
        memberListAdapter = AllGroupMembersAdapter()
        
        binding.rvMembers.apply {
            layoutManager = LinearLayoutManager(this@AllGroupMembersActivity)
            adapter = memberListAdapter
        }
    }

    override fun initData() {
        // 加载群成员数据
        loadAllGroupMembers()
    }
    
    /**
     * 加载全部群成员数据
     */
    private fun loadAllGroupMembers() {
        // The dialog is created only when none is open, so overlapping loads share one dialog, and
        // the first emission from any of them closes it.
        showLoading()
        lifecycleScope.launch {
            GroupViewModel.getGroupMembers(
                groupId = groupId,
                page = 1, // 第一页
                pageSize = 1000 // 加载最多1000个成员
            ).collect { apiState ->
                dismissLoading()
                // Each row uses the placeholder drawable as a local avatar alongside the remote
                // avatar URL.
                apiState.onSuccess { memberListInfo ->
                    val members = memberListInfo.list.map { memberInfo ->
                        GroupMember(
                            id = memberInfo.user_id,
                            name = memberInfo.getDisplayName(),
                            avatar = R.drawable.avatar_placeholder,
                            avatarUrl = memberInfo.avatar
                        )
                    }
                    // 更新成员列表
                    memberListAdapter.submitList(members)
                    // The count comes from the rows returned, not from the intent. For example, 12
                    // returned rows set the title to 群成员(12).
                    currentMemberCount = members.size
                    // 更新标题栏的群成员数量
                    binding.includeTitleBar.tvTitle.text = "群成员($currentMemberCount)"
                }.onFailed { error ->
                    AppToast.show(error.msg ?: "加载群成员失败")
                }
            }
        }
    }

    private fun showLoading() {
        if (loadDialog == null) {
            loadDialog = LoadDialog.show(supportFragmentManager, false)
        }
    }

    /**
     * Clearing the reference lets the next showLoading create a new dialog, and a repeat call with
     * no dialog does nothing.
     */
    private fun dismissLoading() {
        loadDialog?.dismiss()
        loadDialog = null
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // 确保对话框被关闭
        dismissLoading()
    }

    /**
     * Every resume starts another load, which reloads the list.
     */
    override fun onResume() {
        super.onResume()
        // 刷新数据
        loadAllGroupMembers()
    }
}
