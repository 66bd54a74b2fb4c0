/*
 * Shows a group's announcement list and lets users whose group type permits it write and publish a
 * new one. initView wires the title bar, list and editor, hides the editor, then starts an async
 * group-info lookup that sets canPublish, while initData loads the list by chatId. The title bar's
 * right button does two jobs: in LIST mode it opens the editor and in EDIT mode it publishes.
 * canPublish and bulletinList are shared by the permission and list callbacks, so the empty-list
 * tip is re-rendered when permission arrives after the list. A successful publish hands the
 * content back to the caller and closes the screen.
 */
package com.jalrozo.app.ui.bulletin

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.data.GroupBulletin
import com.jalrozo.app.databinding.ActivityGroupBulletinBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.ViewBindingDelegate
import kotlinx.coroutines.launch

class GroupBulletinActivity : BasicActivity<ActivityGroupBulletinBinding>() {

    override val binding: ActivityGroupBulletinBinding by ViewBindingDelegate(
        { this },
        { lifecycle },
        { inflater: LayoutInflater -> ActivityGroupBulletinBinding.inflate(inflater) }
    )

    /**
     * Missing extras become empty strings, not null. groupId feeds only the permission lookup,
     * while chatId is used for both loading and publishing.
     */
    private val groupId: String by lazy { intent.getStringExtra("group_id") ?: "" }
    private val groupName: String by lazy { intent.getStringExtra("group_name") ?: "" }
    private val chatId: String by lazy { intent.getStringExtra("chat_id") ?: "" }

    private lateinit var bulletinAdapter: GroupBulletinAdapter
    /**
     * One list instance is cleared and refilled on each load, so updateListView and
     * updateUIByPermission always read the latest result.
     */
    private var bulletinList = mutableListOf<GroupBulletin>()

    // 页面模式
    private var currentMode = PageMode.LIST

    // 是否可发布群公告
    private var canPublish = false
    // 页面模式枚举
    private enum class PageMode {
        LIST,    // 列表模式
        EDIT     // 编辑模式
    }

    override fun initView() {
        setupTitleBar()
        setupRecyclerView()
        setupEditView()

        // 初始状态
        hideEditView()

        // The permission lookup and the list load in initData run as separate coroutines, so
        // either may finish first; both paths end in updateListView so the tip text stays
        // consistent.
        checkUserPermission()
    }

    override fun initData() {
        loadBulletinList()
    }

    private fun checkUserPermission() {
        lifecycleScope.launch {
            // Each emission from the flow recomputes canPublish and reapplies the UI, so a later
            // emission can show or hide the button again.
            GroupViewModel.getGroupInfo(groupId).collect { result ->
                result.onSuccess { groupInfo ->
                    // 检查本人是否有群公告权限：群类型为 1 或 2
                    canPublish = listOf(1, 2).contains(groupInfo.type)
                    updateUIByPermission()
                }.onFailed {
                    // A failed lookup leaves publishing disabled, which hides the menu button.
                    canPublish = false
                    updateUIByPermission()
                }
            }
        }
    }
    /**
     * Only the empty-state text depends on canPublish, so the list is re-rendered only when it is
     * empty.
     */
    private fun updateUIByPermission() {
        // 根据权限更新UI
        if (canPublish) {
            // 有权限：显示"新公告"按钮
            binding.includeTitleBar.tvMenu.visibility = View.VISIBLE
        } else {
            // 无权限：隐藏"新公告"按钮
            binding.includeTitleBar.tvMenu.visibility = View.GONE
        }

        // 更新空列表提示文本
        if (bulletinList.isEmpty()) {
            updateListView() // 重新渲染列表，更新空列表提示
        }
    }

