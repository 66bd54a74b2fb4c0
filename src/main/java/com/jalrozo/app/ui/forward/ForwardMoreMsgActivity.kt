/*
 * Lets the user pick chat targets and forwards a batch of messages, taken from
 * ChatActivity.mutableListOf, to them one message at a time. The targets come from
 * ChatViewModel.chatListLiveData with system chats removed. A plain tap opens ForwardDialog for
 * one target. The title-bar button instead switches to a checkbox mode and, on its second tap,
 * opens a confirm dialog that forwards to every checked target. isEnableAllCheck is the shared
 * switch: it decides whether a tap toggles a checkbox or forwards, and whether executeForward then
 * jumps to the target chat.
 */
package com.jalrozo.app.ui.forward

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.databinding.ActivityForwardBinding
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 轉發(逐條轉發多條消息)
 */
class ForwardMoreMsgActivity : BasicActivity<ActivityForwardBinding>() {

    override val binding by viewBinding(ActivityForwardBinding::class.java)

    /**
     * Created in setupChatList. The observer, the title-bar handler and buildConfirmMessage all
     * read it, so they must not run before setupChatList.
     */
    private lateinit var forwardChatAdapter: ForwardChatAdapter

    //多選轉發模式：true 表示已進入多選狀態/顯示選擇框，false 表示為單條選擇/關閉
    private var isEnableAllCheck = false

