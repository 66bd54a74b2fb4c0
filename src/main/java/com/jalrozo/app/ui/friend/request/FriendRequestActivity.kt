/*
 * Shows the current user's friend applications in a list and lets the user accept or ignore each
 * one. initView wires the title bar, list adapter, button handlers and LiveData observer, and
 * initData then triggers the first load. Rows do not come from loadFriendRequests directly: its
 * flow only reports failures, while the list itself arrives through
 * UserViewModel.friendApplyListLiveData. Accepting or ignoring an application shows a loading
 * state, calls UserViewModel, and reloads the list on success.
 */
package com.jalrozo.app.ui.friend.request

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.FriendApplyItem
import com.jalrozo.app.databinding.ActivityFriendRequestBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.addFriend.AddFriendsActivity
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import ex.ss.lib.base.extension.ViewBindingDelegate
import ex.ss.lib.base.extension.toast
import kotlinx.coroutines.launch

/**
 * 好友申请页面
 */
class FriendRequestActivity : BasicActivity<ActivityFriendRequestBinding>() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FriendRequestActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The binding is created by a delegate that receives this activity and its lifecycle.
     */
    override val binding: ActivityFriendRequestBinding by ViewBindingDelegate({ this }, { lifecycle }, ActivityFriendRequestBinding::inflate)

    /**
     * The adapter is lazy, so setupRecyclerView and setupClickListeners both use the same single
     * instance.
     */
    private val adapter: FriendRequestAdapter by lazy { FriendRequestAdapter() }

    // 分页参数
    private var currentPage = 1
    private val pageSize = 20

    /**
     * The observer is registered after the adapter is attached, so the first list it receives goes
     * into the visible RecyclerView.
     */
    override fun initView() {
        setupTitleBar()
        setupRecyclerView()
        setupClickListeners()
        observeData()
    }

    override fun initData() {
        // 加载好友申请列表
        loadFriendRequests()
    }

    /**
     * 设置标题栏
     */
    private fun setupTitleBar() {
        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.ivAdd.setOnClickListener {
            // 跳转到添加好友页面
            AddFriendsActivity.start(this)
        }
    }

    /**
     * 设置 RecyclerView
     */
    private fun setupRecyclerView() {
        binding.rvRequests.layoutManager = LinearLayoutManager(this)
        binding.rvRequests.adapter = this.adapter
    }

    /**
     * 设置点击监听
     */
    private fun setupClickListeners() {
        // 通过按钮点击
        this.adapter.setOnAcceptClickListener { item ->
            if (isMyRequest(item)) {
                // An application the current user sent cannot be accepted from this side, so only
                // a hint is shown.
                toast("等待对方同意")
            } else {
                showRemarkDialog(item)
            }
        }

        // 忽略按钮点击
        this.adapter.setOnIgnoreClickListener { item ->
            if (isMyRequest(item)) {
                toast("不能忽略自己的申请")
            } else {
                handleIgnoreRequest(item)
            }
        }
    }

    /**
     * 观察数据变化
     */
    private fun observeData() {
        // 观察好友申请列表数据
        UserViewModel.friendApplyListLiveData.observe(this) { response ->
            response?.let {
                // A null response is skipped, so the list shown before it stays in place.
                adapter.submitList(it.list)
            }
        }
    }

    /**
     * 加载好友申请列表
     */
    fun loadFriendRequests() {
        lifecycleScope.launch {
            // Only failures are handled here. A successful result reaches the screen through the
            // LiveData observer in observeData.
            UserViewModel.getFriendApplyListIfNeeded(currentPage, pageSize).collect { data ->
                data.onFailed { e ->
                    toast(e.msg ?: "加载失败")
                }
            }
        }
    }

    /**
     * 判断是否是自己的申请
     */
    private fun isMyRequest(item: FriendApplyItem): Boolean {
        val myUserId = UserConfig.user?.id ?: ""
        // An item counts as the user's own when its user_id matches the logged-in user's id.
        return item.user_id == myUserId
    }

    /**
     * 显示备注对话框
     */
    private fun showRemarkDialog(item: FriendApplyItem) {
        // The remark field is optional and capped at 30 characters. Whatever text was typed is
        // passed on as the friend's remark.
        BaseConfirmDialog.show(
            supportFragmentManager,
            BaseConfirmDialog.DialogConfig(
                title = "好友备注名",
                confirmText = "通过",
                showEditText = true,
                editHint = "选填",
                editMaxLength = 30,
                onConfirm = { remark ->
                    processAcceptRequest(item, remark)
                }
            )
        )
    }

    /**
     * 处理通过好友申请
     */
    private fun processAcceptRequest(item: FriendApplyItem, remark: String) {
        // Loading is shown before the coroutine starts and is dismissed on the first emission,
        // whether it succeeds or fails.
        showLoading()

        lifecycleScope.launch {
            // 调用同意好友申请 API
            UserViewModel.acceptFriendRequest(item.id, remark).collect { response ->
                dismissLoading()
                // A successful accept reloads with the same currentPage and pageSize, so the list
                // shown is refreshed from the server.
                response.onSuccess {
                    toast("已添加好友")
                    // 刷新列表
                    loadFriendRequests()
                }.onFailed { e ->
                    toast(e.msg ?: "操作失败")
                }
            }
        }
    }

    /**
     * 处理忽略申请
     */
    private fun handleIgnoreRequest(item: FriendApplyItem) {
        // Ignoring uses the same loading, toast and reload sequence as accepting, but calls the
        // reject endpoint with only the application id.
        showLoading()

        lifecycleScope.launch {
            // 调用拒绝好友申请 API
            UserViewModel.rejectFriendRequest(item.id).collect { response ->
                dismissLoading()
                response.onSuccess {
                    toast("已忽略")
                    // 刷新列表
                    loadFriendRequests()
                }.onFailed { e ->
                    toast(e.msg ?: "操作失败")
                }
            }
        }
    }
}
