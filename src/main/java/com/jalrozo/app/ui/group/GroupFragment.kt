/*
 * Shows the user's groups in a searchable list and opens a group's chat when a row is tapped.
 * Group items arriving through UserViewModel.groupListLiveData are converted into Group objects
 * and kept in allGroups; the search box narrows them into filteredGroups, which is what the
 * adapter and the count label always show. loadGroupList only starts a fetch and reports failures,
 * so new data reaches the screen only through the observer. Other observers refresh the list on
 * update events, redraw one row after an avatar change, and drive the pending-request badge.
 */
package com.jalrozo.app.ui.group

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.data.Group
import com.jalrozo.app.data.GroupItem
import com.jalrozo.app.databinding.FragmentGroupBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.group.apply.GroupRequestActivity
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import ex.ss.lib.base.fragment.BaseFragment
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * <pre>
 * 功能描述：群文件夹页面，显示用户的所有群
 * 功能显示：显示群列表，支持搜索
 *
 * </pre>
 */
class GroupFragment : BaseFragment<FragmentGroupBinding>() {

    override val binding: FragmentGroupBinding by viewBinding()

    /**
     * Full converted list from the latest response; it is the source every search filters from.
     */
    private var allGroups: List<Group> = emptyList()
    /**
     * Subset currently submitted to the adapter; the count label reads its size, not the total.
     */
    private var filteredGroups: List<Group> = emptyList()

    private lateinit var groupAdapter: GroupAdapter

    /**
     * The adapter must exist before observeData runs, because the observers call
     * groupAdapter.submitList and an uninitialised lateinit would throw.
     */
    override fun initialize() {
        setupRecyclerView()
        setupSearchView()
        observeData()
        setupGroupRequestClick()
    }

    override fun initView() {
        updateGroupCount()
    }

