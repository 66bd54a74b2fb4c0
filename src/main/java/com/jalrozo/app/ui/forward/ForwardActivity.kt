/*
 * Lets the user pick chats, friends or groups to forward one message or several messages to, then
 * sends the messages to each checked target. onCreate reads the intent and chooses the mode: a
 * non-empty list of flattened message maps means multiple mode, otherwise single-message extras
 * are read. initView wires the views, and initData starts the friend and group fetches. Results
 * arrive through the LiveData observers, which rebuild the three backing ChatItem lists. Selection
 * ids live in selectedChatIds across rebuilds, and isSubmittingList blocks clicks and defers
 * observer updates while an adapter diff is pending. Confirming the dialog calls executeForward
 * once for each checked item of the visible tab.
 */
package com.jalrozo.app.ui.forward

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.data.FriendItem
import com.jalrozo.app.data.GroupItem
import com.jalrozo.app.databinding.ActivityForwardBinding
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.MessageActionUtils
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 转发目标选择页面
 * 支持两种转发模式：
 * 1. 单条消息转发：使用 forwardMsgId, forwardMsgType, forwardMsgContent
 * 2. 多条消息转发：使用 forwardMessageDataList
 */
class ForwardActivity : BasicActivity<ActivityForwardBinding>() {

    override val binding: ActivityForwardBinding by viewBinding<ActivityForwardBinding>()

    /**
     * Created in setupChatList. Every path that submits lists (tab switch, clicks, observers)
     * needs it, so setupChatList must run before observeData and before any tab switch.
     */
    private lateinit var forwardChatAdapter: ForwardChatAdapter

    // Tab类型枚举
    enum class TabType {
        /**
         * Declaration order matters: updateTabIndicatorPosition multiplies the ordinal by the
         * segment width, so ALL (0) is the first third and GROUP (2) the last; reordering moves
         * the indicator.
         */
        ALL,    // 全部
        FRIEND, // 好友
        GROUP   // 群聊
    }

    // 当前转发的消息列表
    private var forwardMessages: List<ChatMsg> = listOf()

    // 当前选中的 Tab
    private var currentTabType = TabType.ALL

    // 全部聊天列表（包含所有聊天）
    private var allChatList = mutableListOf<ChatItem>()

    // 好友列表（已转换为ChatItem）
    private var friendList = mutableListOf<ChatItem>()

    // 群聊列表（已转换为ChatItem）
    private var groupList = mutableListOf<ChatItem>()

    // 选中的 chatId 集合（用于缓存）
    private val selectedChatIds = mutableSetOf<String>()

    // 是否多条消息转发
    private var isMultipleMessages = false

    // 列表提交中，期间忽略点击并延后数据刷新
    private var isSubmittingList = false

    // 多条消息数据列表（用于多条消息转发）
    private var forwardMessageDataList: List<HashMap<String, String>> = listOf()

