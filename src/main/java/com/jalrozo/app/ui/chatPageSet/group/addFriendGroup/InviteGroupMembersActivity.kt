/*
 * Shows the current user's friends who are not yet in the group and sends them a group invitation.
 * Loading happens in a chain: loadGroupMembers fills groupMemberIds, and only when that succeeds
 * does loadFriendData fetch friends and filter them against it. The title-bar button reads the
 * adapter's selection and sends one invite request for all chosen friends. A single loading dialog
 * spans the whole chain and is closed on each failure, when the friend list arrives, when the
 * invite replies and on destroy. After a successful invite, the invited count is returned to the
 * caller and the screen closes.
 */
package com.jalrozo.app.ui.chatPageSet.group.addFriendGroup

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityGroupSelectMuteBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.LoadDialog
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 邀请群成员页面
 * 
 * 显示当前用户的好友列表（过滤掉已是群成员的好友）
 * 支持多选，发送邀请通知
 */
class InviteGroupMembersActivity : BasicActivity<ActivityGroupSelectMuteBinding>(){

    override val binding: ActivityGroupSelectMuteBinding by viewBinding()
    
    private val groupId: String by lazy {
        // A missing extra gives an empty group ID, which is still passed to the member and invite
        // requests.
        intent.getStringExtra("group_id") ?: ""
    }

    lateinit var inviteMemberAdapter: InviteGroupMemberAdapter

    private var loadDialog: LoadDialog? = null

    // 群成员ID列表（用于过滤好友）
    private var groupMemberIds: MutableSet<String> = mutableSetOf()

    override fun initView() {
        setupTitleBar()
        setupRecyclerView()
        setupSelectAllButton()
        observeData()
    }

    override fun initData() {
        loadGroupMembers()
    }
    
    private fun setupTitleBar() {
        binding.includeTitleBar.apply {
            tvTitle.text = "邀请群成员"
            tvBack.setOnClickListener {
                finish()
            }
            
            // 修改菜单按钮
            tvMenu.text = "邀请"
            tvMenu.setBackgroundResource(R.drawable.bg_submit_button)
            tvMenu.setTextColor(android.graphics.Color.WHITE)
            tvMenu.setPadding(50, 20, 50, 20)
            tvMenu.setOnClickListener {
                inviteSelectedMembers()
            }
        }
    }
    
    private fun setupRecyclerView() {
        inviteMemberAdapter = InviteGroupMemberAdapter()
        binding.rvFriends.apply {
            layoutManager = LinearLayoutManager(this@InviteGroupMembersActivity)
            adapter = inviteMemberAdapter
        }
    }
    
    private fun setupSelectAllButton() {
        binding.clSelectAll.setOnClickListener {
            // Toggles the selection: if every row is selected, all rows are cleared; otherwise all
            // rows are selected. The icon is set to match.
            if(inviteMemberAdapter.isAllSelected()){
                inviteMemberAdapter.unselectAll()
                binding.ivSelectAll.isSelected = false
            }else{
                inviteMemberAdapter.selectAll()
                binding.ivSelectAll.isSelected = true
            }
        }
    }
    
    /**
     * 加载群成员列表（用于过滤）
     */
    private fun loadGroupMembers() {
        showLoading()
        
        lifecycleScope.launch {
            GroupViewModel.getGroupMembers(groupId).collect { result ->
                result.onSuccess { response ->
                    // 提取群成员ID
                    groupMemberIds.clear()
                    // The set is cleared before it is refilled, so a repeated emission cannot
                    // leave IDs from an earlier list.
                    groupMemberIds.addAll(response.list.map { it.user_id })
                    
                    // 加载好友列表
                    loadFriendData()
                }.onFailed { error ->
                    dismissLoading()
                    AppToast.show(error.msg ?: "获取群成员失败")
                }
            }
        }
    }
    
    /**
     * 加载好友列表数据
     */
    private fun loadFriendData() {
        lifecycleScope.launch {
            UserViewModel.getFriendList().collect { result ->
                result.onSuccess { response ->
                    // 过滤掉已是群成员的好友
                    val availableFriends = response.list.filter { friend ->
                        !groupMemberIds.contains(friend.friend_user_id)
                    }
                    
                    // Only friends missing from groupMemberIds reach the adapter. For example,
                    // with members u1 and u2 and friends u2 and u3, only u3 is listed.
                    inviteMemberAdapter.setFriendList(availableFriends)
                    dismissLoading()
                }.onFailed { error ->
                    dismissLoading()
                    AppToast.show(error.msg ?: "获取好友列表失败")
                }
            }
        }
    }
    
    /**
     * 邀请选中的好友进群
     */
    private fun inviteSelectedMembers() {
        val selectedFriends = inviteMemberAdapter.getSelectedFriends()
        
        // An empty selection stops here, before any dialog or request.
        if (selectedFriends.isEmpty()) {
            AppToast.show("请至少选择一位好友")
            return
        }
        
        showLoading()
        
        lifecycleScope.launch {
            val friendUserIds = selectedFriends.map { it.friend_user_id }
            GroupViewModel.inviteUsersToGroup(groupId, friendUserIds, "邀请您加入群聊").collect { result ->
                dismissLoading()
                result.onSuccess {
                    AppToast.show("邀请已发送给 ${selectedFriends.size} 位好友\n等待好友同意后即可加入群聊")
                    
                    // 返回成功
                    val resultIntent = Intent()
                    // If three friends are selected, the caller receives invited_count = 3 with
                    // RESULT_OK.
                    resultIntent.putExtra("invited_count", selectedFriends.size)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }.onFailed { error ->
                    AppToast.show(error.msg ?: "邀请失败")
                }
            }
        }
    }
    
    private fun showLoading() {
        // The null check keeps a single dialog, so repeated showLoading calls in the chain do not
        // stack dialogs.
        if (loadDialog == null) {
            loadDialog = LoadDialog.show(supportFragmentManager, false)
        }
    }
    
    private fun dismissLoading() {
        loadDialog?.dismiss()
        // Clearing the reference lets the next showLoading create a fresh dialog, and makes a
        // second dismiss call do nothing.
        loadDialog = null
    }
    
    private fun observeData() {
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // This closes a dialog that is still open if the screen is destroyed while a request is
        // pending.
        dismissLoading()
    }
}
