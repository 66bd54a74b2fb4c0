/*
 * Runs a live search over friends and groups, filtered by a three-way type tab, and opens the
 * chosen chat. Each text change or tab switch sends the trimmed query and the current type to
 * SearchFriendOrGroupViewModel, and the observer on its results LiveData fills the adapter and
 * switches between the list and the empty/no-results panel. currentSearchType is the shared state
 * read by the text watcher, the tab logic and the indicator animation. Tapping a result starts the
 * private or group chat screen with the item's ids as extras, then closes this screen.
 */
package com.jalrozo.app.ui.home.search

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.databinding.ActivitySearchFriendOrGroupBinding
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.util.KeyboardUtils
import ex.ss.lib.base.extension.viewBinding

class SearchFriendOrGroupActivity : BasicActivity<ActivitySearchFriendOrGroupBinding>() {
    override val binding: ActivitySearchFriendOrGroupBinding by viewBinding()

    private lateinit var searchAdapter: SearchFriendOrGroupAdapter
    /**
     * Persists across text edits, so every new query is filtered by the last tab chosen.
     */
    private var currentSearchType = SearchType.ALL

    override fun initView() {
        setupSearchInput()
        setupSearchTabs()
        setupSearchResultList()
        setupClickListeners()
        // 初始化滑块位置
        updateTabIndicatorPosition()
    }

    override fun initData() {
        observeData()
    }

    /**
     * 设置搜索输入框
     */
    private fun setupSearchInput() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The query is trimmed, so input of only spaces counts as empty and clears the
                // results instead of searching.
                val query = s.toString().trim()

                // 控制清除按钮显示
                binding.ivClear.isVisible = query.isNotEmpty()

