/*
 * Lets the user pick one friend or group chat as the target for forwarding either a single message
 * or a multi-selected batch, then sends them and opens that chat. onCreate reads the payload from
 * the intent: a non-empty serialized ChatMsg list switches on batch mode, otherwise three string
 * extras describe one message. Typing queries the shared SearchFriendOrGroupViewModel with the
 * current tab type, and observeData feeds its LiveData back into the adapter or the empty-state
 * views. Tapping a result opens ForwardDialog, whose confirm callback runs executeForward; that
 * sends through ChatViewModel in a coroutine, schedules an optional remark and jumps to the target
 * chat before finishing.
 */
package com.jalrozo.app.ui.forward

import android.R
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.databinding.ActivitySearchFriendOrGroupBinding
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.ui.home.search.SearchFriendOrGroupAdapter
import com.jalrozo.app.ui.home.search.SearchFriendOrGroupViewModel
import com.jalrozo.app.ui.home.search.SearchItem
import com.jalrozo.app.ui.home.search.SearchType
import com.jalrozo.app.util.KeyboardUtils
import com.jalrozo.app.util.MessageActionUtils
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 转发消息搜索页面
 * 仅选择好友/群聊
 */
class ForwardSearchActivity : BasicActivity<ActivitySearchFriendOrGroupBinding>() {

    /** 是否为多选消息转发 */
    private var isMultipleMessages = false
    /**
     * Assigned in setupSearchResultList from initView; the observer in observeData calls
     * submitList on it, so it must exist before any results are delivered.
     */
    private lateinit var searchAdapter: SearchFriendOrGroupAdapter
    override val binding by viewBinding<ActivitySearchFriendOrGroupBinding>()
    /**
     * Read by the text watcher and switchSearchTab for every query; its value also decides which
     * tab the indicator moves under.
     */
    private var currentSearchType = SearchType.ALL

    /**
     * These three are filled only in single-message mode; a missing extra leaves an empty string,
     * and an empty type matches no branch in executeForward, so nothing is sent but the chat is
     * still opened.
     */
    private var forwardMsgId: String = ""
    private var forwardMsgType: String = ""
    private var forwardMsgContent: String = ""
    /**
     * Holds the batch only when the intent carried a non-empty list; otherwise it stays empty and
     * is never iterated.
     */
    private var forwardMessages: List<ChatMsg> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 尝试获取多选消息列表
        @Suppress("UNCHECKED_CAST")
        val messages = intent.getSerializableExtra("forward_messages") as? ArrayList<ChatMsg>
        // A missing extra, a value that is not an ArrayList of ChatMsg, or an empty list all fall
        // back to single-message mode.
        if (messages != null && messages.isNotEmpty()) {
            isMultipleMessages = true
            forwardMessages = messages
        } else {
            isMultipleMessages = false
            forwardMsgId = intent.getStringExtra("forward_msg_id") ?: ""
            forwardMsgType = intent.getStringExtra("forward_msg_type") ?: ""
            forwardMsgContent = intent.getStringExtra("forward_msg_content") ?: ""
        }