    private fun setupTitleBar() {
        binding.includeTitleBar.apply {
            tvTitle.text = "群公告"
            tvBack.setOnClickListener { finish() }

            // 右侧：新公告按钮
            tvMenu.apply {
                text = "发布新公告"
                setBackgroundResource(R.drawable.bg_submit_button)
                setTextColor(Color.WHITE)
                setPadding(50, 20, 50, 20)
                visibility = View.GONE // 默认隐藏
                // The same button is reused across modes, so currentMode decides whether a tap
                // opens the editor or sends the announcement.
                setOnClickListener {
                    when(currentMode) {
                        PageMode.LIST -> {
                            if (canPublish) {
                                switchToEditMode()
                            } else {
                                AppToast.show("只有管理员可以发布群公告")
                            }
                        }
                        PageMode.EDIT -> publishBulletin()
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        bulletinAdapter = GroupBulletinAdapter()
        binding.rvBulletins.apply {
            layoutManager = LinearLayoutManager(this@GroupBulletinActivity)
            adapter = bulletinAdapter
        }
    }

    private fun setupEditView() {
        // 字符计数
        binding.etBulletinContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The counter turns red at 50 or more characters, so 49 shows "49/50" in grey and 50
            // shows "50/50" in red; input is not cut off here.
            override fun afterTextChanged(s: Editable?) {
                val charCount = s?.length ?: 0
                binding.tvCharCount.text = "$charCount/50"
                if (charCount >= 50) {
                    binding.tvCharCount.setTextColor(Color.RED)
                } else {
                    binding.tvCharCount.setTextColor(Color.parseColor("#999999"))
                }
            }
        })
        binding.etBulletinContent.hint = "请输入群公告内容"
    }

    private fun loadBulletinList() {
        showLoading(this)
        lifecycleScope.launch {
            // The loading dialog is dismissed on the first result, and both branches re-render so
            // a failed load still shows the empty tip.
            GroupViewModel.getGroupBulletinList(chatId).collect { result ->
                dismissLoading(this@GroupBulletinActivity)
                result.onSuccess { list ->
                    bulletinList.clear()
                    bulletinList.addAll(list)
                    updateListView()
                }.onFailed { err ->
                    AppToast.show(err.msg ?: "获取群公告失败")
                    // 即使失败，也更新列表（显示空提示）
                    updateListView()
                }
            }
        }
    }

    /**
     * With items, the list is shown and the tip is hidden; with none, the tip text depends on
     * canPublish at the time of the call.
     */
    private fun updateListView() {
        if (bulletinList.isEmpty()) {
            binding.rvBulletins.visibility = View.GONE
            binding.tvEmptyTip.visibility = View.VISIBLE
            // 空列表提示根据权限显示不同文本
            binding.tvEmptyTip.text = if (canPublish) {
                "暂无群公告，点击右上角发布"
            } else {
                "暂无群公告"
            }
        } else {
            binding.rvBulletins.visibility = View.VISIBLE
            binding.tvEmptyTip.visibility = View.GONE
            bulletinAdapter.submitList(bulletinList)
        }
    }

    /**
     * Permission is checked again so this path cannot be entered without canPublish; only the
     * button text changes, and its style matches the title bar setup.
     */
    private fun switchToEditMode() {
        if (!canPublish) {
            AppToast.show("只有管理员可以发布群公告")
            return
        }

        currentMode = PageMode.EDIT
        binding.includeTitleBar.apply {
            tvMenu.text = "完成"
            tvMenu.setBackgroundResource(R.drawable.bg_submit_button)
            tvMenu.setTextColor(Color.WHITE)
            tvMenu.setPadding(50, 20, 50, 20)
        }

        showEditView()
    }

    /**
     * Hides both list views so that only the editor is visible while in EDIT mode.
     */
    private fun showEditView() {
        binding.clEditContainer.visibility = View.VISIBLE
        binding.rvBulletins.visibility = View.GONE
        binding.tvEmptyTip.visibility = View.GONE
    }

    private fun hideEditView() {
        binding.clEditContainer.visibility = View.GONE
        // 根据权限更新列表显示（确保空列表提示正确）
        updateListView()
    }

    /**
     * The text is trimmed before the empty check, so input of only spaces shows a toast and sends
     * no request. On success the activity returns RESULT_OK with a published flag and the trimmed
     * content, then finishes. On failure it stays in EDIT mode with the text kept, so a second tap
     * on the button retries.
     */
    private fun publishBulletin() {
        // 发布前再次检查权限
        if (!canPublish) {
            AppToast.show("只有管理员可以发布群公告")
            return
        }

        val content = binding.etBulletinContent.text.toString().trim()
        if (content.isEmpty()) {
            AppToast.show("请输入群公告内容")
            return
        }

        showLoading(this)
        lifecycleScope.launch {
            GroupViewModel.sendBulletin(
                chatId,
                content
            ).collect { result ->
                dismissLoading(this@GroupBulletinActivity)
                result.onSuccess {
                    // 发布成功
                    val resultIntent = Intent().apply {
                        putExtra("bulletin_published", true)
                        putExtra("bulletin_content", content)
                    }
                    setResult(RESULT_OK, resultIntent)

                    finish()
                }.onFailed { err ->
                    AppToast.show(err.msg ?: "发布群公告失败")
                }
            }
        }
    }
}