    // 单条消息转发相关字段
    private var forwardMsgId: String = ""
    private var forwardMsgType: String = ""
    /**
     * Only the parse helpers read this string, each asking MessageActionUtils.forwardField for one
     * key (text, path, cover, time, name, group_id, user_id) and falling back to its own default
     * when the key gives null.
     */
    private var forwardMsgContent: String = ""
    private var isGroup: Boolean = false
    private var chatId: String = ""
    private var userGroupId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 获取多条消息转发数据
        val multipleMessageData = intent.getSerializableExtra("forward_message_data") as? java.util.ArrayList<HashMap<String, String>>
        // The as? cast turns an extra of another type into null, so multiple mode needs a
        // non-null, non-empty list; an empty list falls back to reading the single-message extras.
        if (multipleMessageData != null && multipleMessageData.isNotEmpty()) {
            // 多条消息转发
            isMultipleMessages = true
            // This list sets the count in the confirm text and drives the send loop.
            // forwardMessages is rebuilt from it only to hand to the search page: keys starting
            // with content_ are stripped, so content_path becomes path in the ChatMsg content map.
            forwardMessageDataList = multipleMessageData
            // The search page forwards ChatMsg objects: rebuilt from the same flattened data.
            forwardMessages = multipleMessageData.map { data ->
                ChatMsg(data["id"] ?: "", data["create_time"] ?: "", data["user_id"] ?: "", data["type"] ?: "", 0, 0, 0,
                    data.filterKeys { it.startsWith("content_") }.mapKeys { it.key.removePrefix("content_") }, null, data["chat_id"])
            }
        } else {
            // 单条消息转发
            isMultipleMessages = false
            // Missing extras become empty strings. An empty type matches no branch in
            // executeForward, so only a note, if any, would be sent.
            forwardMsgId = intent.getStringExtra("forward_msg_id") ?: ""
            forwardMsgType = intent.getStringExtra("forward_msg_type") ?: ""
            forwardMsgContent = intent.getStringExtra("forward_msg_content") ?: ""
            isGroup = intent.getBooleanExtra("is_group", false)
            chatId = intent.getStringExtra("chat_id") ?: ""
            userGroupId = intent.getStringExtra("user_group_id") ?: ""
        }
    }

    /**
     * setupChatList comes before observeData because the observers submit straight to the adapter.
     */
    override fun initView() {
        setupTitleBar()
        setupSearchBox()
        setupTabLayout()
        setupSelectAllButton()
        setupChatList()
        observeData()
    }

    /**
     * The collected values are discarded; what is shown comes from friendListLiveData and
     * groupListLiveData, observed in observeData. The two fetches run as independent coroutines
     * tied to this activity's lifecycle.
     */
    override fun initData() {
        // 主动获取数据
        lifecycleScope.launch {
            // 获取好友列表
            UserViewModel.getFriendList().collect {}
        }

        lifecycleScope.launch {
            // 获取群聊列表
            UserViewModel.getGroupList().collect {}
        }
    }

    /**
     * The send button starts disabled at half opacity; updateMenuButton turns it on once the
     * visible list has a checked item. The padding values are in pixels.
     */
    private fun setupTitleBar() {
        binding.includeTitleBar.apply {
            tvTitle.text = "发送给"
            tvBack.setOnClickListener { finish() }
            
            // 设置发送按钮样式
            tvMenu.apply {
                text = "发送"
                setBackgroundResource(R.drawable.bg_submit_button)
                setTextColor(android.graphics.Color.WHITE)
                setPadding(50, 20, 50, 20)
                isEnabled = false
                alpha = 0.5f
                setOnClickListener { onMenuClick() }
            }
        }
    }

    private fun setupSelectAllButton() {
        binding.clSelectAll.setOnClickListener {
            onSelectAllClick()
        }
    }
    
    /**
     * Both checks must pass: the label must still start with the send text and the button must be
     * enabled, which updateMenuButton allows only when something is checked.
     */
    private fun onMenuClick() {
        // 发送按钮点击事件
        if (binding.includeTitleBar.tvMenu.text.toString().startsWith("发送") && 
            binding.includeTitleBar.tvMenu.isEnabled) {
            showSendConfirmDialog()
        }
    }

    /**
     * 获取当前显示的列表
     */
    private fun getCurrentList(): MutableList<ChatItem> {
        // Returns the backing list itself, not a copy, so callers that flip isCheck on its items
        // change the stored selection state.
        return when (currentTabType) {
            TabType.ALL -> allChatList
            TabType.FRIEND -> friendList
            TabType.GROUP -> groupList
        }
    }

    /**
     * 更新发送按钮状态（带选中数量）
     */
    private fun updateMenuButton() {
        // Counts only the visible tab's list; for example three checked items give the label
        // 发送(3), and zero resets it to the disabled plain label.
        val currentList = getCurrentList()
        val selectedCount = currentList.count { it.isCheck }
        binding.includeTitleBar.tvMenu.apply {
            if (selectedCount > 0) {
                text = "发送($selectedCount)"
                isEnabled = true
                alpha = 1.0f
            } else {
                text = "发送"
                isEnabled = false
                alpha = 0.5f
            }
        }
    }

    /**
     * 更新全选按钮状态
     */
    private fun updateSelectAllButton() {
        val currentList = getCurrentList()
        // An empty list is treated as not all-selected, so the select-all icon stays off on an
        // empty tab.
        val isAllSelected = currentList.isNotEmpty() && currentList.all { it.isCheck }
        binding.ivSelectAll.isSelected = isAllSelected
    }

    private fun showSendConfirmDialog() {
        // Only checked items of the tab on screen are forwarded; ids checked on another tab remain
        // in selectedChatIds but are not sent from here.
        val selectedList = getCurrentList().filter { it.isCheck }
        if (selectedList.isEmpty()) {
            AppToast.show("请选择要转发的联系人")
            return
        }

        // 统计好友和群聊数量
        val friendCount = selectedList.count { it.chatType == ChatType.PRIVATE }
        // An item whose chatType is neither PRIVATE nor GROUP is counted in neither total, which
        // can lead buildConfirmMessage to its generic else wording.
        val groupCount = selectedList.count { it.chatType == ChatType.GROUP }
        
        // 显示确认对话框
        val message = buildConfirmMessage(friendCount, groupCount)
        
        // The dialog has an input field; its text reaches onConfirm as forwardMessage and is sent
        // as a separate note to each target.
        BaseConfirmDialog.show(
            supportFragmentManager,
            BaseConfirmDialog.DialogConfig(
                title = "提示",
                message = message,
                hasInput = true,
                inputHint = "留言",
                positiveButtonText = "转发",
                onConfirm = { forwardMessage ->
                    // 显示加载提示
                    showLoading(this)
                    
                    // 执行批量转发
                    lifecycleScope.launch {
                        // executeForward is not suspending and starts sends without awaiting them,
                        // so this catch sees only exceptions thrown synchronously. If one is
                        // thrown, earlier targets have already been handled, later ones are
                        // skipped, and the page stays open. The 500 ms note posts are not
                        // cancelled by finish().
                        try {
                            selectedList.forEach { selectItem ->
                                executeForward(selectItem, forwardMessage)
                            }
                            // 转发完成
                            dismissLoading(this@ForwardActivity)
                            finish()
                        } catch (e: Exception) {
                            dismissLoading(this@ForwardActivity)
                            AppToast.show("发送失败")
                        }
                    }
                }
            )
        )
    }

    /**
     * 构建确认消息文本
     */
    private fun buildConfirmMessage(friendCount: Int, groupCount: Int): String {
        // 获取消息数量
        val messageCount = if (isMultipleMessages) forwardMessageDataList.size else 1
        
        // 构建消息前缀
        val messagePrefix = if (isMultipleMessages) {
            "确定要转发 $messageCount 条消息给已选择的 "
        } else {
            "确定要转发给已选择的 "
        }
        
        // Example in multiple mode with 3 messages, 2 friends and 1 group: 确定要转发 3 条消息给已选择的 2 个好友和
        // 1 个群聊吗？. Single mode uses the prefix without a count.
        return when {
            friendCount > 0 && groupCount > 0 -> 
                "$messagePrefix$friendCount 个好友和 $groupCount 个群聊吗？"
            friendCount > 0 -> 
                "$messagePrefix$friendCount 个好友吗？"
            groupCount > 0 -> 
                "$messagePrefix$groupCount 个群聊吗？"
            else -> 
                "${messagePrefix}联系人吗？"
        }
    }

    /**
     * If every item is checked, all are unchecked; otherwise all are checked. For example, 2 of 5
     * checked gives 5 checked. On an empty list all() is true, the loop does nothing and an empty
     * list is submitted.
     */
    private fun onSelectAllClick() {
        if (isSubmittingList) {
            return
        }
        val currentList = getCurrentList()
        val isAllSelected = currentList.all { it.isCheck }
        currentList.forEach {
            it.isCheck = !isAllSelected
            if (it.isCheck) {
                selectedChatIds.add(it.id)
            } else {
                selectedChatIds.remove(it.id)
            }
        }
        isSubmittingList = true
        // Fresh copies are submitted because handing the adapter the backing objects would let
        // later isCheck flips change its old list in place, leaving DiffUtil nothing to compare.
        val newList = currentList.map { it.copy() }.toMutableList()
        forwardChatAdapter.submitList(newList) {
            isSubmittingList = false
            updateMenuButton()
            updateSelectAllButton()
        }
    }

    /**
     * Sets the indicator once at start; the position is computed inside a post because the segment
     * width is zero before layout.
     */
    private fun setupTabLayout() {
        binding.tvTabAll.setOnClickListener { switchTab(TabType.ALL) }
        binding.tvTabFriend.setOnClickListener { switchTab(TabType.FRIEND) }
        binding.tvTabGroup.setOnClickListener { switchTab(TabType.GROUP) }
        
        // 初始化指示器位置
        updateTabIndicatorPosition()
    }

    /**
     * A click on the current tab returns at once. Each tab's list keeps its own isCheck flags;
     * selectedChatIds is applied to a list only when its observer rebuilds it.
     */
    private fun switchTab(tabType: TabType) {
        if (currentTabType == tabType) return
        
        currentTabType = tabType
        
        // 更新Tab文字颜色
        updateTabTextColors()
        
        // 更新底部指示器位置
        updateTabIndicatorPosition()
        
        // 切换列表
        filterAndUpdateList()
        
        // 更新按钮状态
        updateMenuButton()
        updateSelectAllButton()
    }

    /**
     * 更新Tab文字颜色
     */
    private fun updateTabTextColors() {
        val activeColor = ContextCompat.getColor(this, android.R.color.black)
        val inactiveColor = ContextCompat.getColor(this, android.R.color.darker_gray)

        binding.tvTabAll.setTextColor(if (currentTabType == TabType.ALL) activeColor else inactiveColor)
        binding.tvTabFriend.setTextColor(if (currentTabType == TabType.FRIEND) activeColor else inactiveColor)
        binding.tvTabGroup.setTextColor(if (currentTabType == TabType.GROUP) activeColor else inactiveColor)
    }

    /**
     * 更新底部指示器位置（带动画）
     */
    private fun updateTabIndicatorPosition() {
        binding.layoutSegments.post {
            // Example: a container 900 px wide and an indicator 60 px wide give segments of 300
            // and a margin of 120, so GROUP (ordinal 2) targets 120 + 600 = 720.
            val segmentWidth = binding.layoutSegments.width / 3f
            val indicatorWidth = binding.vIndicator.width
            val leftMargin = (segmentWidth - indicatorWidth) / 2f
            
            val targetX = leftMargin + (segmentWidth * currentTabType.ordinal)
            
            binding.vIndicator.animate()
                .translationX(targetX)
                .setDuration(200)
                .start()
        }
    }

    /**
     * switchTab does not set isSubmittingList, so the callback only clears it in case another
     * submit left it set; the buttons are refreshed by switchTab from the backing list, not by
     * this callback.
     */
    private fun filterAndUpdateList() {
        val currentList = getCurrentList()
        // 创建新对象以确保DiffUtil正确检测checkbox状态变化
        val newList = currentList.map { it.copy() }
        forwardChatAdapter.submitList(newList) { isSubmittingList = false }
    }

    /**
     * The search field is display-only. Both the container and the field open
     * ForwardSearchActivity, and the safe call skips the field when the binding has none.
     */
    private fun setupSearchBox() {
        // 点击整个搜索区域都跳转到搜索页面
        binding.clSearch.setOnClickListener {
            openSearchPage()
        }
        
        // 设置搜索框为不可编辑状态（只用于显示）
        binding.etSearchHome?.apply {
            isFocusable = false
            isCursorVisible = false
            setOnClickListener {
                openSearchPage()
            }
        }
    }
    
    /**
     * 打开搜索页面，并传递转发消息数据
     */
    private fun openSearchPage() {
        // The search page receives the message data for the current mode. finish() closes this
        // page right after, so selections made here are dropped. Single mode passes only id, type
        // and content, not the group or chat extras.
        val intent = Intent(this, ForwardSearchActivity::class.java)
        
        if (isMultipleMessages) {
            // 多条消息转发：传递 ChatMsg 列表
            val serializableMessages = java.util.ArrayList<ChatMsg>(forwardMessages)
            // The ArrayList goes through the Serializable overload of putExtra, so every ChatMsg
            // it holds must be serializable at runtime.
            intent.putExtra("forward_messages", serializableMessages)
        } else {
            // 单条消息转发
            intent.putExtra("forward_msg_id", forwardMsgId)
            intent.putExtra("forward_msg_type", forwardMsgType)
            intent.putExtra("forward_msg_content", forwardMsgContent)
        }
        
        startActivity(intent)
        finish()
    }

    /**
     * The clicked item is an adapter copy, so the handler looks up the backing item by id and
     * flips that one. Taps made while a submit is pending are dropped.
     */
    private fun setupChatList() {
        forwardChatAdapter = ForwardChatAdapter { item, _ ->
            if (isSubmittingList) {
                return@ForwardChatAdapter
            }
            // 在当前列表中找到对应的item并更新
            val currentList = getCurrentList()
            // An id that is not in the visible backing list, for example after a tab switch or
            // refresh, is ignored.
            val target = currentList.find { it.id == item.id } ?: return@ForwardChatAdapter
            val selected = !target.isCheck
            target.isCheck = selected

            if (selected) {
                selectedChatIds.add(target.id)
            } else {
                selectedChatIds.remove(target.id)
            }

            // Set before submitList and cleared in its commit callback, which then refreshes the
            // button label and the select-all icon from the backing list.
            isSubmittingList = true
            // 创建新对象以确保DiffUtil正确检测checkbox状态变化
            val newList = currentList.map { it.copy() }.toMutableList()
            forwardChatAdapter.submitList(newList) {
                isSubmittingList = false
                updateMenuButton()
                updateSelectAllButton()
            }
        }
        binding.rvChatList.apply {
            layoutManager = LinearLayoutManager(this@ForwardActivity)
            adapter = forwardChatAdapter
        }
    }

    /**
     * While a submit is pending, each new value is re-posted 100 ms later. The posted call skips
     * the flag check and applies the value directly, and later values run after earlier ones.
     */
    private fun observeData() {
        // 观察全部聊天列表
        ChatViewModel.chatListLiveData.observe(this) { chatList ->
            if (isSubmittingList) {
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    observeChatList(chatList)
                }, 100)
                return@observe
            }
            observeChatList(chatList)
        }

        // 观察好友列表
        UserViewModel.friendListLiveData.observe(this) { friends ->
            if (isSubmittingList) {
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    observeFriendList(friends)
                }, 100)
                return@observe
            }
            observeFriendList(friends)
        }

        // 观察群聊列表
        UserViewModel.groupListLiveData.observe(this) { groups ->
            if (isSubmittingList) {
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    observeGroupList(groups)
                }, 100)
                return@observe
            }
            observeGroupList(groups)
        }
    }

    /**
     * A null list is ignored. System chats are removed, checks are restored from selectedChatIds,
     * and every item shows its checkbox. allChatList is replaced in place, but the adapter is
     * updated only when the ALL tab is visible.
     */
    private fun observeChatList(chatList: List<ChatItem>?) {
        chatList?.let {
            val filteredList = it.filter { item -> !item.isSystem }.toMutableList()
            
            // 同步选中状态
            filteredList.forEach { item ->
                item.isCheck = selectedChatIds.contains(item.id)
                item.isShowCheckView = true
            }
            
            allChatList.clear()
            allChatList.addAll(filteredList)
            
            if (currentTabType == TabType.ALL) {
                // 创建新对象以确保DiffUtil正确检测变化
                val newList = allChatList.map { chat -> chat.copy() }
                forwardChatAdapter.submitList(newList)
            }
            
            updateMenuButton()
            updateSelectAllButton()
        }
    }

    /**
     * A null list is ignored. The friend list is always rebuilt, but it reaches the adapter only
     * while the FRIEND tab is visible; the buttons are refreshed regardless.
     */
    private fun observeFriendList(friends: List<FriendItem>?) {
        friends?.let {
            val chatItems = convertFriendsToChats(it)
            
            friendList.clear()
            friendList.addAll(chatItems)
            
            if (currentTabType == TabType.FRIEND) {
                // 创建新对象以确保DiffUtil正确检测变化
                val newList = friendList.map { chat -> chat.copy() }
                forwardChatAdapter.submitList(newList)
            }
            
            updateMenuButton()
            updateSelectAllButton()
        }
    }

    private fun observeGroupList(groups: List<GroupItem>?) {
        groups?.let {
            val chatItems = convertGroupsToChats(it)
            
            groupList.clear()
            groupList.addAll(chatItems)
            
            if (currentTabType == TabType.GROUP) {
                // 创建新对象以确保DiffUtil正确检测变化
                val newList = groupList.map { chat -> chat.copy() }
                forwardChatAdapter.submitList(newList)
            }
            
            updateMenuButton()
            updateSelectAllButton()
        }
    }

    /**
     * 将好友列表转换为 ChatItem 列表
     */
    private fun convertFriendsToChats(friends: List<FriendItem>): List<ChatItem> {
        // Each friend's chat_id becomes the item id, which executeForward uses as the send target.
        // Whether that id is in selectedChatIds is passed in, so a friend chosen before a refresh
        // comes back checked.
        return friends.map { friend ->
            ChatItem(
                friend.chat_id,
                "",
                2,
                0,
                friend.getDisplayName(),
                friend.avatar,
                "",
                friend.friend_user_id,
                0,
                0,
                "",
                0,
                null,
                selectedChatIds.contains(friend.chat_id),
                true
            )
        }
    }

    /**
     * 将群聊列表转换为 ChatItem 列表
     */
    private fun convertGroupsToChats(groups: List<GroupItem>): List<ChatItem> {
        // When chat_id is null the group's own id is used; for example, chat_id null and id g1
        // give an item id of g1. A null name shows as 群聊.
        return groups.map { group ->
            val groupId = group.chat_id ?: group.id
            val groupName = group.name ?: "群聊"
            ChatItem(
                groupId,
                "",
                3,
                0,
                groupName,
                "",
                group.id,
                "",
                0,
                0,
                "",
                0,
                null,
                selectedChatIds.contains(groupId),
                true
            )
        }
    }


    /**
     * 执行转发操作（支持单条和多条消息转发）
     * @param chatItem 选中的会话
     * @param forwardMessage 留言
     */
    fun executeForward(chatItem: ChatItem, forwardMessage: String = "") {
        // An empty target id returns before anything is sent, including the note.
        val targetChatId = chatItem.id
        if (targetChatId.isEmpty()) {
            return
        }

        // Each message is sent by its type. Unknown types, and messages missing their text or
        // path, are skipped silently. Group and user card types are handled only in single mode.
        if (isMultipleMessages) {
            // 多条消息转发
            forwardMessageDataList.forEach { messageData ->
                val msgType = messageData["type"] ?: ""
                when (msgType) {
                    "text" -> {
                        val textContent = messageData["content_text"] ?: ""
                        if (textContent.isNotEmpty()) {
                            // 直接发送文字消息，无论是否有留言
                            ChatViewModel.sendTextMsg(targetChatId, textContent)
                        }
                    }
                    "image" -> {
                        val imagePath = messageData["content_path"] ?: ""
                        if (imagePath.isNotEmpty()) {
                            ChatViewModel.forwardImageMsg(targetChatId, imagePath)
                        }
                    }
                    "video" -> {
                        val videoPath = messageData["content_path"] ?: ""
                        val videoCover = messageData["content_cover"] ?: ""
                        // The duration is parsed as a double and then truncated: 12.5 gives 12,
                        // and a missing or non-numeric value gives 0.
                        val videoTime = messageData["content_time"]?.toDoubleOrNull()?.toInt() ?: 0
                        if (videoPath.isNotEmpty()) {
                            ChatViewModel.forwardVideoMsg(targetChatId, videoPath, videoCover, videoTime)
                        }
                    }
                    "file" -> {
                        val filePath = messageData["content_path"] ?: ""
                        val fileName = messageData["content_name"] ?: ""
                        if (filePath.isNotEmpty()) {
                            ChatViewModel.forwardFileMsg(targetChatId, filePath, fileName)
                        }
                    }
                }
            }
        } else {
            // 单条消息转发
            when (forwardMsgType) {
                "text" -> {
                    // The text is sent even when it is the fallback 转发的消息, which
                    // parseTextFromContent returns when the content has no text field.
                    val textContent = parseTextFromContent(forwardMsgContent)
                    ChatViewModel.sendTextMsg(targetChatId, textContent)
                }
                "image" -> {
                    val imagePath = parsePathFromContent(forwardMsgContent)
                    if (imagePath.isNotEmpty()) {
                        ChatViewModel.forwardImageMsg(targetChatId, imagePath)
                    }
                }
                "video" -> {
                    val videoPath = parsePathFromContent(forwardMsgContent)
                    val videoCover = parseCoverFromContent(forwardMsgContent)
                    val videoTime = parseDurationFromContent(forwardMsgContent)
                    if (videoPath.isNotEmpty()) {
                        ChatViewModel.forwardVideoMsg(targetChatId, videoPath, videoCover, videoTime)
                    }
                }
                "file" -> {
                    val filePath = parsePathFromContent(forwardMsgContent)
                    val fileName = parseNameFromContent(forwardMsgContent)
                    if (filePath.isNotEmpty()) {
                        ChatViewModel.forwardFileMsg(targetChatId, filePath, fileName)
                    }
                }
                "group" -> {
                    val targetGroupId = parseGroupIdFromContent(forwardMsgContent)
                    if (targetGroupId.isNotEmpty()) {
                        ChatViewModel.sendGroupCardMsg(targetChatId, targetGroupId)
                    }
                }
                "user" -> {
                    val targetUserId = parseUserIdFromContent(forwardMsgContent)
                    if (targetUserId.isNotEmpty()) {
                        ChatViewModel.sendUserCardMsg(targetChatId, targetUserId)
                    }
                }
            }
        }

        // 转发留言（如果有）
        if (forwardMessage.isNotEmpty()) {
            // The note is sent once per target, 500 ms after the forward calls were made. Those
            // calls are not awaited, so only this delay orders the note after them.
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                ChatViewModel.sendTextMsg(targetChatId, forwardMessage)
            }, 500)
        }
    }

    /**
     * 解析消息内容中的 text（从 MsgContent text 字段）
     */
    private fun parseTextFromContent(content: String): String {
        // 内容是 MessageActionUtils.forward 写入的 content JSON
        return MessageActionUtils.forwardField(content, "text") ?: "转发的消息"
    }

    /**
     * 处理头像 URL，确保是完整的 http/https URL
     */
    private fun processAvatarUrl(avatarUrl: String?): String {
        if (avatarUrl.isNullOrEmpty()) {
            return ""
        }
        // 以 http 开头的直接返回
        if (avatarUrl.startsWith("http")) {
            return avatarUrl
        }
        // 如果是相对路径，需要拼接域名
        return AppConfig.currentDomain + avatarUrl
    }

    /**
     * 解析消息内容中的 path（从 MsgContent path 字段）
     */
    private fun parsePathFromContent(content: String): String {
        // A missing path gives an empty string, which skips the send.
        return MessageActionUtils.forwardField(content, "path") ?: ""
    }

    /**
     * 解析消息内容中的 cover（从 MsgContent cover 字段）
     */
    private fun parseCoverFromContent(content: String): String {
        return MessageActionUtils.forwardField(content, "cover") ?: ""
    }

    /**
     * 解析消息内容中的 duration（从 MsgContent time 字段）
     */
    private fun parseDurationFromContent(content: String): Int {
        // A missing or non-numeric time gives 0; "12.0" (a number parsed from JSON) gives 12.
        return MessageActionUtils.forwardField(content, "time")?.toDoubleOrNull()?.toInt() ?: 0
    }

    /**
     * 解析消息内容中的 name
     */
    private fun parseNameFromContent(content: String): String {
        // An empty name does not stop a file forward; only an empty path does.
        return MessageActionUtils.forwardField(content, "name") ?: ""
    }

    /**
     * 解析消息内容中的 group_id
     */
    private fun parseGroupIdFromContent(content: String): String {
        // An empty result skips the group card send in executeForward, and the same holds for
        // user_id and the user card.
        return MessageActionUtils.forwardField(content, "group_id") ?: ""
    }

    /**
     * 解析消息内容中的 user_id
     */
    private fun parseUserIdFromContent(content: String): String {
        return MessageActionUtils.forwardField(content, "user_id") ?: ""
    }
}
