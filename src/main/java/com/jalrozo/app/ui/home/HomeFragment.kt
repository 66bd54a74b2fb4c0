/*
 * Shows the home chat list: a skeleton placeholder, a paged conversation list, a search entry, an
 * add menu and a network banner. Data moves one way. ChatViewModel publishes the list through
 * chatListLiveData, and the observer in observeData diffs it into ChatListAdapter. That observer
 * also clears the skeleton and the refresh spinner, and decides whether to scroll to the top.
 * isFirstLoad, lastFirstChatId and lastClickTime carry state between callbacks. initialize must
 * build the adapter and popup before initView attaches them, and onResume/onPause start and stop
 * the ChatViewModel online-status polling in pairs.
 */
package com.jalrozo.app.ui.home

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.databinding.FragmentHomeBinding
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.ui.addFriend.AddFriendsActivity
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.home.search.SearchFriendOrGroupActivity
import com.jalrozo.app.ui.scan.ScanQRCodeActivity
import com.jalrozo.app.ui.system.SystemMessageActivity
import com.jalrozo.app.util.NetworkStateManager
import ex.ss.lib.base.extension.ViewBindingDelegate
import ex.ss.lib.base.fragment.BaseFragment
import ex.ss.lib.components.log.SSLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment<FragmentHomeBinding>() {

    /**
     * The binding is tied to the view lifecycle rather than the fragment, so it is only valid
     * between view creation and onDestroyView.
     */
    override val binding by ViewBindingDelegate(
        { requireContext() },
        { viewLifecycleOwner.lifecycle },
        FragmentHomeBinding::inflate
    )

    private lateinit var popupMenu: PopupMenu
    private lateinit var chatAdapter: ChatListAdapter

    // 防抖控制
    private var lastClickTime = 0L

    // 首次加载标记（用于骨架屏）
    private var isFirstLoad = true

    // 上一次列表首条 chat_id（用于判断是否有新消息，自动滚动到顶部）
    // 初始 null：首次有数据时不滚动，后续检测到新消息才滚动
    private var lastFirstChatId: String? = null

    /**
     * observeData registers against viewLifecycleOwner, so this must run once the fragment's view
     * exists.
     */
    override fun initialize() {
        popupMenu = PopupMenu(requireContext())

        // 初始化聊天列表适配器
        chatAdapter = ChatListAdapter(
            { chat -> openChat(chat) },
            { chat -> showDeleteChatPopup(chat) }
        )

        // 监听会话列表变化
        observeData()
    }

    override fun initView() {
        setupAddButton()
        setupChatSearchBox()
        setupChatList()
        SwipeRefresh()
    }

    /**
     * The skeleton is shown only here, and only before the first list emission; the observer or
     * either catch below clears it and sets isFirstLoad to false.
     */
    override fun initData() {
        try {
            // 首次加载：显示骨架屏，隐藏真实列表
            if (isFirstLoad) {
                showSkeleton()
            }
            // 触发会话列表拉取
            lifecycleScope.launch {
                try {
                    // Success needs no handling here: results arrive through chatListLiveData and
                    // are rendered by the observer in observeData.
                    ChatViewModel.getChatList()
                } catch (e: Exception) {
                    // 数据拉取失败时也要隐藏骨架屏
                    if (isFirstLoad) {
                        hideSkeleton()
                        isFirstLoad = false
                    }
                    chatAdapter.submitList(emptyList())
                }
            }
        } catch (e: Exception) {
            if (isFirstLoad) {
                hideSkeleton()
                isFirstLoad = false
            }
        }
    }

    // ── 骨架屏控制 ────────────────────────────────────────────────────────

    /** 显示骨架屏，隐藏真实列表 */
    private fun showSkeleton() {
        binding.skeletonView.visibility = View.VISIBLE
        binding.rvChatList.visibility = View.GONE
    }

    /** 隐藏骨架屏，显示真实列表 */
    private fun hideSkeleton() {
        binding.skeletonView.visibility = View.GONE
        binding.rvChatList.visibility = View.VISIBLE
    }

    // ── 顶部 + 号弹窗 ─────────────────────────────────────────────────────

    private fun setupAddButton() {
        binding.ivAdd.setOnClickListener {
            popupMenu.showAddMenuPopup(binding.ivAdd, ::handleAddFriends, ::handleScanCode)
        }
    }

    /**
     * Pull-to-refresh only ends the spinner. Fresh data comes from the chatListLiveData observer,
     * which also sets isRefreshing to false.
     */
    private fun SwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            refreshChatList()
        }
    }

    private fun refreshChatList() {
        // 结束下拉刷新动画
        binding.swipeRefresh.isRefreshing = false
    }

    // ── 搜索框(点击聊天页面跳转搜索页面) ──────────────────────────
    private fun setupChatSearchBox() {
        binding.clSearch.setOnClickListener {
            openSearchFriendOrGroupPage()
        }
        // 让出子控件的点击响应
        val childCount = binding.clSearch.childCount
        // Only the first EditText child gets the redirect. Making it non-focusable means a tap
        // neither opens the keyboard nor places a cursor, so the click listener fires instead.
        for (i in 0 until childCount) {
            val child = binding.clSearch.getChildAt(i)
            if (child is EditText) {
                child.setOnClickListener {
                    openSearchFriendOrGroupPage()
                }
                // 禁用输入（只跳转，不编辑）
                child.isFocusable = false
                child.isCursorVisible = false
                break
            }
        }
    }

    private fun openSearchFriendOrGroupPage() {
        val searchIntent = Intent(requireContext(), SearchFriendOrGroupActivity::class.java)
        startActivity(searchIntent)
    }

    // ── 聊天列表初始化 ────────────────────────────────────────────────────

    private fun setupChatList() {
        binding.rvChatList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvChatList.adapter = chatAdapter
        // 禁用默认动画，避免列表项闪烁
        binding.rvChatList.itemAnimator = null
        // 滚动到底部时加载下一页
        binding.rvChatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires only on downward scrolls (dy > 0) that reach the end of the list, where
                // canScrollVertically(1) is false. Upward scrolls and scrolls that stop short
                // never request more.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) ChatViewModel.getChatList(false)
            }
        })
    }


    // ── 删除会话弹窗 ──────────────────────────────────────────────────────

    /**
     * 长按会话项，显示浮层删除按钮
     * 锚定在 RecyclerView 当前被长按的 item 上（系统会话除外）
     */
    private fun showDeleteChatPopup(chat: ChatItem) {
        // System conversations cannot be deleted, so long-pressing them does nothing.
        if (chat.isSystem) return
        val popup = DeleteChatPopupWindow(requireContext()) {
            // 用户点击删除：从本地删除
            ChatViewModel.deleteChatLocally(chat.id)
        }
        // 查找当前 item view 作为锚点
        val recyclerView = binding.rvChatList
        // indexOf relies on ChatItem equality against the adapter's current list. If the item is
        // gone, or its row is off screen (no ViewHolder bound), no popup is shown.
        val position = chatAdapter.currentList.indexOf(chat)
        if (position != -1) {
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            val anchorView = holder?.itemView
            if (anchorView != null) {
                popup.show(anchorView)
            }
        }
    }

    // ── 数据观察 ──────────────────────────────────────────────────────────

    private fun observeData() {
        try {
            // 观察会话列表，随视图生命周期自动取消
            ChatViewModel.chatListLiveData.observe(viewLifecycleOwner, Observer { chatList ->
                try {
                    // 列表冻结中，忽略此次更新
                    if (ChatViewModel.isListFrozen) {
                        // While the list is frozen, the whole update is dropped, including spinner
                        // and skeleton handling, so the skeleton can remain visible until a later
                        // unfrozen emission.
                        SSLog.d(
                            "chat_ts",
                            "Observer: 列表冻结中，忽略此次更新"
                        )
                        return@Observer
                    }
                    // 收到数据，关闭下拉刷新动画
                    binding.swipeRefresh.isRefreshing = false

                    // 隐藏骨架屏
                    hideSkeleton()
                    if (isFirstLoad) {
                        isFirstLoad = false
                    }

                    // A null emission clears the list but leaves lastFirstChatId unchanged, so the
                    // next non-null list is still compared with the last real first item.
                    if (chatList == null) {
                        chatAdapter.submitList(emptyList())
                        return@Observer
                    }

                    // 判断是否有新消息（列表首条 chat_id 发生变化），需要自动滚动到顶部
                    val newFirstChatId = chatList.firstOrNull()?.id
                    // isFirstLoad is cleared just above, so in practice the decision rests on the
                    // IDs. Example: the first emission has "a" first, and lastFirstChatId is null,
                    // so there is no scroll. The next has "b" first, so it scrolls to 0. Another
                    // with "b" first does not scroll.
                    val shouldScrollToTop = !isFirstLoad &&
                            newFirstChatId != null &&
                            newFirstChatId != lastFirstChatId &&
                            lastFirstChatId != null

                    // 提交新列表的副本
                    chatAdapter.submitList(ArrayList(chatList)) {
                        if (shouldScrollToTop) {
                            // 有新消息，自动滚动到列表顶部（最新消息）
                            binding.rvChatList.scrollToPosition(0)
                        }
                    }

                    // 更新首条 chat_id 记录
                    lastFirstChatId = newFirstChatId
                } catch (e: Exception) {
                    hideSkeleton()
                    if (isFirstLoad) {
                        isFirstLoad = false
                    }
                    chatAdapter.submitList(emptyList())
                }
            })

            // 订阅群头像更新事件，刷新本页列表头像
            GroupViewModel.groupAvatarUpdatedLiveData.observe(viewLifecycleOwner) { groupId ->
                if (!groupId.isNullOrEmpty()) refreshGroupAvatarInList(groupId)
            }

            // 监听网络状态变化
            observeNetworkState()
        } catch (e: Exception) {
            hideSkeleton()
            if (isFirstLoad) {
                isFirstLoad = false
            }
        }
    }

    /**
     * 监听 NetworkStateManager 的网络状态变化，更新网络状态条
     */
    private fun observeNetworkState() {
        // Collection is scoped to the view lifecycle, so it stops when the view is destroyed.
        // collectLatest drops a pending UI update if a newer state arrives first.
        viewLifecycleOwner.lifecycleScope.launch {
            NetworkStateManager.networkState.collectLatest { isConnected ->
                updateNetworkStatusUI(isConnected)
            }
        }
    }

    /**
     * 更新网络状态UI显示
     * - isConnected=true:  隐藏状态条
     * - isConnected=false: 显示"等待网络..."状态条
     */
    fun updateNetworkStatusUI(isConnected: Boolean) {
        try {
            if (isConnected) {
                binding.llNetworkStatus.visibility = View.GONE
            } else {
                binding.llNetworkStatus.visibility = View.VISIBLE
                binding.tvNetworkStatus.text = "等待网络..."
            }
        } catch (e: Exception) {
            SSLog.e("HomeFragment", "更新网络状态UI失败: ${e.message}", e)
        }
    }

    /**
     * 刷新列表中的群头像 —— 只刷一条，不全量
     *
     * 只对匹配的那一条进行 notifyItemChanged 局部刷新。
     */
    private fun refreshGroupAvatarInList(groupId: String) {
        // Finds the first group row whose group_id matches, then rebinds just that position. No
        // match leaves the list untouched.
        try {
            val currentList = chatAdapter.currentList
            var foundIndex = -1
            for (i in currentList.indices) {
                val item = currentList[i]
                if (item.isGroup && item.group_id == groupId) {
                    foundIndex = i
                    break
                }
            }
            if (foundIndex != -1) {
                val item = currentList[foundIndex]
                chatAdapter.notifyItemChanged(foundIndex)
            }
        } catch (e: Exception) {
            // 刷新失败不影响其他功能
        }
    }

    /**
     * 处理头像URL，将相对路径转换为完整URL
     */
    private fun processAvatarUrl(avatarUrl: String?): String {
        if (avatarUrl.isNullOrEmpty()) return ""
        return if (!avatarUrl.startsWith("http")) {
            "${AppConfig.getCurrentDomain()}$avatarUrl"
        } else {
            avatarUrl
        }
    }

    // ── 跳转 ──────────────────────────────────────────────────────────────

    private fun openChat(chat: ChatItem) {
        // 防抖：500ms内只响应一次
        val currentTime = System.currentTimeMillis()
        // Example: a tap at 1000 ms opens the chat and a tap at 1300 ms is ignored. Ignored taps
        // do not update lastClickTime, so a tap at 1500 ms opens again.
        if (currentTime - lastClickTime < 500) {
            return
        }
        lastClickTime = currentTime

        // 检查最后一条消息是否@了当前用户
        val shouldLocateToMention = checkHasMentionMessage(chat)

        // Chat types other than SYSTEM, PRIVATE and GROUP are ignored silently.
        when (chat.chatType) {
            ChatType.SYSTEM -> {
                startActivity(Intent(requireContext(), SystemMessageActivity::class.java))
            }

            ChatType.PRIVATE -> {
                val intent = Intent(requireContext(), ChatActivity::class.java).apply {
                    // The chat ID, name, avatar and type are sent as Intent extras. The receiving
                    // activity reads them by these string keys, so the key names must match on
                    // both sides.
                    putExtra("chat_id", chat.id)
                    putExtra("chat_name", chat.name)
                    // 处理头像URL，将相对路径转换为完整URL
                    putExtra("chat_avatar", processAvatarUrl(chat.avatar))
                    // 传递 chat_type：使用 ChatType 枚举
                    putExtra("chat_type", ChatType.PRIVATE.value)
                    // 传递 chat_user_id 参数
                    putExtra("chat_user_id", chat.chat_user_id)
                    // user_id 同样使用 chat_user_id
                    putExtra("user_id", chat.chat_user_id)
                    // 传递是否需要定位到@消息
                    putExtra("locate_to_mention", shouldLocateToMention)
                    // 传递在线状态（is_conn == 1 表示在线）
                    putExtra("is_online", chat.is_conn == 1)
                }
                startActivity(intent)
            }

            ChatType.GROUP -> {
                val intent = Intent(requireContext(), GroupChatActivity::class.java).apply {
                    putExtra("chat_id", chat.id)
                    putExtra("group_id", chat.group_id)
                    putExtra("group_name", chat.name)
                    // 处理头像URL，将相对路径转换为完整URL
                    putExtra("chat_avatar", processAvatarUrl(chat.avatar))
                    // 传递 chat_type：使用 ChatType 枚举
                    putExtra("chat_type", ChatType.GROUP.value)
                    putExtra("member_count", 0)
                    // 传递是否需要定位到@消息
                    putExtra("locate_to_mention", shouldLocateToMention)
                    // 已退群标记
                    putExtra("is_quit", chat.is_quit)
                }
                startActivity(intent)
            }

            else -> {}
        }
    }

    /**
     * 检查会话的最后一条文本消息是否@了当前用户或所有人
     */
    private fun checkHasMentionMessage(chat: ChatItem): Boolean {
        // 1. 检查last_msg是否是文本消息
        val lastMsg = chat.msg ?: return false
        // Only the latest message is checked, so a mention followed by any newer message is not
        // detected.
        if (lastMsg.type != "text") return false

        // 2. 检查@列表是否为空
        val content = lastMsg.content
        // at_list is expected to be a map keyed by user ID, with "all" meaning everyone. A missing
        // key, or any other type, counts as no mention.
        val atList = content["at_list"] as? Map<String, Any?> ?: return false
        if (atList.isEmpty()) return false

        // 3. 检查at_list中是否包含@当前用户或@所有人
        val currentUserId = UserConfig.getUser()?.id ?: return false
        // Example: at_list {"u42": …} matches only when the current user's id is "u42"; {"all": …}
        // matches every user.
        return atList.containsKey("all") || atList.containsKey(currentUserId)
    }

    override fun onResume() {
        super.onResume()

        try {
            // 启动在线状态轮询
            ChatViewModel.startOnlineStatusPolling()

            // The catch-up sync is skipped on the first resume, since initData is already loading
            // the list.
            if (!isFirstLoad) {
                // 兜底同步：取最后一条消息ID，同步新消息
                lifecycleScope.launch {
                    // Syncs only when a local last message ID exists and a user is logged in. The
                    // 500 ms delay runs inside the try, so a cancelled or failed sync is
                    // swallowed.
                    val localLastId = ChatRepository.getLastMessageId()
                    if (localLastId.isNotEmpty() && UserConfig.isLogin()) {
                        try {
                            delay(500)
                            ChatViewModel.syncGlobalMessages(localLastId)
                        } catch (e: Exception) {
                            // 防护，不让异常传播
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // 防护，不让异常传播
        }
    }

    override fun onPause() {
        super.onPause()
        // 停止在线状态轮询
        ChatViewModel.stopOnlineStatusPolling()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 关闭浮层
        if (::popupMenu.isInitialized) {
            popupMenu.dismissPopup()
        }
    }

    /** 添加好友 */
    fun handleAddFriends() {
        // Passed to popupMenu as a method reference from setupAddButton.
        startActivity(Intent(requireContext(), AddFriendsActivity::class.java))
    }

    /** 扫一扫 */
    fun handleScanCode() {
        startActivity(Intent(requireContext(), ScanQRCodeActivity::class.java))
    }

}