    //要逐條轉發的消息列表（在 onCreate 中從 ChatActivity 取得）
    private var list: ArrayList<ChatMsg> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.clSearch.visibility = View.GONE
        // executeForward iterates this list for every target. If it is empty, no message is sent,
        // but the note and the jump to the chat still happen.
        list = ChatActivity.mutableListOf
    }

    override fun initData() {
    }

    override fun initView() {
        // Starts in single-target mode, so a tap on a row forwards right away instead of toggling
        // a checkbox.
        isEnableAllCheck = false
        setupTitleBar()
        setupChatList()
        // The observer calls forwardChatAdapter.submitList, so the adapter has to exist before
        // observation starts.
        observeData()
    }

    private fun setupTitleBar() {
        binding.includeTitleBar.apply {
            tvTitle.text = "发送给"
            tvBack.setOnClickListener { finish() }
            tvMenu.text = "选择"
            tvMenu.setOnClickListener {
                onAllCheckLiteEvent()
            }
        }
    }


    //處理右上角 "多選" 按鈕事件。
    private fun onAllCheckLiteEvent() {
        // The button works as a two-state toggle keyed on its own text. On "选择" it shows cleared
        // checkboxes and renames itself "发送". On "发送" it opens the confirm dialog. With no rows,
        // taps are ignored.
        if (forwardChatAdapter.itemCount > 0) {
            isEnableAllCheck = true
            if("发送" == binding.includeTitleBar.tvMenu.text) {
                showFriendMenu()
            }else{
                val currentList = forwardChatAdapter.currentList
                currentList.forEach {
                    it.isCheck = false
                    it.isShowCheckView = true
                }
                // The flags are changed in place on the existing items, so every row is rebound
                // explicitly.
                forwardChatAdapter.notifyDataSetChanged()
                binding.includeTitleBar.tvMenu.text = "发送"
            }
        }
    }

    //顯示轉發確認對話框（多選模式下）
    private fun showFriendMenu() {
        // hasInput lets the user type a note, which arrives as inputText. The negative button
        // keeps checkbox mode, so the user can adjust the selection and tap "发送" again.
        BaseConfirmDialog.show(
            fragmentManager = supportFragmentManager,
            config = BaseConfirmDialog.DialogConfig(
                title = "确认转发",
                message = buildConfirmMessage(),
                positiveText = "转发",
                negativeText = "留言",
                hasInput = true,
                onPositiveClick = { inputText ->
                    lifecycleScope.launch {
                        showLoading(this@ForwardMoreMsgActivity)
                        try {
                            //獲取所有被選中的項目
                            val selectedItems = forwardChatAdapter.currentList.filter { it.isCheck }
                            // executeForward does not suspend, so this loop runs on the main
                            // thread. Because isEnableAllCheck is true here, no target triggers a
                            // jump. For example, 3 messages and 2 checked targets give 6 forward
                            // calls, plus one delayed note per target if a note was typed.
                            for (item in selectedItems) {
                                executeForward(item, inputText)
                            }
                            // 延遲後關閉加載框並重置多選狀態
                            binding.rvChatList.postDelayed({
                                dismissLoading(this@ForwardMoreMsgActivity)
                                forwardChatAdapter.currentList.forEach {
                                    it.isShowCheckView = false
                                    it.isCheck = false
                                }
                                isEnableAllCheck = false
                                binding.includeTitleBar.tvMenu.text = "选择"
                                forwardChatAdapter.notifyDataSetChanged()
                            }, 1200)
                        } catch (e: Exception) {
                            // Only exceptions thrown synchronously by the forward loop reach this
                            // point.
                            dismissLoading(this@ForwardMoreMsgActivity)
                            AppToast.show("发送失败")
                        }
                    }
                },
                onNegativeClick = {
                    // 取消：保持多選狀態
                    isEnableAllCheck = true
                }
            )
        )
    }

    private fun setupChatList() {
        forwardChatAdapter = ForwardChatAdapter{ item, position ->
            if (isEnableAllCheck) {
                item.isShowCheckView = true
                item.isCheck = !item.isCheck
                forwardChatAdapter.notifyItemChanged(position)
            } else {
                handleChatItemClick(item)
            }
        }
        binding.rvChatList.apply {
            layoutManager = LinearLayoutManager(this@ForwardMoreMsgActivity)
            adapter = forwardChatAdapter
        }
    }

    private fun observeData() {
        ChatViewModel.chatListLiveData.observe(this) { chatList ->
            chatList?.let {
                // Only the non-system items are offered as forward targets.
                val forwardTargets = it.filter { item -> !item.isSystem }
                // Flags are cleared on every item, system ones included, each time the list is
                // emitted. A copy of the filtered list is then submitted.
                it.forEach { item ->
                    item.isCheck = false
                    item.isShowCheckView = false
                }
                forwardChatAdapter.submitList(ArrayList(forwardTargets))
            }
        }
    }


    //處理聊天項目點擊事件
    private fun handleChatItemClick(chatItem: ChatItem) {
        val targetName = chatItem.name
        val targetAvatar = processAvatarUrl(chatItem.avatar)
        // Any chat type other than GROUP is shown in the dialog as PRIVATE.
        val targetType = when (chatItem.chatType) {
            ChatType.PRIVATE -> ChatType.PRIVATE
            ChatType.GROUP -> ChatType.GROUP
            else -> ChatType.PRIVATE
        }

        // 顯示轉發對話框
        val dialog = ForwardDialog()
        dialog.setTargetInfo(targetName, targetAvatar, targetType)

        // isEnableAllCheck is false on this path, so executeForward ends by opening the target
        // chat and closing this screen.
        dialog.setOnConfirmCallback { inputText ->
            // 執行轉發（list 中可能包含多個消息）
            executeForward(chatItem, inputText)
        }

        dialog.show(supportFragmentManager, "ForwardDialog")
    }

    //構建確認消息
    private fun buildConfirmMessage(): String {
        val selectedItems = forwardChatAdapter.currentList.filter { it.isCheck }
        // The count is of messages, not targets. Items of other chat types are not counted. For
        // example, 2 messages, 1 friend and 3 groups give "确定要转发 2 条消息给已选择的 1 个好友和 3 个群聊吗？".
        val messageCount = list.size
        val privateCount = selectedItems.count { it.chatType == ChatType.PRIVATE }
        val groupCount = selectedItems.count { it.chatType == ChatType.GROUP }

        val baseMessage = "确定要转发 $messageCount 条消息给已选择的 "
        return when {
            privateCount > 0 && groupCount > 0 -> "$baseMessage$privateCount 个好友和 $groupCount 个群聊吗？"
            privateCount > 0 -> "$baseMessage$privateCount 个好友吗？"
            groupCount > 0 -> "$baseMessage$groupCount 个群聊吗？"
            else -> "确定要转发给已选择的联系人吗？"
        }
    }


    //執行轉發操作(逐條將 list 中的每一條消息轉發到目標)
    fun executeForward(chatItem: ChatItem, forwardMessage: String = "") {
        val targetChatId = chatItem.id

        // A target with an empty id gets nothing: no messages, no note and no jump.
        if (targetChatId.isEmpty()) {
            return
        }

        // 逐條處理 list 中的消息，按 type 調用對應的 ChatViewModel 方法
        for (m in list) {
            // Each message is dispatched by its type string. Unknown types are skipped silently.
            // Media messages are skipped when no path is found.
            when (m.type) {
                "text" -> {
                    // The "text" entry of the content is preferred. If it is missing, the text is
                    // parsed from the content's string form, falling back to "转发的消息".
                    val textContent = m.content["text"]?.toString()
                        ?: parseTextFromContent(m.content.toString())
                    // 直接發送文本消息
                    ChatViewModel.sendTextMsg(targetChatId, textContent)
                }
                "image" -> {
                    val url = parsePathFromContent(m.content.toString())
                    if (url.isNotEmpty()) kotlin.run {
                        ChatViewModel.forwardImageMsg(targetChatId, url)
                    }
                }
                "video" -> {
                    val url = parsePathFromContent(m.content.toString())
                    val coverUrl = parseCoverFromContent(m.content.toString())
                    val duration = parseDurationFromContent(m.content.toString())
                    if (url.isNotEmpty()) kotlin.run {
                        ChatViewModel.forwardVideoMsg(targetChatId, url, coverUrl, duration)
                    }
                }
                "file" -> {
                    val url = parsePathFromContent(m.content.toString())
                    val fileName = parseNameFromContent(m.content.toString())
                    if (url.isNotEmpty()) kotlin.run {
                        ChatViewModel.forwardFileMsg(targetChatId, url, fileName)
                    }
                }
                else -> {
                }
            }
        }

        // 如果用戶輸入了留言，延遲發送留言
        if (forwardMessage.isNotEmpty()) {
            // The note is scheduled 500 ms after the forward calls are issued. This Handler is not
            // tied to the activity, so it still fires after finish().
            Handler(Looper.getMainLooper()).postDelayed({
                ChatViewModel.sendTextMsg(targetChatId, forwardMessage)
            }, 500)
        }

        // 跳轉到目標聊天（如果不是多選狀態）
        if (!isEnableAllCheck) {
            // Only single-target forwards navigate. In checkbox mode the user stays here for the
            // remaining targets.
            jumpToTargetChat(chatItem)
        }
    }

    //從消息內容中解析文本內容
    private fun parseTextFromContent(content: String): String {
        var textContent = "转发的消息"

        try {
            // The value stops at the first comma or closing brace, so a text containing a comma is
            // cut at that point.
            val textRegex = Regex("text=([^,}]+)")
            textRegex.find(content)?.let {
                textContent = it.groupValues[1]
            }
        } catch (e: Exception) {
            // 解析失敗時使用默認文本
        }
        return textContent
    }


    //跳轉到目標聊天並關閉當前頁面(支援 PRIVATE / GROUP)
    private fun jumpToTargetChat(chatItem: ChatItem) {
        // Both branches use CLEAR_TOP with SINGLE_TOP, so an existing instance of the chat screen
        // in the task is reused and the screens above it are removed. Other chat types return
        // without finishing.
        when (chatItem.chatType) {
            ChatType.PRIVATE -> {
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("chat_id", chatItem.id)
                intent.putExtra("chat_name", chatItem.name)
                intent.putExtra("chat_avatar", processAvatarUrl(chatItem.avatar))
                intent.putExtra("chat_type", ChatType.PRIVATE.value)
                intent.putExtra("chat_user_id", chatItem.chat_user_id)
                // The same chat_user_id is sent under both keys.
                intent.putExtra("user_id", chatItem.chat_user_id)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }

            ChatType.GROUP -> {
                val intent = Intent(this, GroupChatActivity::class.java)
                intent.putExtra("chat_id", chatItem.id)
                intent.putExtra("group_id", chatItem.group_id)
                intent.putExtra("group_name", chatItem.name)
                intent.putExtra("chat_avatar", processAvatarUrl(chatItem.avatar))
                intent.putExtra("chat_type", ChatType.GROUP.value)
                intent.putExtra("member_count", 0)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }

            else -> {
                return
            }
        }
        finish()
    }

    //處理頭像URL(如果是相對路徑需要拼接伺服器地址)
    private fun processAvatarUrl(avatarUrl: String?): String {
        if (avatarUrl.isNullOrEmpty()) return ""
        // Any URL starting with "http" (which includes "https") is kept as is. A relative value
        // such as "/a.png" becomes the current domain followed by "/a.png".
        return if (avatarUrl.startsWith("http")) {
            avatarUrl
        } else {
            // 相對路徑需要拼接伺服器域名
            AppConfig.getCurrentDomain() + avatarUrl
        }
    }

    //從 content 中解析文件路徑
    private fun parsePathFromContent(content: String): String {
        // 解析 content 中的 path=... 部分
        val pathRegex = Regex("path=([^,}]+)")
        // Returns the first match only, or "" when there is none. Callers treat "" as having
        // nothing to forward.
        return pathRegex.find(content)?.groupValues?.get(1) ?: ""
    }

    //從 content 中解析封面 URL（若存在）
    private fun parseCoverFromContent(content: String): String {
        val coverRegex = Regex("cover=([^,}]+)")
        return coverRegex.find(content)?.groupValues?.get(1) ?: ""
    }

    //從 content 中解析視頻時長，默認為 0
    private fun parseDurationFromContent(content: String): Int {
        val timeRegex = Regex("time=([^,}]+)")
        // A missing or non-numeric time value gives a duration of 0.
        return timeRegex.find(content)?.groupValues?.get(1)?.toDoubleOrNull()?.toInt() ?: 0
    }

    //從 content 中解析文件名
    private fun parseNameFromContent(content: String): String {
        // Like the path parser, the name ends at the first comma or closing brace, and a missing
        // name yields "".
        val nameRegex = Regex("name=([^,}]+)")
        return nameRegex.find(content)?.groupValues?.get(1) ?: ""
    }


}
