/*
 * Shows the system-type chats from the shared ChatViewModel's chat list as a scrollable list and
 * opens SystemContentActivity when a row is tapped. initView sets up the title bar, builds the
 * adapter and RecyclerView, and then starts observing chatListLiveData. initData, each onResume
 * and reaching the bottom of the list all ask ChatViewModel.getChatList to load, either from the
 * first page or the next one. The rows come only from the LiveData observer, which keeps items
 * flagged isSystem and maps each one through convertToSystemMessage before handing the list to the
 * adapter. hasMore is reset to true on every refresh and decides whether a load-more request is
 * sent.
 */
package com.jalrozo.app.ui.system

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.data.SystemMessage
import com.jalrozo.app.databinding.ActivitySystemMessageBinding
import com.jalrozo.app.model.ChatViewModel
import ex.ss.lib.base.extension.ViewBindingDelegate
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 系統消息頁面
 */
class SystemMessageActivity : BasicActivity<ActivitySystemMessageBinding>() {
    override val binding: ActivitySystemMessageBinding by ViewBindingDelegate(
        { this },
        { lifecycle },
        { ActivitySystemMessageBinding.inflate(it) }
    )

    private lateinit var systemMessageAdapter: SystemMessageAdapter
    private val systemMessages = mutableListOf<SystemMessage>()
    /**
     * When false, both the scroll listener and loadSystemMessages skip load-more requests; a
     * refresh sets it back to true.
     */
    private var hasMore = true
    private var currentPage = 1

    override fun initView() {
        // 設置標題欄
        binding.includeTitleBar.apply {
            tvTitle.text = getString(R.string.system_message_title)
            tvBack.setOnClickListener {
                finish()
            }
        }

        // The adapter must be created before observeData, because the observer calls submitList on
        // the lateinit adapter as soon as LiveData delivers a value.
        initRecyclerView()
        observeData()
    }

    override fun initData() {
        loadSystemMessages(true)
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        systemMessageAdapter = SystemMessageAdapter { message ->
            // 跳轉到SystemContentActivity顯示完整內容
            val intent = Intent(this, SystemContentActivity::class.java).apply {
                // The id, title, content and time go out as extras under these string keys, so the
                // receiving screen must read the same keys.
                putExtra("message_id", message.id)
                putExtra("title", message.title)
                putExtra("content", message.content)
                putExtra("time", message.time)
            }
            startActivity(intent)
        }

        binding.rvMessages.apply {
            layoutManager = LinearLayoutManager(this@SystemMessageActivity)
            adapter = systemMessageAdapter
            addOnScrollListener(createScrollListener())
        }
    }
    
    /**
     * 觀察LiveData數據
     */
    private fun observeData() {
        // 觀察聊天列表數據，過濾出系統消息
        ChatViewModel.chatListLiveData.observe(this) { chatList ->
            val systemMessages = chatList.filter { chatItem -> 
                chatItem.isSystem  // 過濾出系統消息類型
            }.map { chatItem ->
                convertToSystemMessage(chatItem)
            }
            
            // 更新系統消息列表
            systemMessageAdapter.submitList(systemMessages)
        }
    }
    
    /**
     * 將ChatItem轉換為SystemMessage
     */
    private fun convertToSystemMessage(chatItem: ChatItem): SystemMessage {
        return SystemMessage(
            id = chatItem.id,
            title = getSystemMessageTitle(chatItem),
            content = getSystemMessageContent(chatItem),
            time = chatItem.update_time,
            isRead = chatItem.not_read_num == 0
        )
    }
    
    /**
     * 獲取系統消息標題 - 根據消息類型
     */
    private fun getSystemMessageTitle(chatItem: ChatItem): String {
        // Order of preference: a String "title" in a "system" message, then a non-empty chat name,
        // then a fixed fallback; a system message whose title is a number falls through to the
        // name.
        return when {
            // The is-String check guarantees that the cast on the next line succeeds, and msg is
            // smart-cast to non-null after the type comparison.
            chatItem.msg?.type == "system" && chatItem.msg.content["title"] is String -> {
                chatItem.msg.content["title"] as String
            }
            chatItem.name.isNotEmpty() -> {
                chatItem.name  // 使用聊天名稱作為標題
            }
            else -> "系统消息"
        }
    }
    
    /**
     * 獲取系統消息內容 - 根據消息類型
     */
    private fun getSystemMessageContent(chatItem: ChatItem): String {
        // A "system" message with no String "text" does not match the first branch, reaches the
        // inner when, and gets the generic "系统消息" label from its else branch.
        return when {
            chatItem.msg?.type == "system" && chatItem.msg.content["text"] is String -> {
                chatItem.msg.content["text"] as String
            }
            chatItem.msg != null -> {
                // 根據消息類型返回不同的內容
                when (chatItem.msg.type) {
                    "text" -> chatItem.msg.content["text"]?.toString() ?: "文本消息"
                    "image" -> "图片消息"
                    "audio" -> "语音消息"
                    "video" -> "视频消息"
                    "file" -> "文件消息"
                    "tip" -> chatItem.msg.content["text"]?.toString() ?: "提示消息"
                    else -> "系统消息"
                }
            }
            else -> "暂无消息内容"
        }
    }

    /**
     * 加載系統消息數據
     */
    private fun loadSystemMessages(isRefresh: Boolean = true): Job {
        // Launched in lifecycleScope, so the request is cancelled when the activity is destroyed.
        return lifecycleScope.launch {
            try {
                // The reset runs before the hasMore check, so a refresh is never blocked by an
                // earlier end-of-data state.
                if (isRefresh) {
                    systemMessages.clear()
                    hasMore = true
                    currentPage = 1
                }

                if (!hasMore) return@launch

                // 使用共享的ChatViewModel加載數據
                ChatViewModel.getChatList(isRefresh)

            } catch (e: Exception) {
                // 忽略加載錯誤
            }
        }
    }

    /**
     * 刷新消息列表
     */
    fun refreshMessages() {
        loadSystemMessages(true)
    }

    /**
     * 加載更多消息
     */
    private fun loadMoreMessages() {
        loadSystemMessages(false)
    }

    /**
     * 滾動監聽器
     */
    private fun createScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // This cast relies on the LinearLayoutManager set in initRecyclerView.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                // Example: 10 visible rows starting at position 40 with 50 items in total gives 40
                // + 10 >= 50, so more is requested; -1, returned when nothing is visible, is
                // excluded by the >= 0 check.
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // 當滾動到底部且有更多數據時加載更多
                if (hasMore && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount &&
                    firstVisibleItemPosition >= 0
                ) {
                    loadMoreMessages()
                }
            }
        }
    }

    override fun onResume() {
        // Every resume, including a return from SystemContentActivity, reloads from page one.
        super.onResume()
        // 頁面重新顯示時刷新數據
        refreshMessages()
    }
}