    override fun initData() {
        // 加载群聊列表
        loadGroupList()

        // 获取待审核群聊数量
        lifecycleScope.launch {
            GroupViewModel.groupWaitAuditNum.collect {
            }
        }
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. The list reloads only when the result is RESULT_OK and the
     * group_created extra is true; a missing extra counts as false.
     */
    private val createGroupLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val isCreated = result.data?.getBooleanExtra("group_created", false) ?: false
                if (isCreated) {
                    // 群聊创建成功，刷新群列表
                    this.loadGroupList()
                }
            }
        }

    private fun setupRecyclerView() {
        // Each tap packs the group's id, name, chat id and member count into the intent, so the
        // chat screen starts without looking the group up again.
        groupAdapter = GroupAdapter { group ->
            // 跳转到群聊聊天界面
            val intent = Intent(requireContext(), GroupChatActivity::class.java).apply {
                putExtra("group_id", group.id)
                putExtra("group_name", group.name)
                putExtra("chat_type", ChatType.GROUP.value)
                putExtra("member_count", group.memberCount) // 添加成员数量
                putExtra("chat_avatar", "") // 可以设置群聊头像
                putExtra("chat_id", group.chat_id) // 添加群聊ID
            }
            startActivity(intent)
        }

        binding.rvGroups.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = groupAdapter
        }
    }

    private fun setupSearchView() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The query is trimmed, so a box holding only spaces counts as empty and shows
                // every group.
                val query = s?.toString()?.trim() ?: ""
                filterGroups(query)
                updateClearButtonVisibility(query)
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // 清空搜索
        binding.ivClear.setOnClickListener {
            // Setting empty text fires onTextChanged, which restores the full list and hides this
            // clear button.
            binding.etSearch.setText("")
            binding.etSearch.clearFocus()
        }

        // 添加群聊按钮点击事件
        binding.ivAdd.setOnClickListener {
            val intent = Intent(requireContext(), CreateGroupActivity::class.java)
            createGroupLauncher.launch(intent)
        }
    }

    private fun observeData() {
        // 观察群聊列表数据
        UserViewModel.groupListLiveData.observe(this) { response ->
            try {
                // A null response is handled like an empty one: both lists are cleared and the
                // count shows zero.
                if (response != null) {
                    if (response.isEmpty()) {
                        allGroups = emptyList()
                        filteredGroups = emptyList()
                    } else {
                        allGroups = convertToGroups(response)
                        // A new response replaces filteredGroups with the full list, whatever text
                        // is in the search box.
                        filteredGroups = allGroups
                    }

                    // 更新UI
                    groupAdapter.submitList(filteredGroups)
                    updateGroupCount()
                } else {
                    allGroups = emptyList()
                    filteredGroups = emptyList()

                    // 更新UI
                    groupAdapter.submitList(filteredGroups)
                    updateGroupCount()
                }
            } catch (e: Exception) {
                // If conversion throws, the lists and the adapter keep their previous contents and
                // only a toast appears.
                AppToast.show("群聊数据处理失败: ${e.message}")
            }
        }

        // 观察待审核群聊数量
        GroupViewModel.groupWaitAuditNumLiveData.observe(this) { count ->
            val countValue = count ?: 0
            // 更新群聊申请条目的数字角标
            updateGroupRequestBadge(countValue)
        }

        // 观察群聊更新事件
        UserViewModel.groupUpdateLiveData.observe(this) { event ->
            loadGroupList()
        }

        GroupViewModel.groupAvatarUpdatedLiveData.observe(this) { updatedGroupId ->
            if (!updatedGroupId.isNullOrEmpty()) {
                // Null or empty ids are ignored, so only a real group id can trigger a row
                // refresh.
                refreshGroupAvatarInList(updatedGroupId)
            }
        }
    }

    /**
     * 设置群聊申请点击事件
     */
    private fun setupGroupRequestClick() {
        binding.clGroupRequest.setOnClickListener {
            // 跳转到群聊申请页面
            GroupRequestActivity.start(requireContext())
        }
    }

    private fun refreshGroupAvatarInList(updatedGroupId: String) {
        try {
            // 只刷新头像有更新的那一项
            val currentList = groupAdapter.currentList
            // Matches on id within the adapter's current (possibly filtered) list; a group hidden
            // by the search gives -1 and nothing is redrawn.
            val index = currentList.indexOfFirst { it.id == updatedGroupId }
            if (index != -1) {
                groupAdapter.notifyItemChanged(index)
            }
        } catch (_: Exception) {}
    }

    private fun loadGroupList() {
        // 成功处理通过 UserViewModel.groupListLiveData 的观察者触发，这里只处理失败
        lifecycleScope.launch {
            // Success is deliberately empty here; only failures produce feedback, falling back to
            // a default message when error.msg is null.
            UserViewModel.getGroupList().collect { result ->
                result.onSuccess {
                    // 成功时UI更新通过 groupListLiveData 的观察者处理
                }.onFailed { error ->
                    AppToast.show(error.msg ?: "获取群聊列表失败")
                }
            }
        }
    }

    private fun convertToGroups(groupItems: List<GroupItem>): List<Group> {
        return try {
            // mapNotNull drops any item whose Group construction throws, so one bad entry does not
            // empty the whole list. A null name becomes the default label and a null remark an
            // empty string.
            groupItems.mapNotNull { item ->
                try {
                    Group(
                        id = item.id,
                        chat_id = item.chat_id,
                        name = item.name ?: "群聊",
                        remark = item.remark ?: "",
                        memberCount = item.num,
                        memberAvatars = convertAvatarUrls(item.member_avatars), // 转换为resId
                        lastMessage = item.last_msg,
                        lastMessageTime = parseTimeToLong(item.last_msg_time),
                        avatar = item.avatar,
                    )
                } catch (_: Exception) {
                    null
                }
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * 将服务器头像 URL 列表转换为本地资源 ID 列表
     */
    private fun convertAvatarUrls(avatarUrls: List<String>?): List<Int> {
        // 轮流使用的本地头像资源ID列表
        val avatarResIds = listOf(
            R.drawable.avatar_placeholder,
            R.drawable.icon_default_tx,
        )

        // Only the number of URLs is used, never their content. Null or empty gives one
        // placeholder; three URLs give indices 0, 1, 0, alternating between the two drawables.
        return if (avatarUrls.isNullOrEmpty()) {
            listOf(avatarResIds[0]) // 默认头像
        } else {
            avatarUrls.mapIndexed { index, _ ->
                avatarResIds[index % avatarResIds.size]
            }
        }
    }

    private fun parseTimeToLong(timeStr: String?): Long? {
        // Null, empty or unparseable text all give null rather than a timestamp. The pattern
        // expects year-month-day then 24-hour time with seconds.
        if (timeStr.isNullOrEmpty()) return null
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            sdf.parse(timeStr)?.time
        } catch (_: Exception) {
            null
        }
    }

    private fun filterGroups(query: String) {
        // An empty query shows allGroups unchanged. Otherwise a group matches when its display
        // name, name or remark contains the query, ignoring case.
        filteredGroups = if (query.isEmpty()) {
            allGroups
        } else {
            allGroups.filter { group ->
                group.displayName.contains(query, ignoreCase = true) ||
                group.name.contains(query, ignoreCase = true) ||
                group.remark.contains(query, ignoreCase = true)
            }
        }

        groupAdapter.submitList(filteredGroups)
        updateGroupCount()
    }

    private fun updateClearButtonVisibility(query: String) {
        binding.ivClear.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun updateGroupCount() {
        binding.tvGroupCount.text = "${filteredGroups.size}个群聊"
    }

    private fun updateGroupRequestBadge(count: Int) {
        val badgeView = binding.tvUnreadBadge
        if (count > 0) {
            badgeView.visibility = View.VISIBLE
            // Counts above 99 are capped in the label: 5 shows "5", 100 shows "99+". Zero or
            // negative hides the badge.
            badgeView.text = if (count > 99) "99+" else count.toString()
        } else {
            badgeView.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // 重新进入页面时刷新群聊列表
        loadGroupList()

        lifecycleScope.launch {
            GroupViewModel.groupWaitAuditNum.collect {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