        // The search box gets focus and the keyboard on open, so the user can type at once.
        binding.etSearch.requestFocus()
        KeyboardUtils.showKeyboard(binding.etSearch)
    }

    override fun initView() {
        setupSearchInput()
        setupSearchTabs()
        setupSearchResultList()
        setupClickListeners()
        // Placed here so the indicator sits under the initial ALL tab without any tab click.
        updateTabIndicatorPosition()
    }

    override fun initData() {
        observeData()
    }

    private fun setupSearchInput() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimming means a whitespace-only entry counts as empty: the clear icon hides and
                // the prompt state returns.
                val keyword = s.toString().trim()
                binding.ivClear.isVisible = keyword.isNotEmpty()
                if (keyword.isNotEmpty()) {
                    // A new search runs on every text change, using whichever tab is selected at
                    // that moment.
                    SearchFriendOrGroupViewModel.search(keyword, currentSearchType)
                    showSearchResults()
                } else {
                    showEmptyState()
                    // If the cleared results arrive as an empty list, observeData sees blank text,
                    // submits the empty list and does not call showSearchResults, so this prompt
                    // stays visible.
                    SearchFriendOrGroupViewModel.clearSearchResults()
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // The search key only hides the keyboard, since the search already ran as the text
        // changed; returning true consumes the action.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(binding.etSearch)
                true
            } else false
        }
    }

    private fun setupSearchTabs() {
        binding.tvTabAll.setOnClickListener { switchSearchTab(SearchType.ALL) }
        binding.tvTabFriend.setOnClickListener { switchSearchTab(SearchType.FRIENDS) }
        binding.tvTabGroup.setOnClickListener { switchSearchTab(SearchType.GROUPS) }
    }

    private fun setupSearchResultList() {
        searchAdapter = SearchFriendOrGroupAdapter { item ->
            handleSearchItemClick(item)
        }
        binding.rvSearchResult.layoutManager = LinearLayoutManager(this)
        binding.rvSearchResult.adapter = searchAdapter
    }

    private fun setupClickListeners() {
        binding.tvCancel.setOnClickListener { finish() }
        binding.ivClear.setOnClickListener {
            binding.etSearch.setText("")
            binding.etSearch.requestFocus()
        }
    }

    private fun switchSearchTab(searchType: SearchType) {
        // Tapping the tab already selected returns early, with no recolouring, animation or new
        // query.
        if (currentSearchType == searchType) return
        currentSearchType = searchType
        updateTabTextColors()
        updateTabIndicatorPosition()
        val keyword = binding.etSearch.text.toString().trim()
        // With a blank keyword only the tab visuals change; no query is sent until text is typed.
        if (keyword.isNotEmpty()) {
            SearchFriendOrGroupViewModel.search(keyword, currentSearchType)
        }
    }

    private fun updateTabTextColors() {
        // R is imported as android.R, so both colours come from the framework, not from app
        // resources.
        val selectedColor = ContextCompat.getColor(this, R.color.black)
        val unselectedColor = ContextCompat.getColor(this, android.R.color.darker_gray)
        binding.tvTabAll.setTextColor(if (currentSearchType == SearchType.ALL) selectedColor else unselectedColor)
        binding.tvTabFriend.setTextColor(if (currentSearchType == SearchType.FRIENDS) selectedColor else unselectedColor)
        binding.tvTabGroup.setTextColor(if (currentSearchType == SearchType.GROUPS) selectedColor else unselectedColor)
    }

    private fun updateTabIndicatorPosition() {
        // Posting waits until layout has run, so the widths read below are measured values and not
        // zero on the first call from initView.
        binding.layoutSegments.post {
            val totalSegmentWidth = binding.layoutSegments.width / 3f
            val indicatorWidth = binding.vIndicator.width
            val segmentIndex = currentSearchType.value
            // The value of the search type is used as the segment index; with a 900 px row and a
            // 60 px indicator, each segment is 300, so index 1 gives (300 - 60) / 2 + 300 = 420,
            // centring the indicator under the middle tab.
            val targetTranslation = (totalSegmentWidth - indicatorWidth) / 2 + segmentIndex * totalSegmentWidth
            binding.vIndicator.animate().translationX(targetTranslation).setDuration(200).start()
        }
    }

    private fun observeData() {
        // Results are observed against this activity's lifecycle. An empty list with non-blank
        // text shows the no-results message; an empty list with blank text only clears the adapter
        // and leaves the current visibility alone.
        SearchFriendOrGroupViewModel.searchResultsLiveData.observe(this) { results ->
            if (results.isEmpty() && binding.etSearch.text.toString().trim().isNotEmpty()) {
                showNoResults()
            } else {
                searchAdapter.submitList(results)
                if (results.isNotEmpty()) showSearchResults()
            }
        }
    }

    private fun showSearchResults() {
        binding.rvSearchResult.isVisible = true
        binding.llEmptyState.isVisible = false
    }

    private fun showEmptyState() {
        binding.rvSearchResult.isVisible = false
        binding.llEmptyState.isVisible = true
        binding.tvEmptyState.text = "搜索好友或群聊"
    }

    private fun showNoResults() {
        binding.rvSearchResult.isVisible = false
        binding.llEmptyState.isVisible = true
        binding.tvEmptyState.text = "未找到相关结果"
    }

    private fun handleSearchItemClick(searchItem: SearchItem) {
        val targetName = searchItem.name
        // A relative avatar path is prefixed with the current domain, for example "/a.png" becomes
        // the domain plus "/a.png"; null or empty gives an empty string.
        val targetAvatar = searchItem.avatar?.takeIf { it.isNotEmpty() }?.let { url ->
            if (url.startsWith("http")) url else AppConfig.getCurrentDomain() + url
        } ?: ""
        // Any chat type other than PRIVATE is shown as GROUP in the dialog.
        val chatType = if (searchItem.chatType == ChatType.PRIVATE) ChatType.PRIVATE else ChatType.GROUP

        val forwardDialog = ForwardDialog()
        forwardDialog.setTargetInfo(targetName, targetAvatar, chatType)
        // The dialog hands back the typed remark, which executeForward sends after the forwarded
        // content.
        forwardDialog.setOnConfirmCallback { remark ->
            executeForward(searchItem, remark)
        }
        forwardDialog.show(supportFragmentManager, "ForwardDialog")
    }

    private fun executeForward(searchItem: SearchItem, remark: String = "") {
        // Without a chat id the method returns before showing the loading dialog, so nothing is
        // sent and the page stays open.
        val targetChatId = searchItem.chatId ?: return

        // The loading dialog is dismissed on both the success path and the exception path below.
        showLoading(this)

        lifecycleScope.launch {
            try {
                // Messages are sent in list order, one ChatViewModel call each; a type matching no
                // branch is skipped, media or file entries without a path are skipped, and text is
                // sent even when its text field is missing, as an empty string.
                if (isMultipleMessages) {
                    // 多选消息转发
                    for (message in forwardMessages) {
                        when (message.type) {
                            "text" -> {
                                val text = message.content["text"]?.toString() ?: ""
                                ChatViewModel.sendTextMsg(targetChatId, text)
                            }
                            "image" -> {
                                val path = message.content["path"]?.toString() ?: ""
                                if (path.isNotEmpty()) {
                                    ChatViewModel.forwardImageMsg(targetChatId, path)
                                }
                            }
                            "video" -> {
                                val path = message.content["path"]?.toString() ?: ""
                                val cover = message.content["cover"]?.toString() ?: ""
                                // The "time" value goes through toString() and then toDoubleOrNull().
                                // A stored "12", 12 or 12.0 (a number parsed from JSON) all become 12.
                                val duration = message.content["time"]?.toString()?.toDoubleOrNull()?.toInt() ?: 0
                                if (path.isNotEmpty()) {
                                    ChatViewModel.forwardVideoMsg(targetChatId, path, cover, duration)
                                }
                            }
                            "audio" -> {
                                val path = message.content["path"]?.toString() ?: ""
                                val duration = message.content["time"]?.toString()?.toDoubleOrNull()?.toInt() ?: 0
                                if (path.isNotEmpty()) {
                                    ChatViewModel.sendVoiceMsg(targetChatId, path, duration)
                                }
                            }
                            "file" -> {
                                val path = message.content["path"]?.toString() ?: ""
                                val name = message.content["name"]?.toString() ?: ""
                                if (path.isNotEmpty()) {
                                    ChatViewModel.forwardFileMsg(targetChatId, path, name)
                                }
                            }
                        }
                    }
                } else {
                    // 单条消息转发
                    val msgType = forwardMsgType
                    val msgContent = forwardMsgContent

                    // The single-message content is the content map as JSON, read field by field.
                    // Of the types handled here, only "user" and "group" have no multi-select
                    // counterpart.
                    when (msgType) {
                        "text" -> {
                            // Unlike the media branches, text is always sent. When there is no text
                            // field, the fallback "转发的消息" is used instead.
                            val text = parseTextFromContent(msgContent)
                            ChatViewModel.sendTextMsg(targetChatId, text)
                        }
                        "image" -> {
                            val mediaPath = parsePathFromContent(msgContent)
                            if (mediaPath.isNotEmpty()) {
                                ChatViewModel.forwardImageMsg(targetChatId, mediaPath)
                            }
                        }
                        "video" -> {
                            val videoPath = parsePathFromContent(msgContent)
                            val videoCover = parseCoverFromContent(msgContent)
                            val duration = parseDurationFromContent(msgContent)
                            if (videoPath.isNotEmpty()) {
                                ChatViewModel.forwardVideoMsg(targetChatId, videoPath, videoCover, duration)
                            }
                        }
                        "file" -> {
                            val filePath = parsePathFromContent(msgContent)
                            val fileName = parseNameFromContent(msgContent)
                            if (filePath.isNotEmpty()) {
                                ChatViewModel.forwardFileMsg(targetChatId, filePath, fileName)
                            }
                        }
                        "user" -> {
                            // A user card is sent only when the content has a non-empty user_id;
                            // otherwise this branch sends nothing.
                            val userId = parseUserIdFromContent(msgContent)
                            if (userId.isNotEmpty()) {
                                ChatViewModel.sendUserCardMsg(targetChatId, userId)
                            }
                        }
                        "group" -> {
                            val groupId = parseGroupIdFromContent(msgContent)
                            if (groupId.isNotEmpty()) {
                                ChatViewModel.sendGroupCardMsg(targetChatId, groupId)
                            }
                        }
                    }
                }

                // 延迟发送留言
                if (remark.isNotEmpty()) {
                    // The remark is posted 500 ms later on the main looper so it follows the
                    // forwarded messages; this Handler is not tied to the activity, and finishing
                    // the activity does not cancel it.
                    Handler(Looper.getMainLooper()).postDelayed({
                        ChatViewModel.sendTextMsg(targetChatId, remark)
                    }, 500)
                }

                // The loading dialog is dismissed before navigation, since jumpToTargetChat may
                // finish this activity.
                dismissLoading(this@ForwardSearchActivity)
                jumpToTargetChat(searchItem)
            } catch (e: Exception) {
                // On an exception the dialog is dismissed but no navigation happens, so the user
                // stays on the search page and can pick again.
                dismissLoading(this@ForwardSearchActivity)
            }
        }
    }

    private fun parseTextFromContent(content: String): String {
        // A missing text field falls back to "转发的消息", so the single-message text branch never
        // sends an empty fallback.
        return MessageActionUtils.forwardField(content, "text") ?: "转发的消息"
    }

    private fun parsePathFromContent(content: String): String {
        // An empty path makes the image, video and file branches skip sending.
        return MessageActionUtils.forwardField(content, "path") ?: ""
    }

    private fun parseCoverFromContent(content: String): String {
        // A missing cover is passed on as an empty string; the video is still forwarded if it has
        // a path.
        return MessageActionUtils.forwardField(content, "cover") ?: ""
    }

    private fun parseDurationFromContent(content: String): Int {
        // A missing or non-numeric time gives 0; 15 or 15.0 gives 15.
        return MessageActionUtils.forwardField(content, "time")?.toDoubleOrNull()?.toInt() ?: 0
    }

    private fun parseNameFromContent(content: String): String {
        // A missing name is passed to forwardFileMsg as an empty string rather than blocking the
        // send.
        return MessageActionUtils.forwardField(content, "name") ?: ""
    }

    private fun parseGroupIdFromContent(content: String): String {
        // A missing key gives an empty string.
        return MessageActionUtils.forwardField(content, "group_id") ?: ""
    }

    private fun parseUserIdFromContent(content: String): String {
        // Used only by the "user" branch, which sends nothing when this returns empty.
        return MessageActionUtils.forwardField(content, "user_id") ?: ""
    }

    private fun jumpToTargetChat(searchItem: SearchItem) {
        // Only PRIVATE and GROUP open a chat; any other type returns before finish, leaving this
        // page open.
        when (searchItem.chatType) {
            ChatType.PRIVATE -> {
                val intent = Intent(this, ChatActivity::class.java).apply {
                    // executeForward has already required a non-null chat id, so the empty
                    // fallback is not reached from that path.
                    putExtra("chat_id", searchItem.chatId ?: "")
                    putExtra("chat_name", searchItem.name)
                    putExtra("chat_type", ChatType.PRIVATE.value)
                    // The same user id is sent under two keys, chat_user_id and user_id.
                    putExtra("chat_user_id", searchItem.userId ?: "")
                    putExtra("user_id", searchItem.userId ?: "")
                    val avatar = searchItem.avatar?.takeIf { it.isNotEmpty() }?.let { url ->
                        if (url.startsWith("http")) url else AppConfig.getCurrentDomain() + url
                    } ?: ""
                    putExtra("chat_avatar", avatar)
                    // With CLEAR_TOP and SINGLE_TOP, an existing chat instance in the task is
                    // brought forward with activities above it cleared, and it receives the new
                    // intent instead of being recreated.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                startActivity(intent)
            }
            ChatType.GROUP -> {
                val intent = Intent(this, GroupChatActivity::class.java).apply {
                    putExtra("chat_id", searchItem.chatId ?: "")
                    putExtra("group_id", searchItem.groupId ?: "")
                    putExtra("group_name", searchItem.name)
                    putExtra("chat_type", ChatType.GROUP.value)
                    // The group intent always sends a member count of 0 and an empty avatar,
                    // whatever the search item holds.
                    putExtra("member_count", 0)
                    putExtra("chat_avatar", "")
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                startActivity(intent)
            }
            else -> return
        }
        // Reached only after a chat activity was started, so the forward page closes once the user
        // is in the target chat.
        finish()
    }
}
