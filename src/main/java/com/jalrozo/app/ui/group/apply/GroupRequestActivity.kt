/*
 * Shows the current user's group join requests and lets them accept or ignore each one. initView
 * sets up the title bar, the list, the adapter's button callbacks and an observer on
 * GroupViewModel.groupApplyListLiveData, and initData starts the first load. The adapter is filled
 * only by that observer, so a load or reload shows new rows only when the LiveData emits.
 * Accepting or ignoring sends an audit call, then marks the list for refresh and reloads it.
 * dissolvedGroupIds lives only in this Activity instance and hides requests for groups the server
 * reported as gone.
 */
package com.jalrozo.app.ui.group.apply

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.data.GroupApplyItem
import com.jalrozo.app.databinding.ActivityGroupRequestBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 群组请求列表Activity
 * 显示和管理群组的申请请求
 */
class GroupRequestActivity : BasicActivity<ActivityGroupRequestBinding>() {

    override val binding by viewBinding(ActivityGroupRequestBinding::inflate)
    private val adapter by lazy { GroupRequestAdapter() }

    /**
     * Nothing in this class changes this value, so every load and reload asks for page 1 with up
     * to pageSize (20) items.
     */
    private var currentPage = 1
    private val pageSize = 20
    /**
     * Filled only when an audit fails with a "dissolved" or "does not exist" message. Example: an
     * audit for group_id "g1" fails with "群聊已解散", so "g1" is added and later lists drop every
     * request for "g1".
     */
    private val dissolvedGroupIds = mutableSetOf<String>()

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, GroupRequestActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        setupTitleBar()
        setupRecyclerView()
        setupClickListeners()
        observeData()
    }

    override fun initData() {
        loadGroupRequests()
    }

    private fun setupTitleBar() {
        with(binding.includeTitleBar) {
            tvTitle.text = "群组请求"
            tvBack.setOnClickListener {
                finish()
            }
        }
    }

    private fun setupRecyclerView() {
        binding.rvRequests.apply {
            layoutManager = LinearLayoutManager(this@GroupRequestActivity)
            adapter = this@GroupRequestActivity.adapter
        }
    }

    private fun setupClickListeners() {
        // 设置同意按钮点击监听器
        adapter.setOnAcceptClickListener { item ->
            handleAcceptRequest(item)
        }

        // 设置忽略按钮点击监听器
        adapter.setOnIgnoreClickListener { item ->
            handleRejectRequest(item)
        }
    }

    private fun observeData() {
        // 观察群申请列表数据
        GroupViewModel.groupApplyListLiveData.observe(this) { response ->
            response?.let {
                // The filter runs on each emission, so a group id added to the set hides its rows
                // only once the next response arrives.
                val filtered = it.list.filter { req -> !dissolvedGroupIds.contains(req.group_id) }
                adapter.submitList(filtered)
            }
        }
    }

    /**
     * 加载群组申请列表数据
     */
    private fun loadGroupRequests() {
        lifecycleScope.launch {
                    // Only failures are handled here. Successful results reach the adapter through
                    // the observer in observeData.
                    GroupViewModel.getGroupApplyListIfNeeded(currentPage, pageSize).collect { result ->
                        result
                            .onFailed { error ->
                                AppToast.show(error.msg ?: "加载失败")
                            }
                    }
            }
    }

    /**
     * 处理同意申请请求
     */
    private fun handleAcceptRequest(item: GroupApplyItem) {
        // The loading dialog is dismissed on the first result collected, whether it succeeded or
        // failed.
        showLoading(this)
        lifecycleScope.launch {
            // Accept passes status 2 and reject passes 3. No other audit values are used in this
            // class.
            GroupViewModel.auditGroupApply(item.id, 2).collect { result ->
                dismissLoading(this@GroupRequestActivity)
                result
                    .onSuccess {
                        AppToast.show("已同意")
                        // 重新加载数据
                        GroupViewModel.markGroupApplyNeedsRefresh()
                        loadGroupRequests()
                    }
                    .onFailed { error ->
                        if (error.msg?.contains("群聊已解散") == true) {
                            AppToast.show("该群聊已解散")
                            dissolvedGroupIds.add(item.group_id)
                            GroupViewModel.markGroupApplyNeedsRefresh()
                            loadGroupRequests()
                        } else if (error.msg?.contains("群聊不存在") == true) {
                            AppToast.show("群聊不存在")
                            dissolvedGroupIds.add(item.group_id)
                            GroupViewModel.markGroupApplyNeedsRefresh()
                            loadGroupRequests()
                        } else {
                            AppToast.show(error.msg ?: "操作失败")
                        }
                    }
            }
        }
    }

    /**
     * 处理拒绝申请请求
     */
    private fun handleRejectRequest(item: GroupApplyItem) {
        showLoading(this)
        lifecycleScope.launch {
            // Same flow as handleAcceptRequest except for status 3 and the success text.
            GroupViewModel.auditGroupApply(item.id, 3).collect { result ->
                dismissLoading(this@GroupRequestActivity)
                result
                    .onSuccess {
                        AppToast.show("已拒绝")
                        // 重新加载数据
                        GroupViewModel.markGroupApplyNeedsRefresh()
                        loadGroupRequests()
                    }
                    .onFailed { error ->
                        if (error.msg?.contains("群聊已解散") == true) {
                            AppToast.show("该群聊已解散")
                            dissolvedGroupIds.add(item.group_id)
                            GroupViewModel.markGroupApplyNeedsRefresh()
                            loadGroupRequests()
                        } else if (error.msg?.contains("群聊不存在") == true) {
                            AppToast.show("群聊不存在")
                            dissolvedGroupIds.add(item.group_id)
                            GroupViewModel.markGroupApplyNeedsRefresh()
                            loadGroupRequests()
                        } else {
                            AppToast.show(error.msg ?: "操作失败")
                        }
                    }
            }
        }
    }
}
