/*
 * Runs one chat conversation screen, private or group, for the ChatInfo read from the launching
 * intent. Messages reach ChatAdapter through the shared ChatViewModel.chatMsgListLiveData, which
 * is filled first from the ChatRepository cache and then from the API. The same observer also
 * marks incoming messages read and, in private chats, rechecks the friend relationship. Sending
 * runs the other way: the input row, the add panel, the voice recorder, the pickers and the paste
 * dialog each call a ChatViewModel send method with the quoted message's id, and cancelReply then
 * clears the quote. The flags isCurrentUserMuted and isNotFriend both lock the input controls, and
 * each restore path checks the other flag first.
 */
package com.jalrozo.app.ui.chat

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatInfo
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.data.FriendConnRequest
import com.jalrozo.app.data.FriendItem
import com.jalrozo.app.databinding.ActivityChatBinding
import com.jalrozo.app.model.CallHelper
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.repo.ChatRepository
import com.jalrozo.app.ui.call.CallSelectDialog
import com.jalrozo.app.ui.call.VideoCallActivity
import com.jalrozo.app.ui.call.VoiceCallActivity
import com.jalrozo.app.ui.chatPageSet.privately.PrivateChatSetActivity
import com.jalrozo.app.ui.dialog.ImagePasteDialog
import com.jalrozo.app.ui.record_video.VideoRecordActivity
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.CardSelector
import com.jalrozo.app.util.ClipboardImageUtil
import com.jalrozo.app.util.FilePickerUtil
import com.jalrozo.app.util.ImageManager
import com.jalrozo.app.util.MentionInputHelper
import com.jalrozo.app.util.MessageActionUtils
import com.jalrozo.app.util.PanelManager
import com.jalrozo.app.util.PermissionManager
import com.jalrozo.app.util.QuoteMessageHelper
import com.jalrozo.app.util.SoftKeyboardStateHelper
import com.jalrozo.app.util.VoiceRecorderManager
import com.jalrozo.app.websocket.ChatMsgPush
import com.jalrozo.app.websocket.SystemMsgPush
import com.jalrozo.app.websocket.WebSocketService
import ex.ss.lib.base.extension.compoundDrawable
import ex.ss.lib.base.extension.viewBinding
import ex.ss.lib.net.bean.ResponseData
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class ChatActivity : BasicActivity<ActivityChatBinding>() {
    companion object { private const val TAG = "ChatReplyDebug"; var mutableListOf: ArrayList<ChatMsg> = arrayListOf() }

    /**
     * Built on first access from the launching intent; every later read returns the same ChatInfo,
     * so the chat identity is fixed for the whole lifetime of the activity.
     */
    val chatInfo: ChatInfo by lazy { ChatInfo.fromIntent(intent) }

    internal lateinit var panelManager: PanelManager
    private var voiceRecorderManager: VoiceRecorderManager? = null
    internal lateinit var keyboardManager: KeyboardManager
    private var softKeyboardHelper: SoftKeyboardStateHelper? = null
    internal lateinit var emojiPanelManager: EmojiPanelManager
    private var isKeyboardOpen = false
    internal var isEmojiShowing = false
    private var isVoiceMode = false
    private var isShowingSendButton = false
    override val binding: ActivityChatBinding by viewBinding()
    private lateinit var imageManager: ImageManager
    private lateinit var permissionManager: PermissionManager
    private lateinit var filePickerUtil: FilePickerUtil
    private lateinit var cardSelector: CardSelector
    /**
     * Guards initData so the cache load and the API fetch run once per activity instance.
     */
    private var hasInitialized = false
    private var isNotFriend = false
    private var isCurrentUserMuted = false // 当前用户是否被禁言
    /**
     * Set only after observeData completes without throwing. onResume checks it, so a failed
     * registration is retried the next time the screen resumes.
     */
    private var isObserverRegistered = false // Track if observers are properly registered
    internal var isOnlyAllowAdminMsg = false
    internal var currentUserRole = 3
    internal val chatAdapter: ChatAdapter by lazy { ChatAdapter() }
    
    // Swipe to reply functionality
    private lateinit var swipeToReplyListener: SwipeToReplyTouchListener
    /**
     * The message being replied to. Every send path reads its id as the quote id, and cancelReply
     * sets it back to null.
     */
    private var quotingMessage: ChatMsg? = null
    /**
     * Read when items are inserted and when jumping to a quoted message; it is internal so that
     * helpers in this package can update it.
     */
    internal var isAtBottom = true
    /**
     * Cleared by the first non-empty message list. Until then, insertion callbacks do not
     * auto-scroll, so the initial bulk insert does not trigger a jump.
     */
    private var isFirstLoad = true // 标记是否首次加载，用于优化初始滚动
    private var mentionInputHelper: MentionInputHelper? = null // @人功能辅助类
    /**
     * Kept as a single stored lambda so the instance passed to removeScrollToBottomCallback in
     * onDestroy is the same object that was added in onCreate.
     */
    private val scrollToBottomCallback: () -> Unit = {
        scrollToBottomImmediate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Registers the chat before super.onCreate, so the shared view model already knows which
        // conversation is open when setup begins.
        ChatViewModel.setCurrentChatId(chatInfo.chatId)
        ChatViewModel.addScrollToBottomCallback(scrollToBottomCallback)
        // Clears whatever list the shared LiveData still holds from a previously opened chat, so
        // this screen does not show another conversation's messages.
        ChatViewModel.chatMsgListLiveData.value = emptyList()
        
        // Mute state matters only in groups. The check is asynchronous, and the listener repeats
        // it whenever a push reports a mute change for this chat.
        if (chatInfo.isGroup()) {
            checkUserMuteStatus()
            setupMuteStatusListener()
        }
        
        super.onCreate(savedInstanceState)
        initManagers()
        setupKeyboardListener()
        
        // A long-press style "more / check" action on a row enters multi-select with that row
        // pre-selected.
        chatAdapter.setOnMoreCheckClickEvent { position ->
            enterMultiSelectMode(position)
        }

        // Taps refresh the toolbar only while multi-select is active; outside it, the tap is left
        // to the adapter.
        chatAdapter.setOnItemClickEvent { msg ->
            if (chatAdapter.isMultiSelectMode) {
                updateMultiSelectToolbar()
            }
        }

        chatAdapter.selectionManager.setOnSelectionChangedCallback { selectedCount ->
            updateMultiSelectToolbar()
        }

        binding.tvCheckCancel.setOnClickListener { exitMultiSelectMode() }
        binding.tvCheckConfig.setOnClickListener { forwardSelectedMessages() }
    }

    /**
     * getOrNull turns an out-of-range position into null. Non-message rows fail the MsgItem check.
     * In both cases nothing happens.
     */
    private fun enterMultiSelectMode(initialPosition: Int) {
        val msg = chatAdapter.getCurrentList().getOrNull(initialPosition)
        if (msg is ChatAdapter.ChatItem.MsgItem) {
            chatAdapter.enterMultiSelectMode(msg.msg.id)
            binding.linMoreView.visibility = View.VISIBLE
            updateMultiSelectToolbar()
        }
    }

    private fun exitMultiSelectMode() {
        chatAdapter.exitMultiSelectMode()
        binding.linMoreView.visibility = View.GONE
    }

    /**
     * The forward button mirrors the selection count. For example, 3 selected gives "Forward (3)",
     * enabled and fully opaque, and 0 selected gives "Forward", disabled at half alpha.
     */
    private fun updateMultiSelectToolbar() {
        val selectedCount = chatAdapter.selectionManager.getSelectedCount()
        if (selectedCount > 0) {
            binding.tvCheckConfig.text = "Forward ($selectedCount)"
            binding.tvCheckConfig.isEnabled = true
            binding.tvCheckConfig.alpha = 1.0f
        } else {
            binding.tvCheckConfig.text = "Forward"
            binding.tvCheckConfig.isEnabled = false
            binding.tvCheckConfig.alpha = 0.5f
        }
    }

    private fun forwardSelectedMessages() {
        val selectedIds = chatAdapter.selectionManager.getSelectedMessageIds()
        if (selectedIds.isEmpty()) {
            return
        }
        // Caps forwarding at 50 messages: 50 goes through, but 51 returns without forwarding and
        // leaves multi-select mode open.
        if (selectedIds.size > 50) {
            return
        }
        // Messages are collected in adapter list order, not in the order they were selected, and
        // only messages still in the current list are included.
        val msgs = chatAdapter.getCurrentList()
            .filterIsInstance<ChatAdapter.ChatItem.MsgItem>()
            .filter { selectedIds.contains(it.msg.id) }
            .map { it.msg }
        MessageActionUtils.forwardToUnified(this, ArrayList(msgs))
        // Multi-select mode ends only after the forward call has been issued.
        exitMultiSelectMode()
    }

    override fun initView() {
        keyboardManager = KeyboardManager(this, binding.etInput)
        setupKeyboardListener()
        initSoftKeyboardHelper()
        initTitleBar()
        setupRecyclerView()
        setupInputBox()
        setupEmojiPopup()
        // Deferred with post so observers attach after the current setup pass. If the activity is
        // already finishing by then, initObserversSafely bails out.
        binding.root.post { initObserversSafely() }
    }

    private fun setupMuteStatusListener() {
        // The callback passes the chat id whose mute state changed, and only a change for this
        // conversation triggers a new member lookup.
        ChatMsgPush.ChatMuteStatusManager.setMuteStatusChangeCallback { muteChatId ->
            if (muteChatId == chatInfo.chatId) {
                checkUserMuteStatus()
            }
        }
    }

    private fun initManagers() {
        panelManager = PanelManager(this, binding.panelContainer)
        imageManager = ImageManager(this)
        permissionManager = PermissionManager(this)
        filePickerUtil = FilePickerUtil(this)
        cardSelector = CardSelector(this)
        // Group chats lose the call entry and private chats lose the group-card entry, so the add
        // panel shows only actions that fit the chat type.
        if (chatInfo.isGroup()) panelManager.removeCall() else panelManager.removeGroupCard()
    }

    private fun setupKeyboardListener() {
        // The root view draws edge to edge (set in onCreate), so its bottom padding is set here
        // from the insets.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val bottom = imeInsets.bottom
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The padding uses whichever is taller, the keyboard or the navigation bar. For
            // example, IME 820 and bars 48 give 820; with the keyboard closed, IME 0 and bars 48
            // give 48.
            v.setPadding(0, 0, 0, bottom.coerceAtLeast(systemBarsInsets.bottom))
            // When the keyboard is up and there are messages, the list scrolls to the last item
            // 100 ms later, after the resize has been applied.
            if (bottom > 0 && chatAdapter.itemCount > 0) {
                binding.root.postDelayed({ scrollToBottomSmooth() }, 100)
            }
            insets
        }
    }

    private fun initSoftKeyboardHelper() {
        softKeyboardHelper = SoftKeyboardStateHelper(window.decorView)
        softKeyboardHelper?.addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                isKeyboardOpen = true
                // Opening the soft keyboard closes the emoji panel so the two never stack.
                if (isEmojiShowing) emojiPanelManager.hide()
            }
            override fun onSoftKeyboardClosed() { isKeyboardOpen = false }
        })
    }

    private fun initObserversSafely() {
        // Skips registration when the activity is going away or the observers are already
        // attached.
        if (isDestroyed || isFinishing) return
        if (isObserverRegistered) return
        try {
            // Removes any observers this activity left on the shared view models before adding new
            // ones, so repeated registration does not deliver each update twice.
            cleanupObservers()
            observeData()
            isObserverRegistered = true
        } catch (e: Exception) { isObserverRegistered = false }
    }

    private fun cleanupObservers() {
        ChatViewModel.removeObserversForActivity(this)
        UserViewModel.removeObserversForActivity(this)
    }

    private fun setupEmojiPopup() {
        // The callback keeps isEmojiShowing and the toggle icon in step with the panel. It also
        // scrolls down 100 ms after the panel opens so the newest messages stay visible above it.
        emojiPanelManager = EmojiPanelManager(binding.emojiPanelContainer, binding.etInput) { showing ->
            isEmojiShowing = showing
            updateEmojiButtonIcon()
            // 当表情面板状态改变时，确保滚动到底部，防止被键盘挡住
            if (showing && chatAdapter.itemCount > 0) {
                binding.root.postDelayed({ scrollToBottomSmooth() }, 100)
            }
        }
    }

    /**
     * 更新表情按钮图标
     */
    private fun updateEmojiButtonIcon() {
        if (isEmojiShowing) {
            binding.ivEmoji.setImageResource(R.drawable.icon_chat_keyboard)
        } else {
            binding.ivEmoji.setImageResource(R.drawable.icon_chat_emoji)
        }
    }

    protected open fun initTitleBar() {
        val titleBar = binding.includeTitleBar
        // Online state comes from the intent extra at first, defaulting to offline;
        // queryOnlineStatus can update it later.
        isCurrentlyOnline = intent.getBooleanExtra("is_online", false)
        updateTitle()
        titleBar.tvBack.setOnClickListener { finish() }
        titleBar.tvMenu.compoundDrawable(R.drawable.icon_chat_more)
        // Opens the chat settings screen with this chat's user id, chat id, name and type.
        titleBar.tvMenu.setOnClickListener {
            val intent = Intent(this, PrivateChatSetActivity::class.java).apply {
                putExtra("user_id", chatInfo.chatUserId)
                putExtra("chat_id", chatInfo.chatId)
                putExtra("chat_name", chatInfo.chatName)
                putExtra("chat_type", chatInfo.chatType)
            }
            startActivity(intent)
        }
    }

    internal var isCurrentlyOnline = false
    
    internal fun updateTitle() {
        val name = chatInfo.chatName
        // Only private chats get the online/offline suffix, for example "Alice [在线]" when online.
        // Group titles are the bare chat name.
        binding.includeTitleBar.tvTitle.text = if (chatInfo.chatType == ChatType.PRIVATE.value) "$name ${if (isCurrentlyOnline) "[在线]" else "[离线]"}" else name
    }

    private fun queryOnlineStatus() {
        // Runs only for private chats with a known peer user id; otherwise there is nobody to
        // query.
        if (chatInfo.chatType == ChatType.PRIVATE.value && chatInfo.chatUserId.isNotEmpty()) {
            lifecycleScope.launch {
                try {
                    // The returned flow is collected by a collector bound to this activity. Any
                    // exception is swallowed, which leaves the current title unchanged.
                    ChatViewModel.getFriendOnlineStatus(FriendConnRequest(listOf(chatInfo.chatUserId)))
                        .collect(ChatActivityOnlineStatusCollector(this@ChatActivity))
                } catch (e: Exception) {}
            }
        }
    }

    private fun setupRecyclerView() {
        // Starts top-anchored; stackFromEnd is switched on later, once the list is long enough, by
        // the first-load logic and by the insertion observer.
        val layoutManager = LinearLayoutManager(this).apply { stackFromEnd = false }
        binding.rvMessages.apply {
            this.layoutManager = layoutManager
            adapter = chatAdapter
            addOnScrollListener(ChatActivityScrollListener(layoutManager, this@ChatActivity))
        }
        chatAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // 首次加载时，不触发基于 insertion 的滚动
                if (isFirstLoad) return
                
                val currentItemCount = chatAdapter.itemCount
                // This counts as an append only when the new range reaches the end. For example,
                // with 30 items after inserting 2 at position 28, 28 >= 28 holds; a history batch
                // inserted at position 0 fails the test. An append scrolls only if the user was
                // already at the bottom.
                if (isAtBottom && positionStart >= currentItemCount - itemCount) {
                    // Past 20 items, the list switches to bottom anchoring once so that later
                    // appends keep the newest message pinned.
                    if (!layoutManager.stackFromEnd && currentItemCount > 20) {
                        layoutManager.stackFromEnd = true
                        binding.rvMessages.requestLayout()
                    }
                    binding.rvMessages.scrollToPosition(currentItemCount - 1)
                }
            }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                // When removals leave fewer than 15 items, the layout returns to top anchoring on
                // the next frame so that a short list does not hang at the bottom.
                if (chatAdapter.itemCount < 15 && layoutManager.stackFromEnd) {
                    binding.rvMessages.post {
                        layoutManager.stackFromEnd = false
                        binding.rvMessages.requestLayout()
                    }
                }
            }
        })
        chatAdapter.setOnDataUpdatedCallback {}
        
        // 设置左右滑动回复功能
        swipeToReplyListener = SwipeToReplyTouchListener(this, binding.rvMessages) { message ->
            enterReplyMode(message)
        }
        // Swiping a row calls enterReplyMode with that row's message.
        binding.rvMessages.addOnItemTouchListener(swipeToReplyListener)
        
        // 设置引用消息点击监听
        chatAdapter.setOnQuoteClickListener { quoteMsgId ->
            scrollToQuotedMessage(quoteMsgId)
        }
        
        // 设置引用回复点击监听
        chatAdapter.setOnReferenceClickEvent { message ->
            enterReplyMode(message)
        }
        
        // Jumps to the newest message and hides the jump button.
        binding.tvScrollToBottom.setOnClickListener { scrollToBottomSmooth(); binding.tvScrollToBottom.visibility = View.GONE }
        binding.ivCancelReply.setOnClickListener { cancelReply() }
    }

    private fun setupInputBox() {
        binding.run {
            // Focusing the input closes both panels. After 200 ms the list scrolls down if the
            // field still has focus, giving the keyboard time to appear.
            etInput.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    panelManager.hide()
                    emojiPanelManager.hide()
                    root.postDelayed({ 
                        // 键盘弹出后，确保输入框和消息列表可见
                        if (chatAdapter.itemCount > 0 && etInput.hasFocus()) {
                            scrollToBottomSmooth() 
                        }
                    }, 200)
                }
            }
            etInput.setOnClickListener { 
                // 点击输入框时也滚动到底部，防止被键盘挡住最新消息
                if (chatAdapter.itemCount > 0) {
                    // The 150 ms delay and the focus recheck skip the scroll when focus has
                    // already moved on.
                    root.postDelayed({ 
                        if (etInput.hasFocus()) {
                            scrollToBottomSmooth()
                        }
                    }, 150)
                }
            }
            
            // 监听输入内容变化，动态切换发送按钮
            etInput.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Whitespace-only text counts as empty, so "   " keeps the add button instead
                    // of showing the send button.
                    val hasText = s.toString().trim().isNotEmpty()
                    
                    // 处理禁言状态下的输入框居中
                    if (isCurrentUserMuted && s.toString().trim().isEmpty()) {
                        etInput.gravity = android.view.Gravity.CENTER
                    }
                    
                    updateSendButtonVisibility(hasText)
                }
            })
            
            // 初始化 @人 功能辅助类
            mentionInputHelper = MentionInputHelper(
                editText = etInput,
                fragmentManager = supportFragmentManager,
                groupId = chatInfo.groupId,
                isGroupChat = chatInfo.isGroup()
            )
            // The helper gets the group id and the group flag; in group chats its converted text
            // and mention map replace the raw text when sending.
            mentionInputHelper?.enable()
            
            // Returning true consumes the long press only when the clipboard holds an image;
            // otherwise false lets the normal text selection and paste menu appear.
            etInput.setOnLongClickListener {
                // 检测剪切板是否有图片
                if (ClipboardImageUtil.hasImageInClipboard(this@ChatActivity)) {
                    // 显示粘贴确认对话框
                    handleImagePaste()
                    true
                } else {
                    // 如果没有图片，不拦截长按事件
                    false
                }
            }
            
            // 语音/键盘切换
            ivVoice.setOnClickListener { toggleVoiceMode() }
            
            // 表情/键盘切换
            ivEmoji.setOnClickListener { toggleEmojiPanel() }
            
            // 添加/发送按钮
            ivAdd.setOnClickListener {
                // The same button sends or opens the add panel, depending on the state last set by
                // updateSendButtonVisibility.
                if (isShowingSendButton) {
                    // 发送文本消息
                    var content = etInput.text.toString().trim()
                    if (content.isNotEmpty()) {
                        val quoteMsgId = quotingMessage?.id
                        // Captured before sending because the emoji panel stays open after
                        // sending; focus is requested only when it was closed, so the keyboard
                        // does not push the panel away.
                        val isFromEmoji = isEmojiShowing
                        
                        // 转换 @人文本格式
                        val convertedContent = if (mentionInputHelper != null && chatInfo.isGroup()) {
                            mentionInputHelper!!.convertTextForSend()
                        } else {
                            content
                        }
                        
                        // 获取 @人映射
                        val mentionMap = if (mentionInputHelper != null && chatInfo.isGroup()) {
                            mentionInputHelper!!.getCurrentMentionMap()
                        } else {
                            emptyMap<String, String>()
                        }
                        
                        // 发送消息
                        ChatViewModel.sendTextMsg(chatInfo.chatId, convertedContent, mentionMap, quoteMsgId)
                        etInput.setText("")
                        mentionInputHelper?.clearMentions()
                        
                        if (quotingMessage != null) {
                            quotingMessage = null
                            binding.llReplyPreview.visibility = View.GONE
                        }
                        // 保持键盘焦点，但根据来源决定是否显示键盘
                        if (!isFromEmoji) {
                            etInput.requestFocus()
                        }
                        // 不隐藏表情面板，让用户可以继续使用
                    }
                } else {
                    // 显示加号面板
                    toggleAddPanel()
                }
            }
        }
    }

    /**
     * 设置粘贴检测
     */
    private fun setupPasteDetection() {
        val editText = binding.etInput
        
        // 使用Android剪切板管理器监听
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        
        // 如果 Android 版本>= Q，监听剪切板变化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            clipboardManager.addPrimaryClipChangedListener {
                if (ClipboardImageUtil.hasImageInClipboard(this)) {
                }
            }
        }
        
        // 为EditText添加上下文菜单监听
        editText.setOnCreateContextMenuListener { menu, _, _ ->
            // 如果剪切板有图片，添加粘贴图片选项
            if (ClipboardImageUtil.hasImageInClipboard(this)) {
                // Adds a paste-image entry to the input's context menu only when the clipboard
                // currently holds an image.
                menu.add(0, 9999, 0, "粘贴图片").setOnMenuItemClickListener {
                    handleImagePaste()
                    true
                }
            }
        }
    }

    /**
     * 处理图片粘贴
     */
    protected open fun handleImagePaste() {
        // 检查是否被禁言或非好友
        if (chatInfo.isGroup() && isCurrentUserMuted) {
            AppToast.show("您已被禁言，无法发送消息")
            return
        }
        
        if (isNotFriend) {
            AppToast.show("您还不是好友，无法发送消息")
            return
        }
        
        if (!ClipboardImageUtil.hasImageInClipboard(this)) {
            return
        }
        
        try {
            // A null path means the clipboard image could not be turned into a file, which shows a
            // retry toast. Exceptions are caught and shown with their message.
            val imagePath = ClipboardImageUtil.getImageFromClipboard(this)
            if (imagePath != null) {
                // 显示图片粘贴预览对话框
                val dialog = ImagePasteDialog().apply {
                    setImagePath(imagePath)
                    // On confirm the image goes first. Any text typed in the dialog follows 100 ms
                    // later as a separate text message with no mentions.
                    setOnConfirmCallback { text ->
                        // 确认发送图片
                        sendImageMessage(imagePath)
                        
                        // 如果用户输入了文本，也发送文本消息
                        if (text.isNotEmpty()) {
                            // 延迟一点发送文本
                            this@ChatActivity.binding.root.postDelayed({
                                val quoteMsgId = quotingMessage?.id
                                ChatViewModel.sendTextMsg(chatInfo.chatId, text, emptyMap(), quoteMsgId)
                                cancelReply()
                            }, 100)
                        } else {
                            cancelReply()
                        }
                    }
                }
                dialog.show(supportFragmentManager, "ImagePasteDialog")
            } else {
                AppToast.show("图片处理失败，请重试")
            }
        } catch (e: Exception) {
            AppToast.show("图片粘贴失败：${e.message}")
        }
    }

    /**
     * 更新发送按钮显示状态
     */
    private fun updateSendButtonVisibility(hasText: Boolean) {
        // Changes the icon only when the state flips, so each keystroke does not restart the
        // animation. The swap shrinks the button to 0.8 over 100 ms and grows it back over another
        // 100 ms.
        if (hasText && !isShowingSendButton) {
            // 切换到发送按钮
            isShowingSendButton = true
            binding.ivAdd.setImageResource(R.drawable.icon_chat_send)
            
            // 添加过渡效果
            binding.ivAdd.animate()
                .scaleX(0.8f)
                .scaleY(0.8f)
                .setDuration(100)
                .withEndAction {
                    binding.ivAdd.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(100)
                        .start()
                }
                .start()
        } else if (!hasText && isShowingSendButton) {
            // 切换到加号按钮
            isShowingSendButton = false
            binding.ivAdd.setImageResource(R.drawable.icon_chat_add)
            
            // 添加过渡效果
            binding.ivAdd.animate()
                .scaleX(0.8f)
                .scaleY(0.8f)
                .setDuration(100)
                .withEndAction {
                    binding.ivAdd.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(100)
                        .start()
                }
                .start()
        }
    }

    private fun toggleEmojiPanel() {
        // The emoji panel cannot be opened while muted in a group or while not friends.
        if (chatInfo.isGroup() && isCurrentUserMuted) return
        if (isNotFriend) return
        // Voice mode hides the text field, so the screen returns to text mode before emoji input.
        if (isVoiceMode) switchToTextMode()
        panelManager.hide()
        if (isEmojiShowing) {
            emojiPanelManager.hide()
            // 隐藏表情面板后，显示键盘
            binding.root.postDelayed({ binding.etInput.requestFocus(); keyboardManager.showKeyboard() }, 100)
        } else {
            // Opening the panel hides the keyboard first and shows the panel 150 ms later, so the
            // two do not overlap while the keyboard animates away.
            keyboardManager.hideKeyboard()
            // 延迟显示表情面板
            binding.root.postDelayed({ emojiPanelManager.show() }, 150)
        }
    }

    private fun observeData() {
        if (isDestroyed || isFinishing) return
        // A non-empty path is a freshly recorded video. Its duration and first-frame cover (an
        // empty string when extraction returns null) are read and it is sent. The LiveData is then
        // reset to an empty string, so a later observer does not receive the same path and send it
        // again.
        ChatViewModel.recordVideoLiveData.observe(this, Observer { if (!TextUtils.isEmpty(it)) { val videoFile = File(it); val videoDuration = VideoFrameUtils.getVideoDuration(videoFile); val cover = VideoFrameUtils.extractFirstFrameToTempFile(videoFile, applicationContext) ?: ""; sendVideoMessage(videoFile.path, videoDuration, cover); ChatViewModel.recordVideoLiveData.value = "" } })
        ChatViewModel.chatMsgListLiveData.observe(this) { messages ->
            if (messages != null) {
                // 首次加载时，优化滚动体验
                if (isFirstLoad && messages.isNotEmpty()) {
                    // On the first non-empty list, bottom anchoring is chosen from the real
                    // message count. For example, 20 messages including 6 of type read, my_read or
                    // evacuate leave 14, and 14 > 15 is false, so the list stays top-anchored.
                    val layoutManager = binding.rvMessages.layoutManager as? LinearLayoutManager
                    // 过滤出有效消息数量（排除read/evacuate系统消息）
                    val validMessageCount = messages.filter { 
                        it.type !in listOf("evacuate", "read", "my_read") 
                    }.size
                    // 根据有效消息数量决定是否启用从底部开始布局
                    layoutManager?.stackFromEnd = validMessageCount > 15
                    isFirstLoad = false
                }
                
                chatAdapter.submitMessages(messages)
                // Every list update also marks new incoming messages read, and private chats
                // recheck friendship from the cached friend list.
                handleAutoReadMessages(messages)
                if (chatInfo.chatType == ChatType.PRIVATE.value) checkFriendRelationshipFromCache()
            }
        }
        // Private chats also react when the friend list itself changes.
        if (chatInfo.chatType == ChatType.PRIVATE.value) UserViewModel.friendListLiveData.observe(this) { checkFriendRelationship(it) }
        observeFileUploadState()
    }

    /**
     * Ids already reported as read during this activity's life. Entries are never removed, so each
     * id is sent to markMsgRead at most once through handleAutoReadMessages.
     */
    private val lastReadMessageIds = mutableSetOf<String>()

    /**
     * 处理消息自动标记已读
     */
    private fun handleAutoReadMessages(messages: List<ChatMsg>) {
        if (messages.isEmpty()) return
        val currentUserId = UserConfig.user?.id ?: return
        // Candidates are messages that are not yet read, were not sent by the current user, have
        // not been reported already and are not of type livekit. With no logged-in user the method
        // returns early.
        val unreadMessages = messages.filter { msg ->
            msg.my_is_read != 1 &&
                    msg.user_id != currentUserId &&
                    !lastReadMessageIds.contains(msg.id) &&
                    msg.type != "livekit"
        }
        if (unreadMessages.isNotEmpty()) {
            val messageIds = unreadMessages.map { it.id }
            lastReadMessageIds.addAll(messageIds.toSet())
            ChatViewModel.markMsgRead(chatInfo.chatId, messageIds)
        }
    }

    private fun checkFriendRelationshipFromCache() {
        checkFriendRelationship(UserViewModel.friendListLiveData.value)
    }

    private fun checkFriendRelationship(friendList: List<FriendItem>?) {
        if (chatInfo.chatType != ChatType.PRIVATE.value) return
        // A null friend list counts as "not a friend", so isNotFriend becomes true until a list
        // containing the peer arrives.
        val isFriend = friendList?.any { it.friend_user_id == chatInfo.chatUserId } ?: false
        val wasNotFriend = isNotFriend
        isNotFriend = !isFriend
        // The input area is updated only when the state flips. isNotFriend starts false, so a
        // first check that finds the peer leaves the controls untouched.
        if (wasNotFriend != isNotFriend) {
            updateInputAreaForNonFriend(isNotFriend)
        }
    }

    private fun updateInputAreaForNonFriend(isNonFriend: Boolean) {
        binding.run {
            // Disabling covers the whole input row, and the disabled icons are dimmed to half
            // alpha.
            if (isNonFriend) {
                clInput.isEnabled = false
                etInput.isEnabled = false
                etInput.gravity = android.view.Gravity.CENTER
                ivVoice.isEnabled = false
                ivEmoji.isEnabled = false
                ivAdd.isEnabled = false
                btnVoiceInput.isEnabled = false
                ivVoice.alpha = 0.5f
                ivEmoji.alpha = 0.5f
                ivAdd.alpha = 0.5f
                btnVoiceInput.alpha = 0.5f
            } else if (!isCurrentUserMuted) {
                // 如果不是被禁言状态才恢复，否则由 updateInputMuteStatus 控制
                clInput.isEnabled = true
                etInput.isEnabled = true
                etInput.hint = ""
                etInput.gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
                ivVoice.isEnabled = true
                ivEmoji.isEnabled = true
                ivAdd.isEnabled = true
                btnVoiceInput.isEnabled = true
                ivVoice.alpha = 1f
                ivEmoji.alpha = 1f
                ivAdd.alpha = 1f
                btnVoiceInput.alpha = 1f
            }
        }
    }

    override fun initData() {
        // Guarded so a second call on the same instance loads nothing.
        if (hasInitialized) return
        hasInitialized = true
        // 先从本地缓存加载消息
        lifecycleScope.launch {
            val cachedMessages = ChatRepository.getChatMessages(chatInfo.chatId)
            if (cachedMessages.isNotEmpty()) {
                // 先显示本地缓存消息
                ChatViewModel.chatMsgListLiveData.value = cachedMessages
            }
        }
        // Fetch messages from API
        ChatViewModel.getChatMsgList(chatInfo.chatId, true)
        // 单聊时好友列表为空则加载好友列表
        if (chatInfo.chatType == ChatType.PRIVATE.value) {
            // If no friend list is loaded yet, one is fetched so the friendship check has data.
            UserViewModel.friendListLiveData.value.let { if (it.isNullOrEmpty()) lifecycleScope.launch { loadFriendList() } }
        }
    }

    /**
     * 标记当前会话为已读。子类可重写以发送已读消息。
     */
    protected open fun markChatRead() {
        // Reads the adapter's current messages on pause and reports every unread incoming
        // non-livekit message. Unlike handleAutoReadMessages it does not consult
        // lastReadMessageIds, so ids already reported may be sent again.
        val currentList = chatAdapter.getCurrentMessages()
        val currentUserId = UserConfig.user?.id ?: return
        val messageIds = currentList.filter { msg -> 
            msg.my_is_read != 1 && msg.user_id != currentUserId && msg.type != "livekit"
        }.map { it.id }
        if (messageIds.isNotEmpty()) ChatViewModel.markMsgRead(chatInfo.chatId, messageIds)
    }

    internal var isProgrammaticScroll = false

    private fun scrollToBottomImmediate() {
        val itemCount = chatAdapter.itemCount
        if (itemCount > 0) binding.rvMessages.scrollToPosition(itemCount - 1)
    }

    /**
     * smoothScrollToPosition animates, so the flag stays up for 500 ms to let scroll handlers tell
     * this scroll apart from a user drag.
     */
    private fun scrollToBottomSmooth() {
        val itemCount = chatAdapter.itemCount
        if (itemCount > 0) {
            // 设置标志，表示这是程序触发的滚动
            isProgrammaticScroll = true
            binding.rvMessages.smoothScrollToPosition(itemCount - 1)
            // 滚动完成后清除标志
            binding.root.postDelayed({ isProgrammaticScroll = false }, 500)
        }
    }

    fun scrollToBottom() { scrollToBottomImmediate() }

    /**
     * Closes the add panel, the emoji panel (only if it was created and is showing) and the
     * keyboard.
     */
    private fun hideAll() { panelManager.hide(); if (::emojiPanelManager.isInitialized && isEmojiShowing) emojiPanelManager.hide(); keyboardManager.hideKeyboard() }

    /**
     * 切换附加面板
     */
    private fun toggleAddPanel() {
        // Non-friends cannot open the add panel. Muted state is not checked here because the mute
        // path disables the button itself.
        if (isNotFriend) return
        if (::emojiPanelManager.isInitialized && isEmojiShowing) emojiPanelManager.hide()
        if (panelManager.isVisible()) {
            panelManager.hide()
        } else {
            // Waits 200 ms after hiding the keyboard before showing the panel, then scrolls down
            // 100 ms later so the panel does not cover the latest messages.
            keyboardManager.hideKeyboard()
            lifecycleScope.launch {
                delay(200)
                panelManager.showAddPanel(ChatActivityAddClickHandler(this@ChatActivity))
                // 面板弹出后滚动到底部
                if (chatAdapter.itemCount > 0) {
                    binding.root.postDelayed({
                        scrollToBottomSmooth()
                    }, 100)
                }
            }
        }
    }

    /**
     * 处理添加项点击事件
     */
    internal fun handleAddClick(type: Int) {
        // Add-panel item codes map to actions: 1 gallery, 2 camera, 3 call, 4 group card, 5 user
        // card, 6 file, 7 video recording. Any other code is ignored.
        when (type) {
            1 -> openPhoto()
            2 -> openCamera()
            3 -> showCallDialog()
            4 -> sendGroupCard()
            5 -> sendCard()
            6 -> sendFile()
            7 -> setupVideoRecorder()
        }
    }

    /**
     * 显示通话选择对话框（语音/视频）
     */
    private fun showCallDialog() {
        // 关闭面板
        panelManager.hide()
        
        // 显示通话选择对话框
        CallSelectDialog.show(supportFragmentManager) { callType ->
            when (callType) {
                "video" -> startVideoCall()
                "voice" -> startVoiceCall()
            }
        }
    }

    /**
     * 启动语音通话
     */
    private fun startVoiceCall() {
        // The avatar comes from the launching intent and falls back to an empty string.
        val chatAvatar = intent.getStringExtra("chat_avatar") ?: ""
        val callIntent = Intent(this, VoiceCallActivity::class.java).apply {
            putExtra("chat_id", chatInfo.chatId)
            putExtra("user_name", chatInfo.chatName)
            putExtra("user_avatar", chatAvatar)
            putExtra("call_type", "voice")
            putExtra("is_incoming", false)
        }
        startActivity(callIntent)
        // The call screen is started first, then a livekit "open" message of kind audio is sent to
        // the chat.
        CallHelper.sendLivekitMsg(chatInfo.chatId, "open", "audio")
    }

    /**
     * 启动视频通话
     */
    private fun startVideoCall() {
        val chatAvatar = intent.getStringExtra("chat_avatar") ?: ""
        val callIntent = Intent(this, VideoCallActivity::class.java).apply {
            putExtra("chat_id", chatInfo.chatId)
            putExtra("user_name", chatInfo.chatName)
            putExtra("user_avatar", chatAvatar)
            putExtra("call_type", "video")
            putExtra("is_incoming", false)
        }
        startActivity(callIntent)
        // Same flow as the voice call, but the livekit message kind is video.
        CallHelper.sendLivekitMsg(chatInfo.chatId, "open", "video")
    }

    /**
     * 切换语音/文字模式
     */
    private fun toggleVoiceMode() {
        if (chatInfo.isGroup() && isCurrentUserMuted) return
        if (isNotFriend) return
        if (::emojiPanelManager.isInitialized && isEmojiShowing) emojiPanelManager.hide()
        
        if (isVoiceMode) {
            switchToTextMode()
        } else {
            // Without the record permission the request is made instead. A grant comes back
            // through onRequestPermissionsResult, which enters voice mode.
            if (permissionManager.hasRecordAudioPermission()) {
                switchToVoiceMode()
            } else {
                permissionManager.requestRecordAudioPermission()
            }
        }
    }

    /**
     * 切换到文字输入模式
     */
    private fun switchToTextMode() {
        isVoiceMode = false
        binding.apply {
            etInput.visibility = View.VISIBLE
            btnVoiceInput.visibility = View.GONE
            ivVoice.setImageResource(R.drawable.icon_chat_voice)
        }
        // The recorder is released and dropped on the way back to text; switchToVoiceMode builds a
        // new one each time.
        voiceRecorderManager?.release()
        voiceRecorderManager = null
    }

    /**
     * 切换到语音输入模式
     */
    private fun switchToVoiceMode() {
        isVoiceMode = true
        
        // 隐藏键盘
        keyboardManager.hideKeyboard()
        
        // 隐藏文本输入框，显示语音按钮
        binding.apply {
            etInput.visibility = View.GONE
            btnVoiceInput.visibility = View.VISIBLE
            ivVoice.setImageResource(R.drawable.icon_chat_keyboard) // 显示键盘图标表示可切换回文字
        }
        setupVoiceRecorder()
    }

    /**
     * 设置语音录制功能
     */
    private fun setupVoiceRecorder() {
        voiceRecorderManager = VoiceRecorderManager(
            context = this,
            btnVoiceInput = binding.btnVoiceInput,
            clVoiceRecording = binding.clVoiceRecording,
            tvVoiceRecordingHint = binding.tvVoiceRecordingHint
        ) { voicePath, duration ->
            // 发送语音消息
            sendVoiceMessage(voicePath, duration)
        }
    }

    /**
     * 发送语音消息
     */
    private fun sendVoiceMessage(voicePath: String, duration: Int) {
        ChatViewModel.sendVoiceMsg(chatInfo.chatId, voicePath, duration, quotingMessage?.id)
        cancelReply()
    }

    /**
     * 打开相册 - 支持多选
     */
    private fun openPhoto() {
        panelManager.hide()
        // Asks for storage permission only when the image manager reports it is needed; otherwise
        // the gallery opens directly.
        if (imageManager.needsStoragePermission()) {
            if (permissionManager.hasStoragePermission()) {
                imageManager.openGalleryMultiple { filePaths ->
                    sendMultipleImageMessages(filePaths)
                }
            } else {
                permissionManager.requestStoragePermission()
            }
        } else {
            imageManager.openGalleryMultiple { filePaths ->
                sendMultipleImageMessages(filePaths)
            }
        }
    }

    /**
     * 发送多张图片消息
     */
    private fun sendMultipleImageMessages(imagePaths: List<String>) {
        if (imagePaths.isEmpty()) return
        // Each picked image becomes its own message, all carrying the same quote id, and the quote
        // is cleared once after the loop.
        imagePaths.forEach { path -> ChatViewModel.sendImageMsg(chatInfo.chatId, path, quotingMessage?.id) }
        cancelReply()
    }
    /**
     * 打开相机
     */
    private fun openCamera() {
        panelManager.hide()
        if (permissionManager.hasCameraPermission()) {
            imageManager.openCamera { filePath -> sendImageMessage(filePath) }
        } else {
            permissionManager.requestCameraPermission()
        }
    }

    /**
     * 设置视频录制
     */
    private fun setupVideoRecorder() {
        panelManager.hide()
        if (permissionManager.hasCameraPermission() && permissionManager.hasRecordAudioPermission()) {
            startActivity(Intent(applicationContext, VideoRecordActivity::class.java))
        } else {
            permissionManager.requestCameraAudioPermission()
        }
    }

    /**
     * 发送用户名片
     */
    private fun sendCard() {
        panelManager.hide()
        
        // 选择好友名片
        cardSelector.selectUserCard { userId, userName ->
            ChatViewModel.sendUserCardMsg(chatInfo.chatId, userId)
            cancelReply()
        }
    }

    /**
     * 发送群名片
     */
    private fun sendGroupCard() {
        panelManager.hide()
        
        // 选择群聊名片
        cardSelector.selectGroupCard { groupId, groupName ->
            // 发送群名片消息
            ChatViewModel.sendGroupCardMsg(chatInfo.chatId, groupId)
            cancelReply()
        }
    }

    /**
     * 发送文件
     */
    private fun sendFile() {
        panelManager.hide()
        
        // 选择文件
        filePickerUtil.openFilePickerMultiple { filePaths: List<File> ->
            sendMultipleFiles(filePaths)
        }
    }

    /**
     * 发送多个文件
     */
    private fun sendMultipleFiles(files: List<File>) {
        if (files.isEmpty()) return
        
        // The extension is lower-cased, so "PHOTO.JPG" is sent as an image. A name with no
        // extension falls to the generic file branch.
        files.forEach { file ->
            val extension = file.extension.lowercase()
            when (extension) {
                "jpg", "jpeg", "png", "gif", "webp" -> {
                    // 图片文件，发送为图片消息
                    ChatViewModel.sendImageMsg(chatInfo.chatId, file.absolutePath, quotingMessage?.id)
                }
                "mp4", "avi", "mov", "mkv" -> {
                    // 视频文件，发送为视频消息
                    val videoDuration = VideoFrameUtils.getVideoDuration(file)
                    // An empty cover string is sent when no first frame could be extracted.
                    val cover = VideoFrameUtils.extractFirstFrameToTempFile(file, applicationContext) ?: ""
                    ChatViewModel.sendVideoMsg(chatInfo.chatId, file.path, videoDuration, cover, quotingMessage?.id)
                }
                else -> {
                    // 其他文件，发送为文件消息
                    ChatViewModel.sendFileMsg(chatInfo.chatId, file.absolutePath, quotingMessage?.id)
                }
            }
        }
        // cancelReply runs after the loop, so every file in the batch keeps the quote id.
        cancelReply()
    }

    /**
     * 发送视频消息
     */
    private fun sendVideoMessage(videoPath: String, duration: Int, cover: String) {
        ChatViewModel.sendVideoMsg(chatInfo.chatId, videoPath, duration, cover, quotingMessage?.id)
        cancelReply()
    }

    /**
     * 发送图片消息
     */
    private fun sendImageMessage(imagePath: String) {
        ChatViewModel.sendImageMsg(chatInfo.chatId, imagePath, quotingMessage?.id)
        cancelReply()
    }

    /**
     * 发送文件消息
     */
    private fun sendFileMessage(file: File) {
        ChatViewModel.sendFileMsg(chatInfo.chatId, file.absolutePath, quotingMessage?.id)
        cancelReply()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // A granted result reruns the action matching that request code; a denial or any other
            // code does nothing further.
            100 -> if (permissionManager.isPermissionGranted(grantResults)) openCamera()
            101 -> if (permissionManager.isPermissionGranted(grantResults)) openPhoto()
            102 -> if (permissionManager.isPermissionGranted(grantResults)) switchToVoiceMode()
            103 -> if (permissionManager.isPermissionGranted(grantResults)) startActivity(Intent(applicationContext, VideoRecordActivity::class.java))
        }
    }

    /**
     * Passes every event through unchanged, leaving swipe and scroll handling to the RecyclerView.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // RecyclerView 处理左右滑动和点击事件
        // 不需要在这里拦截，避免阻塞 RecyclerView 的正常滚动
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // Back closes things one layer at a time: the focused input and keyboard first, then
        // multi-select, then the emoji panel, then the add panel; only after all of these does the
        // activity finish.
        if (binding.etInput.hasFocus() && currentFocus == binding.etInput) {
            binding.etInput.clearFocus()
            keyboardManager.hideKeyboard()
            return
        }
        if (chatAdapter.isMultiSelectMode) {
            exitMultiSelectMode()
            return
        }
        if (::emojiPanelManager.isInitialized && isEmojiShowing) {
            emojiPanelManager.hide()
            return
        }
        if (panelManager.isVisible()) {
            panelManager.hide()
            return
        }
        super.onBackPressed()
    }

    /**
     * Leaving the screen reports the visible incoming messages as read.
     */
    override fun onPause() { super.onPause(); markChatRead() }

    /**
     * Observes until the first value arrives, then removes itself from that LiveData.
     */
    private inline fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, crossinline observer: (T) -> Unit) {
        val liveData = this
        liveData.observe(lifecycleOwner, object : Observer<T> { override fun onChanged(value: T) { observer(value); liveData.removeObserver(this) } })
    }

    override fun onResume() {
        super.onResume()
        // Notifications for this chat are cleared because the user is now looking at it.
        SystemMsgPush.cancelNotificationsForChat(chatInfo.chatId)
        if (!isObserverRegistered) initObserversSafely()
        // Set again on every resume because onDestroy of another chat screen clears the shared
        // value to null.
        ChatViewModel.setCurrentChatId(chatInfo.chatId)
        // A resumed screen always starts outside multi-select mode, dropping any selection made
        // before it was paused.
        if (chatAdapter.isMultiSelectMode) exitMultiSelectMode()
        // If the socket service is not running it is started, and the group important messages are
        // fetched in the same pass.
        if (!WebSocketService.isRunning()) {
            WebSocketService.start(this)
            lifecycleScope.launch {
                ChatViewModel.getGroupImportantMsg()
            }
        }
        // 进入聊天框时请求在线状态
        if (chatInfo.chatType == ChatType.PRIVATE.value) {
            queryOnlineStatus()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    
    /**
     * Clears the current chat id and the group mute callback, then detaches observers from the
     * shared view models and releases keyboard helpers. After super.onDestroy it drops the scroll
     * callback, releases the recorder and hides any open panels. Exceptions from observer cleanup
     * are swallowed so the remaining steps still run.
     */
    override fun onDestroy() { ChatViewModel.setCurrentChatId(null); if (chatInfo.isGroup()) ChatMsgPush.ChatMuteStatusManager.clearMuteStatusChangeCallback(); try { cleanupObservers(); isObserverRegistered = false } catch (e: Exception) {}; keyboardManager.cleanup(); softKeyboardHelper?.cleanup(); super.onDestroy(); ChatViewModel.removeScrollToBottomCallback(scrollToBottomCallback); voiceRecorderManager?.release(); if (::emojiPanelManager.isInitialized) emojiPanelManager.hide(); if (::panelManager.isInitialized) panelManager.hide() }

    private fun checkUserMuteStatus() {
        if (!chatInfo.isGroup()) return
        lifecycleScope.launch {
            // Up to 100 members are fetched from page 1, and the current user is looked up among
            // them (collectUserMuteStatus). A failed request re-enables input.
            try { collectUserMuteStatus(GroupViewModel.getGroupMembers(chatInfo.groupId, 1, 100)) } catch (e: Exception) { updateInputMuteStatus(false, false) }
        }
    }

    /**
     * False for a null message, when no user is logged in, or when user_id is empty; otherwise
     * true only when the sender id equals the current user's id.
     */
    private fun isMessageFromCurrentUser(msg: ChatMsg?): Boolean { if (msg == null) return false; val currentUserId = UserConfig.user?.id; return currentUserId != null && msg.user_id == currentUserId && msg.user_id.isNotEmpty() }

    /**
     * isPersonalMuted only picks the hint: individually muted versus whole group muted. It
     * defaults to true, so callers that pass only isMuted get the individual hint.
     */
    internal open fun updateInputMuteStatus(isMuted: Boolean, isPersonalMuted: Boolean = true) {
        isCurrentUserMuted = isMuted
        binding.apply {
            if (isMuted) {
                etInput.isEnabled = false
                etInput.hint = if (isPersonalMuted) "已被禁言" else "全员禁言"
                etInput.gravity = android.view.Gravity.CENTER
                ivVoice.isEnabled = false
                ivEmoji.isEnabled = false
                ivAdd.isEnabled = false
                btnVoiceInput.isEnabled = false
                ivVoice.alpha = 0.5f
                ivEmoji.alpha = 0.5f
                ivAdd.alpha = 0.5f
                btnVoiceInput.alpha = 0.5f
            } else if (!isNotFriend) {
                // 如果不是非好友状态才恢复，否则由 updateInputAreaForNonFriend 控制
                etInput.isEnabled = true
                etInput.hint = ""
                etInput.gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
                ivVoice.isEnabled = true
                ivEmoji.isEnabled = true
                ivAdd.isEnabled = true
                btnVoiceInput.isEnabled = true
                ivVoice.alpha = 1f
                ivEmoji.alpha = 1f
                ivAdd.alpha = 1f
                btnVoiceInput.alpha = 1f
            }
        }
    }

    /**
     * 进入回复模式
     */
    fun enterReplyMode(msg: ChatMsg) {
        // Swiping the message already being quoted does nothing, which avoids resetting rows and
        // reopening the keyboard again.
        if (quotingMessage?.id == msg.id) return
        
        // Reset swipe state for all items
        swipeToReplyListener.resetAllVisibleItems()
        
        // Set quoting message
        quotingMessage = msg
        
        // Show reply preview
        binding.llReplyPreview.visibility = View.VISIBLE
        // The preview shows the sender name and a short form of the content, both produced by
        // QuoteMessageHelper.
        binding.tvReplyUsername.text = QuoteMessageHelper.getSenderName(msg)
        binding.tvReplyContent.text = QuoteMessageHelper.formatQuotePreview(msg)
        
        // Focus input and ensure it's visible
        keyboardManager.showKeyboard(150)
    }

    /**
     * 取消回复模式
     */
    private fun cancelReply() {
        quotingMessage = null
        binding.llReplyPreview.visibility = View.GONE
        // Also cancels pending keyboard tasks, such as the delayed showKeyboard queued by
        // enterReplyMode.
        keyboardManager.cancelAllPendingTasks()
    }

    /**
     * 滚动到被引用的消息
     */
    fun scrollToQuotedMessage(quoteMsgId: String) {
        // Find the position of the quoted message in the adapter
        val currentList = chatAdapter.currentList
        // Finds the quoted message among the currently loaded rows; a message that is not loaded
        // gives -1 and nothing happens.
        val targetPosition = currentList.indexOfFirst { item ->
            item is ChatAdapter.ChatItem.MsgItem && item.msg.id == quoteMsgId
        }
        
        if (targetPosition != -1) {
            // Scroll to the message
            binding.rvMessages.smoothScrollToPosition(targetPosition)
            
            // Highlight the message briefly
            binding.rvMessages.postDelayed({
                // Looked up 300 ms later to give the smooth scroll time to bring the row on
                // screen; if no holder is bound at that position yet, no highlight is drawn.
                val viewHolder = binding.rvMessages.findViewHolderForAdapterPosition(targetPosition)
                viewHolder?.itemView?.let { view ->
                    // 保存原始背景色
                    val originalBackground = view.background
                    // 设置高亮背景色
                    view.setBackgroundColor(Color.parseColor("#E0F7FA"))
                    // 恢复原始背景色
                    view.postDelayed({
                        // The saved background drawable is restored after a 1 s highlight.
                        view.background = originalBackground
                    }, 1000)
                }
            }, 300)
            
            // A jump away from the newest messages shows the scroll-to-bottom button so the user
            // can return.
            if (!isAtBottom) {
                binding.tvScrollToBottom.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Open hook with an empty body; in this class, sending happens in the ivAdd click handler.
     */
    protected open fun sendMessage() {}

}
