/*
 * Shows the user's friends as a scrolling list of letter headers and friend rows, with a search
 * box, a pending-request badge, and entry points to friend requests, adding friends and chat.
 * initialize sets up the list and the scroll, click and search listeners, initView subscribes to
 * the view model's live data, and initData starts the loads. The observers feed the adapter, the
 * contact count, the floating letter and the badge. Typing a non-blank keyword switches to search,
 * while clearing it, or resuming with an empty box, reloads the full list.
 */
package com.jalrozo.app.ui.friend

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.databinding.FragmentFriendsBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.addFriend.AddFriendsActivity
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.friend.request.FriendRequestActivity
import ex.ss.lib.base.extension.ViewBindingDelegate
import ex.ss.lib.base.fragment.BaseFragment
import kotlinx.coroutines.launch

class FriendFragment : BaseFragment<FragmentFriendsBinding>() {

    /**
     * The binding is tied to the view lifecycle, so it is only valid between view creation and
     * destruction, which is where every method here touches it.
     */
    override val binding: FragmentFriendsBinding by ViewBindingDelegate(::requireContext, { viewLifecycleOwner.lifecycle }, FragmentFriendsBinding::inflate)

    /**
     * Tapping a friend opens a private chat, and the friend's user id is passed both as the user
     * id and as the chat user id.
     */
    private val friendAdapter = FriendAdapter { friend ->
        val intent = Intent(requireContext(), ChatActivity::class.java).apply {
            putExtra("user_id", friend.friend_user_id)
            putExtra("chat_id", friend.chat_id)
            putExtra("chat_name", friend.getDisplayName())
            putExtra("chat_type", ChatType.PRIVATE.value)
            putExtra("chat_user_id", friend.friend_user_id)
            // 好友头像：相对路径时补全当前域名
            val userAvatar = if (friend.avatar.isNotEmpty()) {
                // Example: an avatar of "/img/a.png" becomes the current domain followed by
                // "/img/a.png", an avatar already starting with "http" is kept unchanged, and an
                // empty avatar is passed as "".
                if (friend.avatar.startsWith("http")) friend.avatar
                else AppConfig.getCurrentDomain() + friend.avatar
            } else ""
            putExtra("user_avatar", userAvatar)
        }
        startActivity(intent)
    }

    override fun initialize() {
        binding.rvFriends.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = friendAdapter
        }
        setupScrollListener()
        setupClickListeners()
        setupSearchView()
    }

    override fun initView() {
        observeData()
    }

    override fun initData() {
        loadFriendList()
        getRedDot()
    }

    /**
     * 设置滚动监听 - 监听滑动来更新浮动字母
     */
    private fun setupScrollListener() {
        binding.rvFriends.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateFloatingLetter()
            }
        })
    }

    /**
     * 更新浮动字母 - 查找当前可见位置对应的字母
     */
    private fun updateFloatingLetter() {
        // The cast holds because initialize installs a LinearLayoutManager before this listener is
        // added.
        val layoutManager = binding.rvFriends.layoutManager as LinearLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()

        // The range check skips the -1 returned when nothing is visible, and any position past the
        // end of the adapter's current list.
        if (firstVisiblePosition >= 0 && firstVisiblePosition < friendAdapter.itemCount) {
            val item = friendAdapter.currentList[firstVisiblePosition]
            when (item) {
                is FriendUIItem.Header -> {
                    binding.floatingLetterView.setLetter(item.letter)
                }
                is FriendUIItem.Friend -> {
                    // When a friend row sits at the top, its own char is shown, so the letter is
                    // still set when no header is visible.
                    binding.floatingLetterView.setLetter(item.friend.char)
                }
            }
        }
    }

    private fun setupClickListeners() {
        binding.clFriendRequest.setOnClickListener {
            // 新的朋友
            FriendRequestActivity.start(requireContext())
        }

        binding.ivAdd.setOnClickListener {
            // 添加好友
            AddFriendsActivity.start(requireContext())
        }
    }

    private fun setupSearchView() {
        // 搜索框 - 实时搜索
        binding.clSearch.findViewById<EditText>(R.id.et_search)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // A null or whitespace-only input becomes "", which reloads the full list
                    // instead of searching.
                    val keyword = s?.toString()?.trim() ?: ""
                    performSearch(keyword)
                }
            })
        }
    }

    /**
     * 执行搜索
     */
    private fun performSearch(keyword: String) {
        if (keyword.isEmpty()) {
            // 空关键词时恢复显示完整列表
            loadFriendList()
        } else {
            // 按关键词搜索
            UserViewModel.searchFriends(keyword)
        }
    }

    private fun observeData() {
        // 观察好友列表变化
        UserViewModel.friendListLiveData.observe(this) { friendList ->
            friendList?.let {
                // 更新好友列表
                friendAdapter.submitFriends(it)
                // 更新联系人数量
                updateContactCount(it.size)
                // 设置初始浮动字母为第一个字母
                if (it.isNotEmpty()) {
                    // The letter is set from the first friend shown (pinned ones come first) on each
                    // submission, because scrolling alone will not update it when the list changes
                    // without movement.
                    binding.floatingLetterView.setLetter(it.filter { f -> f.isTop() }.ifEmpty { it }.minOf { f -> f.char })
                }
            }
        }

        // 观察好友状态变化(请求数量)
        UserViewModel.friendWaitAuditNumLiveData.observe(this) { count ->
            showRedDot(count ?: 0)
        }

    }

    private fun loadFriendList() {
        lifecycleScope.launch {
            // Only failures are looked at in this collector, and the rows shown are submitted
            // solely by the friendListLiveData observer in observeData.
            UserViewModel.getFriendList().collect { resultData ->
                resultData.onFailed {
                }
            }
        }
    }

    private fun getRedDot() {
        lifecycleScope.launch {
            // The collected result is not read here, and the badge changes only through the
            // friendWaitAuditNumLiveData observer.
            UserViewModel.getFriendWaitAuditNum().collect { resultData ->
            }
        }
    }

    /**
     * 显示红点
     */
    private fun showRedDot(count: Int) {
        binding.tvUnreadBadge.apply {
            // A count of zero or less, including a null count mapped to 0, hides the badge and
            // leaves its old text in place.
            isVisible = count > 0
            if (count > 0) {
                // Example: 7 shows "7", while 100 or 150 shows "99+".
                text = if (count > 99) "99+" else count.toString()
            }
        }
    }

    /**
     * 更新联系人数量显示
     */
    private fun updateContactCount(count: Int) {
        // The number is the size of the friend list last delivered by the observer, so header rows
        // are not counted.
        binding.tvContactCount.text = "${count}位联系人"
    }

    override fun onResume() {
        super.onResume()
        val searchBox = binding.clSearch.findViewById<EditText>(R.id.et_search)
        // A missing search box counts as having no keyword.
        val hasKeyword =  searchBox?.text?.toString()?.trim()?.isNotEmpty() ?: false
        // With a keyword in the box the list is not reloaded, so search results survive coming
        // back to this screen, while the badge is refreshed in either case.
        if (!hasKeyword) {
            loadFriendList()
        }
        getRedDot()
    }

}