                if (query.isNotEmpty()) {
                    // Searches on every keystroke, so the results track the text without waiting
                    // for the keyboard's search key.
                    SearchFriendOrGroupViewModel.search(query, currentSearchType)
                    showSearchResults()
                } else {
                    showEmptyState()
                    // The empty state is set before the clear, so when the observer then gets an
                    // empty list with an empty query it only submits it and leaves this panel
                    // showing.
                    SearchFriendOrGroupViewModel.clearSearchResults()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // 键盘搜索按钮
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only hides the keyboard, because the query was already sent by the text watcher;
                // returning true consumes the action.
                KeyboardUtils.hideKeyboard(binding.etSearch)
                true
            } else false
        }
    }

    /**
     * 设置搜索类型切换
     */
    private fun setupSearchTabs() {
        binding.tvTabAll.setOnClickListener {
            switchSearchType(SearchType.ALL)
        }

        binding.tvTabFriend.setOnClickListener {
            switchSearchType(SearchType.FRIENDS)
        }

        binding.tvTabGroup.setOnClickListener {
            switchSearchType(SearchType.GROUPS)
        }
    }

    /**
     * 设置搜索结果列表
     */
    private fun setupSearchResultList() {
        searchAdapter = SearchFriendOrGroupAdapter { searchItem ->
            handleSearchItemClick(searchItem)
        }

        binding.rvSearchResult.apply {
            layoutManager = LinearLayoutManager(this@SearchFriendOrGroupActivity)
            adapter = searchAdapter
        }
    }

    /**
     * 设置点击监听
     */
    private fun setupClickListeners() {
        // 取消按钮
        binding.tvCancel.setOnClickListener {
            finish()
        }

        // 清除按钮
        binding.ivClear.setOnClickListener {
            // Clearing the text fires onTextChanged with an empty query, which resets the panel
            // and clears the results.
            binding.etSearch.setText("")
            binding.etSearch.requestFocus()
        }
    }

    /**
     * 切换搜索类型
     */
    private fun switchSearchType(newType: SearchType) {
        // Re-tapping the active tab returns early, so no duplicate search or animation runs.
        if (currentSearchType == newType) return

        currentSearchType = newType
        updateTabTextColors()
        updateTabIndicatorPosition()

        // 重新执行搜索
        val query = binding.etSearch.text.toString().trim()
        // With an empty query no search is sent; the list stays hidden until text is typed.
        if (query.isNotEmpty()) {
            SearchFriendOrGroupViewModel.search(query, currentSearchType)
        }
    }

    /**
     * 更新Tab文字颜色
     */
    private fun updateTabTextColors() {
        val selectedColor = ContextCompat.getColor(this, android.R.color.black)
        val unselectedColor = ContextCompat.getColor(this, android.R.color.darker_gray)

        binding.tvTabAll.setTextColor(
            if (currentSearchType == SearchType.ALL) selectedColor else unselectedColor
        )
        binding.tvTabFriend.setTextColor(
            if (currentSearchType == SearchType.FRIENDS) selectedColor else unselectedColor
        )
        binding.tvTabGroup.setTextColor(
            if (currentSearchType == SearchType.GROUPS) selectedColor else unselectedColor
        )
    }

    /**
     * 更新Tab指示器位置
     */
    private fun updateTabIndicatorPosition() {
        // 确保布局已经测量完成
        binding.layoutSegments.post {
            // The row is split into three equal segments and the indicator is centred in the one
            // indexed by currentSearchType.value. Example: a 300-pixel row and a 40-pixel
            // indicator give a segment of 100 and an offset of 30, so value 1 slides to 130.
            val segmentWidth = binding.layoutSegments.width / 3f
            val indicatorStartOffset = (segmentWidth - binding.vIndicator.width) / 2f
            val targetTranslationX = segmentWidth * currentSearchType.value + indicatorStartOffset

            binding.vIndicator.animate()
                .translationX(targetTranslationX)
                .setDuration(200)
                .start()
        }
    }

    /**
     * 监听数据变化
     */
    private fun observeData() {
        // An empty result list with a non-empty query shows the no-results text; otherwise the
        // list is submitted, and the list view is only made visible when it has items.
        SearchFriendOrGroupViewModel.searchResultsLiveData.observe(this) { results ->
            if (results.isEmpty() && binding.etSearch.text.toString().trim().isNotEmpty()) {
                showNoResults()
            } else {
                searchAdapter.submitList(results)
                if (results.isNotEmpty()) {
                    showSearchResults()
                }
            }
        }
    }

    /**
     * 显示搜索结果
     */
    private fun showSearchResults() {
        binding.rvSearchResult.visibility = View.VISIBLE
        binding.llEmptyState.visibility = View.GONE
    }

    /**
     * 显示空状态
     */
    private fun showEmptyState() {
        binding.rvSearchResult.visibility = View.GONE
        binding.llEmptyState.visibility = View.VISIBLE
        binding.tvEmptyState.text = "搜索好友或群聊"
    }

    /**
     * 显示"未找到相关结果"
     */
    private fun showNoResults() {
        binding.rvSearchResult.visibility = View.GONE
        binding.llEmptyState.visibility = View.VISIBLE
        binding.tvEmptyState.text = "未找到相关结果"
    }

    /**
     * 处理搜索项点击
     */
    private fun handleSearchItemClick(searchItem: SearchItem) {
        when (searchItem.chatType) {
            ChatType.PRIVATE -> {
                // 进入聊天界面
                val intent = Intent(this@SearchFriendOrGroupActivity, ChatActivity::class.java).apply {
                    // "chat_user_id" and "user_id" both carry the item's userId.
                    putExtra("chat_id", searchItem.chatId)
                    putExtra("chat_name", searchItem.name)
                    putExtra("chat_type", ChatType.PRIVATE.value)
                    putExtra("chat_user_id", searchItem.userId)  // 对方的用户ID
                    putExtra("user_id", searchItem.userId)
                    // A null or empty avatar becomes "". A value starting with "http" is passed as
                    // is; any other value, such as "/a.png", gets the current domain in front of
                    // it.
                    putExtra("chat_avatar", searchItem.avatar?.let { avatar ->
                        if (!avatar.isNullOrEmpty()) {
                            // 如果avatar不是完整URL，拼接domain
                            if (avatar.startsWith("http")) avatar else AppConfig.getCurrentDomain() + avatar
                        } else {
                            ""
                        }
                    } ?: "")
                }
                startActivity(intent)
            }
            ChatType.GROUP -> {
                // 进入群聊界面
                val intent = Intent(this@SearchFriendOrGroupActivity, GroupChatActivity::class.java).apply {
                    putExtra("chat_id", searchItem.chatId)
                    putExtra("group_id", searchItem.groupId)
                    putExtra("group_name", searchItem.name)
                    putExtra("chat_type", ChatType.GROUP.value)
                    // Group chats are opened with a member count of 0 and an empty avatar, not
                    // values from the search item.
                    putExtra("member_count", 0)
                    putExtra("chat_avatar", "")
                }
                startActivity(intent)
            }
            else -> {
                // 其他类型的聊天暂不支持
                return
            }
        }
        // Reached only after a chat screen was started, so going back from the chat skips this
        // search screen.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 自动聚焦搜索框并显示键盘
        binding.etSearch.requestFocus()
        // Focus comes first, so the keyboard opens attached to the search box.
        KeyboardUtils.showKeyboard(binding.etSearch)
    }
}
