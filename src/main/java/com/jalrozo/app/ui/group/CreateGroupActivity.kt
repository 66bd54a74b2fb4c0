/*
 * Shows the friend list so the user can pick members and create a group chat. initView sets up the
 * title bar, list, select-all row and a LiveData observer; initData then requests the friends. A
 * successful friend load reaches the screen only through the observer, while the request's own
 * flow handles failure. The create button sends the chosen friend ids, refreshes the group list
 * and returns RESULT_OK. Both requests share the single loadDialog field.
 */
package com.jalrozo.app.ui.group

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityGroupSelectMuteBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.LoadDialog
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 创建群聊页
 */
class CreateGroupActivity : BasicActivity<ActivityGroupSelectMuteBinding>() {

    override val binding by viewBinding(ActivityGroupSelectMuteBinding::inflate)
    
    /**
     * Assigned in setupRecyclerView, which initView calls before the observer and click handlers
     * that read it are registered.
     */
    private lateinit var createGroupAdapter: CreateGroupAdapter
    private var loadDialog: LoadDialog? = null

    override fun initView() {
        setupTitleBar()
        setupRecyclerView()
        setupSelectAllButton()
        observeData()
    }

    override fun initData() {
        loadFriendData()
    }

    private fun setupTitleBar() {
        // 设置标题栏
        binding.includeTitleBar.tvTitle.text = "选择群成员"
        
        binding.includeTitleBar.tvBack.setOnClickListener {
            finish()
        }

        // 创建按钮
        binding.includeTitleBar.tvMenu.apply {
            text = "创建"
            setBackgroundResource(R.drawable.bg_submit_button)
            setTextColor(0xFFFFFFFF.toInt())
            setPadding(50, 20, 50, 20)
            setOnClickListener { createGroup() }
        }
    }

    private fun setupRecyclerView() {
        // The adapter invokes this lambda to keep the select-all icon in step with its current
        // selection.
        createGroupAdapter = CreateGroupAdapter {
            // 更新全选按钮状态
            updateSelectAllButton()
        }

        binding.rvFriends.apply {
            layoutManager = LinearLayoutManager(this@CreateGroupActivity)
            adapter = createGroupAdapter
        }
    }

    private fun updateSelectAllButton() {
        binding.ivSelectAll.isSelected = createGroupAdapter.isAllSelected()
    }

    private fun setupSelectAllButton() {
        binding.clSelectAll.setOnClickListener {
            // The toggle follows the adapter's own state, so after a partial selection one tap
            // selects everyone.
            if (createGroupAdapter.isAllSelected()) {
                // 取消全选
                createGroupAdapter.unselectAll()
                binding.ivSelectAll.isSelected = false
            } else {
                // 全选
                createGroupAdapter.selectAll()
                binding.ivSelectAll.isSelected = true
            }
        }
    }

    private fun observeData() {
        // 观察好友列表数据
        UserViewModel.friendListLiveData.observe(this) { friendList ->
            friendList?.let {
                // Null emissions are ignored, so the loading dialog stays up until a real list
                // arrives or the request fails.
                createGroupAdapter.setFriendList(it)
                dismissLoading()
            }
        }
    }

    private fun loadFriendData() {
        showLoading()
        // Only the failure branch is handled here. Success needs no code because the observer
        // above updates the list.
        lifecycleScope.launch {
            // 成功的数据通过LiveData观察者处理，这里只处理失败
            UserViewModel.getFriendList()
                .collect { result ->
                    result.onFailed { error ->
                        dismissLoading()
                        // 显示错误提示
                        AppToast.show(error.msg ?: "获取好友列表失败")
                    }
                }
        }
    }

    private fun createGroup() {
        val selectedFriends = createGroupAdapter.getSelectedFriends()
        // An empty selection returns before any dialog or request is started.
        if (selectedFriends.isEmpty()) {
            AppToast.show("请至少选择一位好友")
            return
        }
        
        showLoading()
        
        lifecycleScope.launch {
            val userIds = selectedFriends.map { it.friend_user_id }
            UserViewModel.createGroup(userIds)
                .collect { result ->
                    dismissLoading()
                    result.onSuccess {
                        // 获取到最新的群列表
                        UserViewModel.getGroupList().collect {}
                        // 返回结果并关闭页面，传递创建成功的标识
                        val intent = Intent()
                        // The caller can read the group_created flag from the returned intent.
                        intent.putExtra("group_created", true)
                        setResult(RESULT_OK, intent)
                        finish()
                    }.onFailed { error ->
                        // 显示错误提示
                        AppToast.show(error.msg ?: "创建群聊失败")
                    }
                }
        }
    }

    private fun showLoading() {
        // If a dialog is already showing, no second one is created when requests overlap.
        if (loadDialog == null) {
            loadDialog = LoadDialog.show(supportFragmentManager, false)
        }
    }

    private fun dismissLoading() {
        // Clearing the field lets the next showLoading create a fresh dialog. When nothing is
        // showing, the call does nothing.
        loadDialog?.dismiss()
        loadDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that is still open if the page is destroyed while a request is
        // running.
        dismissLoading()
    }
}
