/*
 * Turns a flat list of ChatMsg records into RecyclerView rows for a chat screen. It inserts time
 * separators, drops evacuate, read, my_read and duplicate-id records, and picks a time, sent,
 * received or system layout for each row. submitMessages is the entry point: it rebuilds the rows
 * through processMessages and hands them to ListAdapter's diffing with ChatDiffCallback, while
 * tracking temp_ messages by content.local_path so rows whose upload finished are rebound. The
 * sent and received holders wire clicks, long presses, quote previews and status views, reading
 * the shared MessageSelectionManager to switch between normal and multi-select behaviour. Long
 * presses open a MessagePopupWindow whose buttons depend on message type, chat kind and a recall
 * check, and the setter-registered callbacks live in the companion object, so every adapter
 * instance shares them.
 */
package com.jalrozo.app.ui.chat

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jalrozo.app.R
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatMsg
import com.jalrozo.app.databinding.ItemMessageReceivedBinding
import com.jalrozo.app.databinding.ItemMessageSentBinding
import com.jalrozo.app.databinding.ItemMessageSystemBinding
import com.jalrozo.app.databinding.ItemMessageTimeBinding
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.chatPageSet.privately.FriendCardActivity
import com.jalrozo.app.ui.chatPageSet.privately.PrivateChatSetActivity
import com.jalrozo.app.ui.forward.MessagePopupWindow
import com.jalrozo.app.util.AvatarUtils
import com.jalrozo.app.util.ChatMessageTypeUtil
import com.jalrozo.app.util.ChatTimeUtils
import com.jalrozo.app.util.MessageRecallHelper
import com.jalrozo.app.util.MessageUrlUtils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

import kotlinx.coroutines.runBlocking

/**
 * Rows change only through submitMessages, which calls submitList, and ChatDiffCallback decides
 * which rows move, stay or rebind. The two ChatItem subtypes map onto four view types, because a
 * MsgItem is further split by message type and sender.
 */
class ChatAdapter : ListAdapter<ChatAdapter.ChatItem, RecyclerView.ViewHolder>(ChatDiffCallback()) {
    
    // 多选功能实例
    val selectionManager = MessageSelectionManager()

    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView. submitMessages
     * posts its extra rebinds through it and skips that step entirely while it is null.
     */
    private var recyclerView: RecyclerView? = null
    
    /**
     * Read-only view of the manager's flag. Entering or leaving the mode should go through
     * enterMultiSelectMode and exitMultiSelectMode, because only those rebind every row so
     * checkboxes and listeners switch over.
     */
    val isMultiSelectMode: Boolean get() = selectionManager.isSelectionMode
    
    // 存储当前消息数据
    private var currentMessages: List<ChatMsg> = emptyList()

    // 记录上一次的临时文件本地路径集合（用于检测发送完成）
    private var lastTempLocalPaths = setOf<String>()
    
    // 供外部访问当前消息
    fun getCurrentMessages(): List<ChatMsg> = currentMessages
    
    /**
     * getItemViewType returns these ids and onCreateViewHolder maps each one back to exactly one
     * binding; any other value makes onCreateViewHolder throw.
     */
    companion object {
        private const val TYPE_TIME = 0
        private const val TYPE_SENT = 1
        private const val TYPE_RECEIVED = 2
        private const val TYPE_SYSTEM = 3
        
        /**
         * These callbacks sit in the companion object, so each setter call replaces the callback
         * for every ChatAdapter instance, and the holders of all adapters invoke whichever was
         * registered last.
         */
        private var onQuoteClickListener: ((String) -> Unit)? = null
        /**
         * Being internal, these two can be read and invoked by other code in the module, not only
         * by this file.
         */
        internal var onMoreCheckClickEvent: ((position: Int) -> Unit)? = null
        internal var onReferenceClickEvent: ((message: ChatMsg) -> Unit)? = null
        internal var onItemClickEvent: ((position: Int) -> Unit)? = null
    }

    /**
     * The first message id goes to the selection manager, then every row is rebound, since each
     * holder decides checkbox visibility and click wiring only inside bind.
     */
    fun enterMultiSelectMode(firstMessageId: String) {
        selectionManager.enterSelectionMode(firstMessageId)
        notifyDataSetChanged()
    }

    /**
     * Clears the selection state and rebinds all rows so checkboxes hide and the normal click and
     * long-press handlers are attached again.
     */
    fun exitMultiSelectMode() {
        selectionManager.exitSelectionMode()
        notifyDataSetChanged()
    }

    /**
     * The value lands in the shared companion field, so it outlives this adapter and is seen by
     * every other instance.
     */
    fun setOnMoreCheckClickEvent(callback: (position: Int) -> Unit) {
        onMoreCheckClickEvent = callback
    }
    
    /**
     * The holders pass the position they were bound with, so the callback receives the row's
     * adapter position at its last bind, counting time rows.
     */
    fun setOnItemClickEvent(callback: (position: Int) -> Unit) {
        onItemClickEvent = callback
    }

    /**
     * Both holders' quote containers invoke this with the quoted message's quote_msg_id when
     * tapped.
     */
    fun setOnQuoteClickListener(callback: (String) -> Unit) {
        onQuoteClickListener = callback
    }
    
    fun setOnReferenceClickEvent(callback: (message: ChatMsg) -> Unit) {
        onReferenceClickEvent = callback
    }
    
    /**
     * Unlike the companion callbacks this one is per instance. submitMessages invokes it after a
     * commit only when the number of displayed rows grew.
     */
    private var onDataUpdatedCallback: (() -> Unit)? = null
    
    fun setOnDataUpdatedCallback(callback: () -> Unit) {
        onDataUpdatedCallback = callback
    }

    override fun getItemViewType(position: Int): Int {
        // TimeItem rows always use TYPE_TIME; a MsgItem is classified by its type first and by its
        // sender second.
        return when (val item = getItem(position)) {
            is ChatItem.TimeItem -> TYPE_TIME
            is ChatItem.MsgItem -> {
                when {
                    // read and my_read never arrive here through submitMessages because
                    // processMessages removes them, so in practice only tip and system records
                    // reach TYPE_SYSTEM.
                    item.msg.type in listOf("tip", "system", "read", "my_read") -> TYPE_SYSTEM
                    // For livekit records with an empty user_id this call loads history from the
                    // database, and it does so each time the view type of such a row is requested.
                    isFromCurrentUser(item.msg) -> TYPE_SENT
                    else -> TYPE_RECEIVED
                }
            }
        }
    }

    /**
     * 判断消息是否来自当前用户
     */
    private fun isFromCurrentUser(msg: ChatMsg): Boolean {
        // With no logged-in user the id is empty, so every message is classified as received.
        val currentUserId = UserConfig.getUser()?.id ?: ""
        if (currentUserId.isEmpty()) return false
        
        // 系统消息不是当前用户的
        if (msg.type in listOf("read", "my_read", "tip", "system")) {
            return false
        }
        
        // livekit records without a user_id are attributed from history: runBlocking makes the
        // calling thread wait for ChatMessagesLoader(msg), and the newest livekit open record in
        // the same chat that has a user_id decides the side.
        if (msg.type == "livekit" && msg.user_id.isEmpty()) {
            // 特殊处理：动态消息
            val operation = msg.content["operation"]?.toString() ?: ""
            
            // 从数据库查找历史消息确定是谁操作的
            val dbMessages = runBlocking { ChatMessagesLoader(msg)() }
            // Ordering uses parseTime, so an unparsable create_time counts as the current time and
            // sorts first. Example: open records by A at 10:00 and by B at 10:05 place the row on
            // B's side, shown as sent only when B is the current user.
            val latestOpenMsg = dbMessages
                .filter { it.type == "livekit" && it.chat_id == msg.chat_id && it.content["operation"] == "open" && it.user_id.isNotEmpty() }
                .sortedByDescending { parseTime(it.create_time) }
                .firstOrNull()
            
            return if (latestOpenMsg != null) {
                latestOpenMsg.user_id == currentUserId
            } else {
                // With no open record in history, conn and close operations count as the current
                // user's action; any other operation, including an empty one, is shown as
                // received.
                operation in listOf("conn", "close")
            }
        } else if (msg.user_id.isNotEmpty()) {
            // 正常情况：有 user_id 直接比较
            return msg.user_id == currentUserId
        }
        
        // Reached for non-livekit messages whose user_id is empty, which are therefore shown as
        // received.
        return false
    }

    /**
     * Inflating with parent.context gives each row the hosting activity's theme, and attachToRoot
     * is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_TIME -> TimeViewHolder(ItemMessageTimeBinding.inflate(inflater, parent, false))
            TYPE_SENT -> SentViewHolder(ItemMessageSentBinding.inflate(inflater, parent, false))
            TYPE_RECEIVED -> ReceivedViewHolder(ItemMessageReceivedBinding.inflate(inflater, parent, false))
            TYPE_SYSTEM -> SystemViewHolder(ItemMessageSystemBinding.inflate(inflater, parent, false))
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder was created from getItemViewType on the same item, so a TimeItem always
        // arrives with a TimeViewHolder and the cast holds.
        when (val item = getItem(position)) {
            is ChatItem.TimeItem -> (holder as TimeViewHolder).bind(item.timestamp)
            is ChatItem.MsgItem -> {
                // SystemViewHolder gets neither the selection manager nor the position, so system
                // rows never show checkboxes or take part in multi-select.
                when (holder) {
                    is SentViewHolder -> holder.bind(item.msg, selectionManager, position)
                    is ReceivedViewHolder -> holder.bind(item.msg, selectionManager, position)
                    is SystemViewHolder -> holder.bind(item.msg)
                }
            }
        }
    }
    
    /**
     * 带 payloads 的版本，交给默认实现处理
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // RecyclerView.Adapter's default implementation forwards to the two-argument
        // onBindViewHolder, so every payload still causes a full rebind of the row.
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * 使用 messagesData 参数提交消息列表
     * 统一方法 - 只根据 content.local_path 检测回调
     */
    fun submitMessages(messagesData: List<ChatMsg>) {
        // 获取当前所有临时文件消息的本地路径
        val currentTempMessages = messagesData.filter {
            // A record is tracked as a pending upload only while its id starts with temp_ and its
            // content has a non-null local_path.
            it.id.startsWith("temp_") && it.content["local_path"] != null
        }
        // toSet keeps one entry per path even when several temp records share the same local file.
        val newTempLocalPaths = currentTempMessages.mapNotNull { it.content["local_path"]?.toString() }.toSet()

        // 检测发送完成的临时文件（本地路径在旧集合中但不在新集合中）
        val completedLocalPaths = lastTempLocalPaths - newTempLocalPaths

        // 保存当前消息数据用于后续比较
        currentMessages = messagesData
        // Example: the previous call held temp_1 with local_path /a; this call holds server id 88
        // with the same path and no temp record, so completedLocalPaths is {/a}. Overwriting the
        // set before diffing means each path is reported exactly once.
        lastTempLocalPaths = newTempLocalPaths

        // Rows are rebuilt from the whole list on every call, so separators are always recomputed
        // from scratch rather than patched.
        val displayItems = processMessages(messagesData)

        // 获取旧的消息数量（用于判断是否有新消息）
        val oldMessageCount = itemCount
        // Both counts include time separators, so a new message that also opens a new separator
        // grows the count by two, while a submit that removes rows does not fire the callback.
        val newMessageCount = displayItems.size

        // 提交列表更新
        submitList(displayItems) {
            // 列表提交完成后，如果有新消息则触发回调（通知滚动到底部）
            if (newMessageCount > oldMessageCount) {
                // This lambda runs after ListAdapter has committed the new list, so the callback
                // already sees the updated itemCount.
                onDataUpdatedCallback?.invoke()
            }
        }

        // 如果有临时文件转为正式消息，强制更新对应的 ViewHolder
        if (completedLocalPaths.isNotEmpty()) {
            // Posting defers the scan to a later main-thread message; currentList is read at that
            // moment, and every non-temp MsgItem whose local_path matches a completed path is
            // rebound on top of whatever DiffUtil dispatched.
            recyclerView?.let { rv ->
                rv.post {
                    // 遍历所有 item，找到有对应本地路径的正式消息并更新
                    completedLocalPaths.forEach { localPath ->
                        currentList.forEachIndexed { index, item ->
                            if (item is ChatItem.MsgItem &&
                                !item.msg.id.startsWith("temp_") &&
                                item.msg.content["local_path"]?.toString() == localPath) {
                                // The index counts time rows as well, because currentList holds
                                // ChatItem entries, so it lines up with adapter positions.
                                notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Only the most recent RecyclerView is remembered; attaching the adapter to a second one
        // replaces the reference.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cleared so a detached adapter neither holds on to the RecyclerView nor posts rebinds to
        // it.
        this.recyclerView = null
    }

    /**
     * 处理消息列表，添加时间戳和处理重复消息
     */
    private fun processMessages(messagesData: List<ChatMsg>): List<ChatItem> {
        // 过滤掉迁移消息（evacuate）
        val filteredMessages = messagesData.filter { it.type != "evacuate" }

        // Steps run in a fixed order: drop evacuate, keep the first record per id, drop read and
        // my_read, then walk the rest in input order adding separators. Nothing is sorted here, so
        // the caller's order is the display order.
        val displayItems = mutableListOf<ChatItem>()
        // A lastTime of 0 marks that no message has been placed yet, which is why the first
        // message always gets a separator.
        var lastTime: Long = 0

        // 基于消息服务器ID去重，相同ID的消息只保留第一次使用
        val seenMsgIds = mutableSetOf<String>()
        // Set.add returns false for an id already seen, so later duplicates are dropped and the
        // earliest occurrence in input order wins.
        val deduplicatedMessages = filteredMessages.filter { msg ->
            seenMsgIds.add(msg.id)
        }

        // 预先过滤掉 my_read 和 read 消息，避免在处理时间戳时产生幽灵时间戳
        val displayMessages = deduplicatedMessages.filter { msg ->
            msg.type !in listOf("read", "my_read")
        }

        for (msg in displayMessages) {
            // 优先使用客户端发送时间戳
            val messageTime = if (msg.client_send_time > 0) {
                // A positive client_send_time always wins; otherwise create_time is parsed, which
                // yields the current time when parsing fails.
                msg.client_send_time
            } else {
                parseTime(msg.create_time)
            }

            // Example: messages at 10:00:00, 10:03:00 and 10:09:00 give Time(10:00), msg, msg,
            // Time(10:09), msg. The gap is measured from the previous message, not the last
            // separator, so 10:00, 10:04, 10:08 gets only the first separator.
            if (lastTime > 0) {
                // 时间间隔超过 5 分钟（300000ms）则插入时间分割线
                if (abs(messageTime - lastTime) >= 300000) {
                    // abs lets a message that is five or more minutes earlier than its predecessor
                    // also open a separator, stamped with its own time.
                    displayItems.add(ChatItem.TimeItem(messageTime))
                }
            } else {
                // 第一条消息前也插入时间
                displayItems.add(ChatItem.TimeItem(messageTime))
            }
            // Each surviving message is added exactly once, after its separator when one was
            // added.
            displayItems.add(ChatItem.MsgItem(msg))
            lastTime = messageTime
        }

        // An empty or fully filtered input returns an empty list, which submitList turns into an
        // empty RecyclerView.
        return displayItems
    }
    

    /**
     * 解析时间字符串
     */
    private fun parseTime(timeStr: String): Long {
        return try {
            // A new formatter is built on every call, so no SimpleDateFormat instance is shared
            // between calls; the text must match the pattern exactly and is read as wall time in
            // the device zone.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // 使用系统默认时区
            sdf.timeZone = TimeZone.getDefault()
            // A null parse result or any exception falls back to the current time, so a bad
            // create_time behaves like a message sent now, both for separators and for livekit
            // ordering.
            sdf.parse(timeStr)?.time ?: System.currentTimeMillis()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    }

    /**
     * 发送消息 ViewHolder
     */
    inner class SentViewHolder(internal val binding: ItemMessageSentBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Binds one outgoing row in a fixed order: bubble style, avatar, text effect, checkbox,
         * quote, width, send state, type-specific content and listeners, then read status.
         * Listeners are set on every bind so a recycled holder replaces those it carried from its
         * previous message.
         */
        fun bind(msg: ChatMsg, selectionManager: MessageSelectionManager, position: Int) {
            // 根据消息类型设置背景和内边距
            when (msg.type) {
                "user", "group", "image", "video" -> {
                    // 名片、图片、视频：无气泡 + 无内边距
                    binding.clMessageContent.setBackgroundResource(R.color.transparent)
                    // Cards, images and videos are drawn without the bubble, so the container
                    // loses both background and padding.
                    binding.clMessageContent.setPadding(0, 0, 0, 0)
                }
                else -> {
                    // 其他类型：有气泡 + 8dp 内边距
                    binding.clMessageContent.setBackgroundResource(R.drawable.message_sent_bg)
                    val paddingDp = 8
                    // Example: density 2.625 gives 8 × 2.625 = 21.0, so 21 px; toInt truncates any
                    // fraction.
                    val paddingPx = (paddingDp * binding.root.context.resources.displayMetrics.density).toInt()
                    binding.clMessageContent.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                }
            }
            
            // 设置当前人头像（SentViewHolder使用UserConfig缓存的用户）
            // 获取当前用户头像
            val avatar = UserConfig.getUser()?.avatar ?: ""
            // Outgoing rows always show the logged-in user's avatar from UserConfig rather than
            // msg.user; with no user an empty path is passed to the loader.
            AvatarUtils.loadAvatarSquare(binding.ivAvatar, avatar, 0)
            
            // 文字特效只在 text 消息显示
            tryGetView(sentTextEffectView(this))?.let { textEffect ->
                textEffect.visibility = if (msg.type == "text") View.VISIBLE else View.GONE
            }

            // 设置多选功能
            val isSelected = selectionManager.isSelected(msg.id)
            // Visibility and checked state are set on every bind so a recycled holder never shows
            // another message's selection.
            binding.checkbox.visibility = if (selectionManager.isSelectionMode) View.VISIBLE else View.GONE
            binding.checkbox.isChecked = isSelected


            // 绑定引用消息数据
            bindQuoteMessage(msg)

            // 更新checkbox颜色
            if (selectionManager.isSelectionMode) {
                // Outside selection mode the tint is left untouched; the checkbox is hidden then,
                // so only its visibility matters.
                if (isSelected) {
                    // 选中时：蓝色主题
                    binding.checkbox.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.root.context, R.color.primary_blue))
                } else {
                    // 未选中：默认样式
                    binding.checkbox.buttonTintList = null
                }
            }

            // 设置信息最大宽度
            setupTextMaxWidth()

            // 检查发送状态（需要同时满足：消息标记为未发送/失败AND ID是临时的）
            val isSending = msg.un_sent && msg.id.startsWith("temp_")
            // Example: un_sent true with a server id shows neither indicator; a temp_ id with both
            // un_sent and send_failed shows the spinner, because isSending is checked first.
            val isFailed = msg.send_failed && msg.id.startsWith("temp_")
            when {
                isSending -> {
                    binding.progressbar.visibility = View.VISIBLE
                    binding.ivSendFailed.visibility = View.GONE
                }
                isFailed -> {
                    binding.progressbar.visibility = View.GONE
                    binding.ivSendFailed.visibility = View.VISIBLE
                    // Retrying needs a chat_id; when it is null the tap on the failure icon does
                    // nothing.
                    binding.ivSendFailed.setOnClickListener {
                        // 重试发送消息
                        msg.chat_id?.let { chatId ->
                            ChatViewModel.retryFailedMessage(chatId, msg.id)
                        }
                    }
                }
                else -> {
                    // Rows with server ids hide both indicators whatever their un_sent or
                    // send_failed flags say.
                    binding.progressbar.visibility = View.GONE
                    binding.ivSendFailed.visibility = View.GONE
                }
            }
            
            // bulletin is rendered here directly; every other type, livekit included, goes through
            // MessageTypeHandler.handleSentMessage.
            when (msg.type) {
                "bulletin" -> {
                    // bulletin 消息 - 适配新的消息结构
                    hideAllContent()
                    // hideAllContent runs first so media sections left visible by the holder's
                    // previous message are hidden before only the text is shown.
                    binding.tvMessageText.visibility = View.VISIBLE
                    val text = msg.content?.get("text")?.toString() ?: ""
                    // processBulletinMessage receives content.text as a string, or an empty string
                    // when the key is missing.
                    MessageUrlUtils.processBulletinMessage(binding.tvMessageText, text)
                    
                    // 确保点击事件正常工作
                    if (selectionManager.isSelectionMode) {
                        // 多选模式：点击切换选择
                        val clickListener = View.OnClickListener {
                            // Toggling updates this row's checkbox in place instead of notifying
                            // the adapter, so no other row rebinds; onItemClickEvent then reports
                            // the bound position.
                            val newState = selectionManager.toggleSelection(msg.id)
                            binding.checkbox.isChecked = newState
                            if (newState) {
                                binding.checkbox.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.root.context, R.color.primary_blue))
                            } else {
                                binding.checkbox.buttonTintList = null
                            }
                            onItemClickEvent?.invoke(position)
                        }
                        
                        // The same listener goes on root, container and text, so a tap anywhere on
                        // the row toggles selection.
                        binding.root.setOnClickListener(clickListener)
                        binding.clMessageContent.setOnClickListener(clickListener)
                        binding.tvMessageText.setOnClickListener(clickListener)
                        // 多选模式下禁用长按
                        binding.root.setOnLongClickListener { true } // 返回true表示消费事件，不执行默认行为
                        // Returning true consumes the long press, so no options popup opens while
                        // selecting.
                        binding.clMessageContent.setOnLongClickListener { true } // 同样禁用clMessageContent的长按
                    } else {
                        // 普通模式：点击回调，长按显示消息选项
                        binding.root.setOnClickListener {
                            onItemClickEvent?.invoke(position)
                        }
                        binding.clMessageContent.setOnClickListener {
                            onItemClickEvent?.invoke(position)
                        }
                        // 添加消息选项长按
                        binding.root.setOnLongClickListener { v ->
                            showMessageOptions(msg, v)
                            // true marks the long press as handled, which also keeps the view from
                            // firing its click afterwards.
                            true
                        }
                        binding.clMessageContent.setOnLongClickListener { v ->
                            showMessageOptions(msg, v)
                            true
                        }
                        // The text view gets its own long press too, so a press that lands on the
                        // text opens the same popup as one on the bubble.
                        binding.tvMessageText.setOnLongClickListener { v ->
                            showMessageOptions(msg, v)
                            true
                        }
                    }
                }
                else -> {
                    // 处理发送方的具体消息类型显示
                    MessageTypeHandler.handleSentMessage(
                        msg,
                        binding.tvMessageText,
                        tryGetView(SentImageLayout(binding)),
                        tryGetView(SentVideoLayout(binding)),
                        tryGetView(SentFileLayout(binding)),
                        tryGetView(SentVoiceLayout(binding)),
                        tryGetView(SentCardLayout(binding)),
                        HideAllContentAction(this),
                        // 非多选模式下长按显示消息选项
                        SentMessageClickHandler(selectionManager, this, msg)
                    )

                    // 设置多选功能 - 让整个消息项可点击（选择模式下）
                    if (selectionManager.isSelectionMode) {
                        // Same toggle logic as the bulletin branch, set after handleSentMessage so
                        // it replaces whatever click listener those views had.
                        val clickListener = View.OnClickListener {
                            val newState = selectionManager.toggleSelection(msg.id)
                            binding.checkbox.isChecked = newState
                            if (newState) {
                                binding.checkbox.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.root.context, R.color.primary_blue))
                            } else {
                                binding.checkbox.buttonTintList = null
                            }
                            onItemClickEvent?.invoke(position)
                        }
                        
                        binding.root.setOnClickListener(clickListener)
                        binding.clMessageContent.setOnClickListener(clickListener)
                        
                        // Add click listeners to message content areas based on type
                        when (msg.type) {
                            "text" -> binding.tvMessageText.setOnClickListener(clickListener)
                            "audio" -> sentVoiceLayout21(binding)()?.setOnClickListener(clickListener)
                            "file" -> sentFileLayout20(binding)()?.setOnClickListener(clickListener)
                            "user", "group" -> sentCardLayout22(binding)()?.setOnClickListener(clickListener)
                            "image" -> {
                                // Images get the listener on both container and image view, so the
                                // toggle fires whichever one receives the touch.
                                SentImageContainer(binding)()?.setOnClickListener(clickListener)
                                SentImageViewProvider(binding)()?.setOnClickListener(clickListener)
                            }
                            "video" -> SentVideoContainer(binding)().setOnClickListener(clickListener)
                        }
                        
                        // 多选模式下禁用所有长按
                        binding.root.setOnLongClickListener { true }
                        binding.clMessageContent.setOnLongClickListener { true }
                    } else {
                        // 移除多媒体消息的root点击事件，让点击事件仅限于子元素
                        if (msg.type in listOf("video", "image", "audio", "file", "user", "group")) {
                            // For media and card types the root and container drop their click
                            // listeners, so taps reach only the child views.
                            binding.root.setOnClickListener(null)
                            binding.clMessageContent.setOnClickListener(null)
                        } else {
                            // Text-like types report taps anywhere on the row through
                            // onItemClickEvent.
                            binding.root.setOnClickListener {
                                onItemClickEvent?.invoke(position)
                            }
                            binding.clMessageContent.setOnClickListener {
                                onItemClickEvent?.invoke(position)
                            }
                        }
                        
                        // Root and container long presses are set for every type so the empty
                        // space around content also opens the popup.
                        binding.root.setOnLongClickListener { v ->
                            showMessageOptions(msg, v)
                            true
                        }
                        binding.clMessageContent.setOnLongClickListener { v ->
                            showMessageOptions(msg, v)
                            true
                        }
                        
                        // 为各种消息类型的子元素添加长按
                        when (msg.type) {
                            "file" -> {
                                // Each lookup may return null; the ?. then skips attaching the
                                // listener instead of failing.
                                sentFileLayout36(binding)()?.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                            }
                            "text" -> {
                                binding.tvMessageText.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                            }
                            "user", "group" -> {
                                sentCardLayout40(binding)()?.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                            }
                            "audio" -> {
                                sentVoiceLayout38(binding)()?.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                            }
                            "image" -> {
                                // Images register the long press on both layout and image view,
                                // matching the selection-mode wiring above.
                                sentImageLayout30(binding)()?.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                                sentImageView32(binding)()?.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                            }
                            "video" -> {
                                sentVideoLayout34(binding)()?.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                            }
                        }
                    }
                }
            }
            
            // 运行时查找已读状态控件
            binding.root.findViewById<TextView>(R.id.tv_read_status)?.let { statusText ->
                // livekit 消息不显示已读状态
                if (msg.type == "livekit") {
                    // livekit rows hide the status, just as showMessageOptions refuses them any
                    // options.
                    statusText.visibility = View.GONE
                } else {
                    statusText.visibility = View.VISIBLE
                    
                    // 没有背景色，字体大小为10
                    statusText.setBackgroundColor(0) // 透明背景
                    // Background, padding and size are set in code on every bind, so these values
                    // override whatever the layout declares for this view.
                    statusText.setPadding(0, 0, 0, 0) // 移除内边距
                    statusText.textSize = 10f // 字体大小为10sp

                    // 根据已读状态设置文字和颜色
                    when {
                        // Only is_read equal to 1 counts as read; 0 or any other value shows the
                        // unread label.
                        msg.is_read == 1 -> {
                            statusText.text = "已读"
                            statusText.setTextColor(Color.GRAY)
                        }
                        else -> {
                            statusText.text = "未读"
                            statusText.setTextColor(Color.parseColor("#0066FF")) // 蓝色
                        }
                    }
                }
            }
        }

        private fun setupTextMaxWidth() {
            val screenWidth = binding.root.context.resources.displayMetrics.widthPixels
            // Example: a 1080 px wide screen gives maxWidth 756 px; the width is read on every
            // bind, so a new screen width is picked up on the next bind.
            val maxWidth = (screenWidth * 0.7f).toInt() // 70% 屏幕宽度
            binding.tvMessageText.maxWidth = maxWidth
        }

        /**
         * Clears all content sections so the type handler can show just one; the looked-up views
         * are nullable, so a section the layout lacks is skipped.
         */
        internal fun hideAllContent() {
            // 隐藏所有内容区域，只显示需要的部分
            binding.tvMessageText.visibility = View.GONE
            // 获取不到的控件使用运行时查找
            hideAllImageLayout(binding)()?.visibility = View.GONE
            hideAllVideoLayout(binding)()?.visibility = View.GONE
            hideAllFileLayout(binding)()?.visibility = View.GONE
            hideAllVoiceLayout(binding)()?.visibility = View.GONE
            hideAllCardLayout(binding)()?.visibility = View.GONE
        }

        /**
         * Resolves the freshest copy of the message from currentList, derives chat kind, role and
         * per-type flags, then opens a MessagePopupWindow; exceptions from building or showing it
         * are printed and swallowed.
         */
        internal fun showMessageOptions(msg: ChatMsg, view: View) {
            // livekit 消息不允许任何操作
            if (msg.type == "livekit") {
                // livekit rows return before any lookup, so they get no popup at all.
                return
            }

            // 对于临时消息，从当前数据列表中查找服务器消息
            val actualMsg = if (msg.id.startsWith("temp_")) {
                // 检查临时消息是否仍在当前列表中
                val foundServerMsg = currentList.asSequence()
                    .filterIsInstance<ChatItem.MsgItem>()
                    .any { it.msg.id == msg.id  }

                // foundServerMsg is true while the temp row is still listed, and msg is then used
                // unchanged; the time match runs only once the temp row has left currentList.
                if (!foundServerMsg) {
                    // 根据时间差找到最接近的服务器消息
                    val tempMsgTime = try {
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        // This formatter uses the default locale and time zone, the same reading
                        // as parseTime, but a failed parse gives 0 instead of the current time.
                        sdf.parse(msg.create_time)?.time ?: 0L
                    } catch (e: Exception) {
                        0L
                    }

                    // 查找时间最接近的服务器消息
                    currentList.asSequence()
                        .filterIsInstance<ChatItem.MsgItem>()
                        .map { it.msg }
                        .filter { serverMsg ->
                            // 同类型且时间差在5秒内认为是同一消息
                            val serverTime = try {
                                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                                sdf.parse(serverMsg.create_time)?.time ?: 0L
                            } catch (e: Exception) {
                                0L
                            }
                            // Example: temp time 12:00:03 and a same-type server row at 12:00:06
                            // differ by 3000 ms and match; one at 12:00:09 differs by 6000 ms and
                            // does not. Two unparsable times are both 0 and also match. Among
                            // matches, maxByOrNull compares create_time strings, which order
                            // chronologically for this fixed-width pattern.
                            !serverMsg.id.startsWith("temp_") && serverMsg.type == msg.type &&
                                abs(serverTime - tempMsgTime) < 5000
                        }
                        .toList()
                        .maxByOrNull { it.create_time }
                        ?: msg  // 如果都找不到，使用临时消息
                } else {
                    // A temp row still present in currentList carries its own latest data, so it
                    // is used as is.
                    msg
                }
            } else {
                // 非临时消息，从当前列表中查找同 ID 的消息
                currentList.asSequence()
                    .filterIsInstance<ChatItem.MsgItem>()
                    .map { it.msg }
                    .find { it.id == msg.id }
                    ?: msg
            }

            // The popup is created from the pressed view's context, so it belongs to whichever
            // activity hosts the row.
            val context = view.context
            
            // 提前计算角色和标志（供各分支使用）
            val isGroupChat = context is GroupChatActivity
            // source is 3 inside GroupChatActivity and 2 elsewhere; source and myRole are used
            // only for MessageRecallHelper.canRecallMessage and RecallOption.
            val source = if (isGroupChat) 3 else 2
            val myRole =
                if (isGroupChat) {
                    // If reading currentUserRole throws, the role becomes 3, the same value used
                    // outside group chats.
                    try {
                        // 如果在群聊环境，尝试获取真实角色
                        (context as GroupChatActivity).currentUserRole
                    } catch (e: Exception) {
                        // 如果获取失败，默认为普通成员
                        3
                    }
                } else {
                    // 在私聊等其他环境中，默认为普通成员
                    3
                }
            
            // isText enables copy; isVideo enables forward and is true for text, image, video,
            // file, group and user; isMedia enables save for image, video and file only.
            val isText = actualMsg.type == "text"
            val isVideo = listOf( "text","image","video","file","group","user").contains(actualMsg.type)
            val isMedia = listOf("image", "video", "file").contains(actualMsg.type)
            // Whether recall appears is decided entirely by MessageRecallHelper from the resolved
            // message, the source and the role.
            val canRecall = MessageRecallHelper.canRecallMessage(actualMsg, source, myRole)
            // canCheck drives the reference button, so tip, system, read, my_read and livekit
            // never offer it.
            val canCheck = !listOf("tip", "system", "read", "my_read", "livekit").contains(actualMsg.type)

            // 配置每个按钮是否需要显示
            val shouldShowRecall = canRecall  // 根据撤回条件判断
            val shouldShowCheck = canCheck  // 根据消息类型判断
            

            // Audio gets only recall, reference and "more". Copy, forward and save are forced off.
            if (actualMsg.type == "audio") {
                // 对于语音消息，只显示撤回和查看
                try {
                    val popup = MessagePopupWindow(
                        context = context,
                        onRecallClick = if (shouldShowRecall) RecallOption(context, actualMsg, source, myRole) else null,
                        onReferenceClick = if (shouldShowCheck) ReferenceOption(actualMsg) else null,
                        onMoreCheck = MoreCheckOption(this))
                    popup.show(
                            anchorView = view,
                            showCopy = false,
                            showForward =false,
                            showSave = false,
                            showRecall = shouldShowRecall,
                            showReference = shouldShowCheck
                        )
                } catch (e: Exception) {
                    // A failure while building or showing the popup is printed and swallowed,
                    // leaving the row as it was.
                    e.printStackTrace()
                }
            } else {
                // 其他类型消息显示完整选项
                if (isText || shouldShowRecall || isVideo || isMedia) {
                    // Example: a bulletin without recall rights has all four flags false, so no
                    // popup appears; a text message always qualifies because isText and isVideo
                    // are both true.
                    try {
                        // The arguments are positional, so their order must match the
                        // MessagePopupWindow constructor: copy, forward, save, recall,
                        // reference, more.
                        val popup = MessagePopupWindow(
                                context,
                                if (isText) CopyOption(context, actualMsg) else null,
                                if (isVideo) ForwardOption(context, actualMsg) else null,
                                if (isMedia) SaveOption(context, actualMsg) else null,
                                if (shouldShowRecall) RecallOption(context, actualMsg, source, myRole) else null,
                                if (shouldShowCheck) ReferenceOption(actualMsg) else null,
                                MoreCheckOption(this)
                        )
                        // The show flags mirror the null checks in the constructor call, so every
                        // button shown has a callback behind it.
                        popup.show(
                        anchorView = view,
                        showCopy = isText,
                        showForward = isVideo,
                        showSave = isMedia,
                        showRecall = shouldShowRecall,
                        showReference = shouldShowCheck
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        private fun bindQuoteMessage(msg: ChatMsg) {
            // Fills the quote preview from the quote fields of the bound message; every view here
            // comes from a lookup that may be null, and each access uses ?. to tolerate that.
            val quoteContainer = quotePreviewLayout(this)()

            // A null or an empty quote_msg_id both count as no quote.
            if (msg.quote_msg_id.isNullOrEmpty()) {
                // 没有引用消息，隐藏容器
                quoteContainer?.visibility = View.GONE
                return
            }

            // 显示引用消息容器
            quoteContainer?.visibility = View.VISIBLE

            // 从findViewById获取需要的视图
            val tvQuoteSender = quoteSenderView(this)()
            val tvQuoteContent = quoteContentView(this)()
            val ivQuoteImage = quoteThumbnailView(this)()

            // 设置被引用消息的发送者（备注为空白时使用昵称）
            val senderName = if (!msg.quote_msg_content.isNullOrEmpty()) {
                // Example: a user map with remark "  " and nickname N shows N, because a blank
                // remark is skipped; a missing user map or non-string values fall through to 用户.
                val userContent = msg.quote_msg_content?.get("user") as? Map<*, *>
                (userContent?.get("remark") as? String)?.takeIf { it.isNotBlank() } ?: userContent?.get("nickname") as? String ?: "用户"
            } else {
                "用户"
            }
            tvQuoteSender?.text = senderName

            // 设置被引用消息的内容
            when (msg.quote_msg_type) {
                "image" -> {
                    // 显示图片预览
                    ivQuoteImage?.visibility = View.VISIBLE
                    // Image quotes swap the text line for a thumbnail loaded from content.path; a
                    // missing path is passed on as null.
                    tvQuoteContent?.visibility = View.GONE

                    val imagePath = msg.quote_msg_content?.get("path")?.toString()
                    ivQuoteImage?.let { ChatMessageTypeUtil.ImageUtil.loadWeChatStyleImage(imagePath, it, isSentMessage = false) }
                }
                "video" -> {
                    // 显示视频封面
                    ivQuoteImage?.visibility = View.VISIBLE
                    tvQuoteContent?.visibility = View.GONE

                    // Video quotes use content.cover, not the video itself, as the thumbnail.
                    val coverPath = msg.quote_msg_content?.get("cover")?.toString()
                    ivQuoteImage?.let { ChatMessageTypeUtil.ImageUtil.loadWeChatStyleImage(coverPath, it, isSentMessage = false) }
                }
                else -> {
                    // 显示文字内容
                    ivQuoteImage?.visibility = View.GONE
                    tvQuoteContent?.visibility = View.VISIBLE

                    // Example: a file quote with name report.pdf reads [文件] report.pdf, without a
                    // name it reads [文件] 文件, and an unknown type reads [消息].
                    val contentText = when (msg.quote_msg_type) {
                        "text" -> msg.quote_msg_content?.get("text")?.toString() ?: ""
                        "audio" -> "[语音]"
                        "file" -> "[文件] ${msg.quote_msg_content?.get("name")?.toString() ?: "文件"}"
                        "user" -> "[个人名片]"
                        "group" -> "[群名片]"
                        else -> "[消息]"
                    }
                    tvQuoteContent?.text = contentText
                }
            }

            // 设置点击事件
            quoteContainer?.setOnClickListener {
                // quote_msg_id is read again at tap time and forwarded through the shared
                // companion callback; with no callback registered the tap does nothing.
                msg.quote_msg_id?.let { quoteId ->
                    onQuoteClickListener?.invoke(quoteId)
                }
            }
        }

        // 获取可能不存在的控件，失败时返回 null
        private fun <T> tryGetView(getter: () -> T): T? {
            // Any Exception thrown by the getter becomes null, so callers treat a failed lookup as
            // an absent view.
            return try {
                getter()
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * 接收消息 ViewHolder
     */
    inner class ReceivedViewHolder(internal val binding: ItemMessageReceivedBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Binds one incoming row like the sent holder, adding a sender name, an avatar chosen by
         * chat kind, an avatar tap and a download spinner; it has no send-state or read-status
         * views.
         */
        fun bind(msg: ChatMsg, selectionManager: MessageSelectionManager, position: Int) {
            // 设置发送者名称
            binding.tvSenderName.text = getSenderName(msg)
            
            // 根据消息类型设置背景和内边距
            when (msg.type) {
                "user", "group", "image", "video" -> {
                    // 名片、图片、视频：无气泡 + 无内边距
                    binding.clMessageContent.setBackgroundResource(R.color.transparent)
                    binding.clMessageContent.setPadding(0, 0, 0, 0)
                }
                else -> {
                    // 其他类型：有气泡 + 8dp 内边距
                    binding.clMessageContent.setBackgroundResource(R.drawable.chat_bg)
                    val paddingDp = 8
                    val paddingPx = (paddingDp * binding.root.context.resources.displayMetrics.density).toInt()
                    binding.clMessageContent.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                }
            }
            
            // 加载发送者头像
            // 根据聊天类型决定使用哪个头像：群聊用消息发送者头像，私聊用会话头像
            val isGroupChat = binding.root.context is GroupChatActivity
            // Example: in a private chat whose ChatActivity intent lacks chat_avatar, chatAvatar
            // is empty and ifEmpty falls back to msg.user.avatar; in a host that is neither
            // activity the same fallback applies.
            val avatarToLoad = if (isGroupChat) {
                // 群聊：使用消息发送者头像
                msg.user?.avatar ?: ""
            } else {
                // 私聊：使用会话头像（chat_avatar）
                val chatAvatar = if (binding.root.context is ChatActivity) {
                    (binding.root.context as ChatActivity).intent?.getStringExtra("chat_avatar") ?: ""
                } else ""
                chatAvatar.ifEmpty {
                    // 如果会话头像为空，fallback 到消息发送者头像
                    msg.user?.avatar ?: ""
                }
            }
            
            // 设置多选功能
            val isSelected = selectionManager.isSelected(msg.id)
            binding.checkbox.visibility = if (selectionManager.isSelectionMode) View.VISIBLE else View.GONE
            // Unlike the sent holder, the tint below is reset on every bind, selected or not, so
            // recycled rows start clean.
            binding.checkbox.isChecked = isSelected

            // 绑定引用消息数据
            bindQuoteMessage(msg)

            // 更新checkbox颜色
            if (isSelected) {
                // 选中时：蓝色主题
                binding.checkbox.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.root.context, R.color.primary_blue))
            } else {
                // 未选中：默认样式
                binding.checkbox.buttonTintList = null
            }

            // 根据下载状态设置进度条显示
            binding.progressbar.visibility = if (msg.downloading) View.VISIBLE else View.GONE
            
            // 使用方形头像加载方法
            AvatarUtils.loadAvatarSquare(binding.ivAvatar, avatarToLoad, 0)
            
            // 为头像设置点击事件,跳转到好友名片或私聊设置
            if (selectionManager.isSelectionMode) {
                // 多选模式：点击切换选择状态
                binding.ivAvatar.setOnClickListener {
                    // In selection mode the avatar toggles selection like the rest of the row
                    // instead of opening a profile.
                    val newState = selectionManager.toggleSelection(msg.id)
                    binding.checkbox.isChecked = newState
                    if (newState) {
                        binding.checkbox.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.root.context, R.color.primary_blue))
                    } else {
                        binding.checkbox.buttonTintList = null // Use default
                    }
                    onItemClickEvent?.invoke(position)
                }
            } else {
                // 普通模式：点击头像跳转
                binding.ivAvatar.setOnClickListener {
                    // 根据聊天类型决定跳转逻辑
                    val isGroupChat = binding.root.context is GroupChatActivity
                    // The group check is repeated at tap time against the same context the row was
                    // bound in.
                    if (isGroupChat) {
                        // 群聊：点击头像显示好友名片
                        val intent = Intent(binding.root.context, FriendCardActivity::class.java)
                        // FriendCardActivity receives only the sender's user_id.
                        intent.putExtra("user_id", msg.user_id)
                        binding.root.context.startActivity(intent)
                    } else {
                        // 私聊：点击头像跳转到私聊设置页面
                        if (binding.root.context is ChatActivity) {
                            // Private-chat settings take ids, name and type from the activity's
                            // chatInfo, not from the message; in any other host the tap does
                            // nothing.
                            val chatActivity = binding.root.context as ChatActivity
                            val intent = Intent(binding.root.context, PrivateChatSetActivity::class.java)
                            intent.putExtra("user_id", chatActivity.chatInfo.chatUserId)
                            intent.putExtra("chat_id", chatActivity.chatInfo.chatId)
                            intent.putExtra("chat_name", chatActivity.chatInfo.chatName)
                            intent.putExtra("chat_type", chatActivity.chatInfo.chatType)
                            binding.root.context.startActivity(intent)
                        }
                    }
                }
            }
            
            // 文字特效只在 text 消息显示
            tryGetView(ReceivedTextEffectArrowView(this))?.let { textEffect ->
                textEffect.visibility = if (msg.type == "text") View.VISIBLE else View.GONE
            }

            // 设置信息最大宽度
            setupTextMaxWidth()
            
            // As in the sent holder, bulletin is rendered directly and every other type goes
            // through MessageTypeHandler, here handleReceivedMessage.
            when (msg.type) {
                "bulletin" -> {
                    // bulletin 消息 - 适配新的消息结构
                    hideAllContent()
                    binding.tvMessageText.visibility = View.VISIBLE
                    val text = msg.content?.get("text")?.toString() ?: ""
                    MessageUrlUtils.processBulletinMessage(binding.tvMessageText, text)
                    
                    // 确保点击事件正常工作
                    if (selectionManager.isSelectionMode) {
                        // 多选模式：点击切换选择
                        val clickListener = ReceivedMessageClickListener(selectionManager, msg, binding, this, position)
                        
                        // One ReceivedMessageClickListener, built from manager, message, binding,
                        // holder and position, is shared by root, container and text.
                        binding.root.setOnClickListener(clickListener)
                        binding.clMessageContent.setOnClickListener(clickListener)
                        binding.tvMessageText.setOnClickListener(clickListener)
                        // 多选模式下禁用长按
                        binding.root.setOnLongClickListener { true }
                        binding.clMessageContent.setOnLongClickListener { true }
                    } else {
                        // 普通模式：点击回调，长按显示消息选项
                        binding.root.setOnClickListener {
                            onItemClickEvent?.invoke(position)
                        }
                        binding.clMessageContent.setOnClickListener {
                            onItemClickEvent?.invoke(position)
                        }
                        // 添加消息选项长按
                        binding.root.setOnLongClickListener { v ->
                            showMessageOptions(msg, v)
                            true
                        }
                        binding.clMessageContent.setOnLongClickListener { v ->
                            showMessageOptions(msg, v)
                            true
                        }
                        binding.tvMessageText.setOnLongClickListener { v ->
                            showMessageOptions(msg, v)
                            true
                        }
                    }
                }
                else -> {
                    // 处理接收方的具体消息类型显示
                    MessageTypeHandler.handleReceivedMessage(
                        msg,
                        binding.tvMessageText,
                        tryGetView(ReceivedBindImageLayout10(binding)),
                        tryGetView(ReceivedBindVideoLayout11(binding)),
                        tryGetView(ReceivedBindFileLayout12(binding)),
                        binding.clVoiceMessage,
                        tryGetView(ReceivedBindCardLayout13(binding)),
                        ReceivedBindHideAllContent14(this)
                    )
                    
                    // 设置多选功能 - 让整个消息项可点击
                    if (selectionManager.isSelectionMode) {
                        val clickListener = ReceivedMessageClickListener(selectionManager, msg, binding, this, position)
                        
                        // The voice section is the direct binding field clVoiceMessage, while the
                        // other sections come from lookups that may yield null.
                        binding.root.setOnClickListener(clickListener)
                        binding.clMessageContent.setOnClickListener(clickListener)
                        
                        // Add click listeners to message content areas based on type
                        when (msg.type) {
                            "text" -> binding.tvMessageText.setOnClickListener(clickListener)
                            "audio" -> binding.clVoiceMessage.setOnClickListener(clickListener)
                            "file" -> ReceivedBindFileLayout18(binding)()?.setOnClickListener(clickListener)
                            "user", "group" -> ReceivedBindCardLayout19(binding)()?.setOnClickListener(clickListener)
                            "image" -> {
                                // Images get the listener on both layout and image view so the
                                // toggle fires whichever receives the touch.
                                ReceivedBindImageLayout15(binding)()?.setOnClickListener(clickListener)
                                ReceivedBindImageView16(binding)()?.setOnClickListener(clickListener)
                            }
                            "video" -> ReceivedBindVideoLayout17(binding)()?.setOnClickListener(clickListener)
                        }

                        // 多选模式下禁用所有长按
                        binding.root.setOnLongClickListener { true }
                        binding.clMessageContent.setOnLongClickListener { true }
                    } else {
                        // 普通模式：显示消息选项
                        // 移除多媒体消息的root点击事件，让点击事件仅限于子元素
                        if (msg.type in listOf("video", "image", "audio", "file", "user", "group")) {
                            // Media and card types keep taps on their child views only, as in the
                            // sent holder.
                            binding.root.setOnClickListener(null)
                            binding.clMessageContent.setOnClickListener(null)
                        } else {
                            binding.root.setOnClickListener {
                                onItemClickEvent?.invoke(position)
                            }
                            binding.clMessageContent.setOnClickListener {
                                onItemClickEvent?.invoke(position)
                            }
                        }
                        
                        // Root and container long presses are set for every type so empty space
                        // around the content also opens the popup.
                        binding.root.setOnLongClickListener { v ->
                            showMessageOptions(msg, v)
                            true
                        }
                        
                        binding.clMessageContent.setOnLongClickListener { v ->
                            showMessageOptions(msg, v)
                            true
                        }
                        
                        // 为多媒体消息设置子元素长按事件
                        when (msg.type) {
                            "video" -> {
                                // 使用运行时查找获取的控件
                                val cl_video = ReceivedBindVideoLayout31(binding)()
                                // Child views receive only a long press here; their click
                                // listeners are left as they are.
                                cl_video?.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                                // 不在 cl_video 上设置点击监听器
                            }
                            "image" -> {
                                val cl_image = ReceivedBindImageLayout27(binding)()
                                val iv_image = ReceivedBindImageView29(binding)()
                                // 不在 cl_image 上设置点击监听器
                                cl_image?.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                                iv_image?.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                            }
                            "audio" -> {
                                // 不在语音控件上设置点击监听器
                                binding.clVoiceMessage.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                            }
                            "file" -> {
                                // 使用运行时查找获取的控件
                                val cl_file = ReceivedBindFileLayout33(binding)()
                                cl_file?.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                            }
                            "user", "group" -> {
                                // 使用运行时查找获取的控件
                                val cl_card_user = ReceivedBindCardLayout36(binding)()
                                cl_card_user?.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                            }
                            "text" -> {
                                binding.tvMessageText.setOnLongClickListener { v ->
                                    showMessageOptions(msg, v)
                                    true
                                }
                            }
                        }
                    }
                }
            }
        }

        private fun setupTextMaxWidth() {
            val screenWidth = binding.root.context.resources.displayMetrics.widthPixels
            // Same 70% rule as the sent holder; for example 720 px gives 504 px.
            val maxWidth = (screenWidth * 0.7f).toInt() // 70% 屏幕宽度
            binding.tvMessageText.maxWidth = maxWidth
        }

        internal fun hideAllContent() {
            // 隐藏所有内容区域，只显示需要的部分
            binding.tvMessageText.visibility = View.GONE
            // clVoiceMessage is hidden directly; the other sections go through lookups that may
            // return null and are then skipped.
            binding.clVoiceMessage.visibility = View.GONE
            ReceivedHideVideoLayout(binding)()?.visibility = View.GONE
            ReceivedHideImageLayout(binding)()?.visibility = View.GONE
            ReceivedHideCardLayout(binding)()?.visibility = View.GONE
            ReceivedHideFileLayout(binding)()?.visibility = View.GONE
        }
        
        private fun getSenderName(msg: ChatMsg): String {
            // 优先从好友列表获取备注名
            val friendList = UserViewModel.friendListLiveData.value
            // friendListLiveData.value is read synchronously; before the list has loaded it is
            // null, find is skipped and the remark branch fails.
            val friend = friendList?.find { it.friend_user_id == msg.user_id }
            
            // Example: a friend with remark "  " and sender nickname N shows N; no friend and no
            // nickname shows 用户. Each !! follows a non-blank check on the same expression.
            return when {
                // 如果是好友且有备注, 使用备注
                !friend?.remark.isNullOrBlank() -> friend?.remark!!
                // 否则使用昵称
                !msg.user?.nickname.isNullOrBlank() -> msg.user?.nickname!!
                else -> "用户"
            }
        }
        
        /**
         * Same message resolution and button rules as the sent holder's showMessageOptions; only
         * the more callback differs, MoreCheckAction(this) instead of MoreCheckOption(this).
         */
        private fun showMessageOptions(msg: ChatMsg, view: View) {
            // livekit 消息不允许任何操作
            if (msg.type == "livekit") {
                return
            }

            // 对于临时消息，从当前数据列表中查找服务器消息
            val actualMsg = if (msg.id.startsWith("temp_")) {
                // 检查临时消息是否仍在当前列表中
                val foundServerMsg = currentList.asSequence()
                    .filterIsInstance<ChatItem.MsgItem>()
                    .any { it.msg.id == msg.id  }

                if (!foundServerMsg) {
                    // 根据时间差找到最接近的服务器消息
                    val tempMsgTime = try {
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        sdf.parse(msg.create_time)?.time ?: 0L
                    } catch (e: Exception) {
                        0L
                    }

                    // 查找时间最接近的服务器消息
                    currentList.asSequence()
                        .filterIsInstance<ChatItem.MsgItem>()
                        .map { it.msg }
                        .filter { serverMsg ->
                            // 同类型且时间差在5秒内认为是同一消息
                            val serverTime = try {
                                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                                sdf.parse(serverMsg.create_time)?.time ?: 0L
                            } catch (e: Exception) {
                                0L
                            }
                            // Example: when the temp time failed to parse it is 0, so only
                            // same-type server rows whose own time also failed to parse fall
                            // within 5000 ms.
                            !serverMsg.id.startsWith("temp_") && serverMsg.type == msg.type &&
                                abs(serverTime - tempMsgTime) < 5000
                        }
                        .toList()
                        .maxByOrNull { it.create_time }
                        ?: msg  // 如果都找不到，使用临时消息
                } else {
                    msg
                }
            } else {
                // 非临时消息，从当前列表中查找同 ID 的消息
                currentList.asSequence()
                    .filterIsInstance<ChatItem.MsgItem>()
                    .map { it.msg }
                    .find { it.id == msg.id }
                    ?: msg
            }

            val context = view.context
            
            // 提前计算角色和标志（供各分支使用）
            val isGroupChat = context is GroupChatActivity
            // source and role are derived from the pressed view's context, exactly as in the sent
            // holder.
            val source = if (isGroupChat) 3 else 2
            val myRole =
                if (isGroupChat) {
                    try {
                        // 如果在群聊环境，尝试获取真实角色
                        (context as GroupChatActivity).currentUserRole
                    } catch (e: Exception) {
                        // 如果获取失败，默认为普通成员
                        3
                    }
                } else {
                    // 在私聊等其他环境中，默认为普通成员
                    3
                }
            
            val isText = actualMsg.type == "text"
            val isVideo = listOf( "text","image","video","file","group","user").contains(actualMsg.type)
            val isMedia = listOf("image", "video", "file").contains(actualMsg.type)
            val canRecall = MessageRecallHelper.canRecallMessage(actualMsg, source, myRole)
            val canCheck = !listOf("tip", "system", "read", "my_read", "livekit").contains(actualMsg.type)

            // 配置每个按钮是否需要显示
            val shouldShowRecall = canRecall  // 根据撤回条件判断
            val shouldShowCheck = canCheck  // 根据消息类型判断
            

            // Audio offers only recall, reference and more, mirroring the sent holder.
            if (actualMsg.type == "audio") {
                // 对于语音消息，只显示撤回和查看
                try {
                    val popup = MessagePopupWindow(
                        context = context,
                        onRecallClick = if (shouldShowRecall) RecallOption(context, actualMsg, source, myRole) else null,
                        onReferenceClick = if (shouldShowCheck) ReferenceOption(actualMsg) else null,
                        onMoreCheck = MoreCheckAction(this))
                    popup.show(
                            anchorView = view,
                            showCopy = false,
                            showForward =false,
                            showSave = false,
                            showRecall = shouldShowRecall,
                            showReference = shouldShowCheck
                        )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // 其他类型消息显示完整选项
                if (isText || shouldShowRecall || isVideo || isMedia) {
                    try {
                        val popup = MessagePopupWindow(
                                context,
                                if (isText) CopyOption(context, actualMsg) else null,
                                if (isVideo) ForwardOption(context, actualMsg) else null,
                                if (isMedia) SaveOption(context, actualMsg) else null,
                                if (shouldShowRecall) RecallOption(context, actualMsg, source, myRole) else null,
                                if (shouldShowCheck) ReferenceOption(actualMsg) else null,
                                MoreCheckAction(this)
                        )
                        popup.show(
                        anchorView = view,
                        showCopy = isText,
                        showForward = isVideo,
                        showSave = isMedia,
                        showRecall = shouldShowRecall,
                        showReference = shouldShowCheck
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        private fun bindQuoteMessage(msg: ChatMsg) {
            // Same quote rendering as the sent holder, written as if/else instead of an early
            // return.
            val quoteContainer = ReceivedQuotePreviewLayout(this)()

            if (msg.quote_msg_id.isNullOrEmpty()) {
                // 没有引用消息，隐藏容器
                quoteContainer?.visibility = View.GONE
            } else {
                // 显示引用消息容器
                quoteContainer?.visibility = View.VISIBLE

                // 从findViewById获取需要的视图
                val tvQuoteSender = ReceivedQuoteSenderView(this)()
                val tvQuoteContent = ReceivedQuoteContentView(this)()
                val ivQuoteImage = ReceivedQuoteThumbnailView(this)()

                // 设置被引用消息的发送者（备注为空白时使用昵称）
                val senderName = if (!msg.quote_msg_content.isNullOrEmpty()) {
                    // A blank remark falls back to nickname and then to 用户, just as in the sent
                    // holder.
                    val userContent = msg.quote_msg_content?.get("user") as? Map<*, *>
                    (userContent?.get("remark") as? String)?.takeIf { it.isNotBlank() } ?: userContent?.get("nickname") as? String ?: "用户"
                } else {
                    "用户"
                }
                tvQuoteSender?.text = senderName

                // 设置被引用消息的内容
                when (msg.quote_msg_type) {
                    "image" -> {
                        // 显示图片预览
                        ivQuoteImage?.visibility = View.VISIBLE
                        tvQuoteContent?.visibility = View.GONE

                        val imagePath = msg.quote_msg_content?.get("path")?.toString()
                        ivQuoteImage?.let { ChatMessageTypeUtil.ImageUtil.loadWeChatStyleImage(imagePath, it, isSentMessage = false) }
                    }
                    "video" -> {
                        // 显示视频封面
                        ivQuoteImage?.visibility = View.VISIBLE
                        tvQuoteContent?.visibility = View.GONE

                        val coverPath = msg.quote_msg_content?.get("cover")?.toString()
                        ivQuoteImage?.let { ChatMessageTypeUtil.ImageUtil.loadWeChatStyleImage(coverPath, it, isSentMessage = false) }
                    }
                    else -> {
                        // 显示文字内容
                        ivQuoteImage?.visibility = View.GONE
                        tvQuoteContent?.visibility = View.VISIBLE

                        val contentText = when (msg.quote_msg_type) {
                            "text" -> msg.quote_msg_content?.get("text")?.toString() ?: ""
                            "audio" -> "[语音]"
                            "file" -> "[文件] ${msg.quote_msg_content?.get("name")?.toString() ?: "文件"}"
                            "user" -> "[个人名片]"
                            "group" -> "[群名片]"
                            else -> "[消息]"
                        }
                        tvQuoteContent?.text = contentText
                    }
                }

                // 设置点击事件
                quoteContainer?.setOnClickListener {
                    // Forwards the quoted id through the shared companion callback when one is
                    // registered.
                    msg.quote_msg_id?.let { quoteId ->
                        onQuoteClickListener?.invoke(quoteId)
                    }
                }
            }
        }

        // 获取可能不存在的控件，失败时返回 null
        private fun <T> tryGetView(getter: () -> T): T? {
            return try {
                getter()
            } catch (e: Exception) {
                null
            }
        }
    }
    
    // 系统消息 ViewHolder
    class SystemViewHolder(private val binding: ItemMessageSystemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Only content.text is shown, with 系统消息 when the key is missing; the row has no click or
         * selection handling.
         */
        fun bind(msg: ChatMsg) {
            // 从消息内容中提取系统消息文本
            val systemText = msg.content["text"]?.toString() ?: "系统消息"
            binding.tvSystemMessage.text = systemText
        }
    }

    // 列表项类型定义
    sealed class ChatItem {
        /**
         * A separator's identity and content are just its timestamp, so two separators with the
         * same time count as the same row.
         */
        data class TimeItem(val timestamp: Long) : ChatItem()
        /**
         * Equality relies on ChatMsg ==, which areContentsTheSame uses as its final check.
         */
        data class MsgItem(val msg: ChatMsg) : ChatItem()
    }

    // DiffUtil 回调 - 优化UI更新机制
    private class ChatDiffCallback : DiffUtil.ItemCallback<ChatItem>() {
        /**
         * Rows are the same when ids match, with one exception: a temp_ item and a non-temp item
         * count as the same when sender, type and key content agree, so the temp row turns into
         * the server row instead of being removed and reinserted.
         */
        override fun areItemsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean {
            return when {
                oldItem is ChatItem.MsgItem && newItem is ChatItem.MsgItem -> {
                    // 如果是临时文件ID，检查本地路径和类型是否相同
                    val oldId = oldItem.msg.id
                    val newId = newItem.msg.id

                    // Only temp-to-server pairs get the content match; server-to-temp and
                    // temp-to-temp pairs fall back to plain id equality.
                    if (oldId.startsWith("temp_") && !newId.startsWith("temp_")) {
                        // 从临时状态变为正式状态，比较用户ID、类型和内容
                        val oldContent = oldItem.msg.content
                        val newContent = newItem.msg.content

                        val userIdSame = oldItem.msg.user_id == newItem.msg.user_id
                        val typeSame = oldItem.msg.type == newItem.msg.type

                        // 根据消息类型比较不同的字段
                        val contentSame = when (oldItem.msg.type) {
                            "text" -> oldContent["text"] as? String == newContent["text"] as? String
                            "image", "video", "audio" -> oldContent["local_path"] as? String == newContent["local_path"] as? String
                            "file" -> oldContent["name"] as? String == newContent["name"] as? String
                            else -> false
                        }

                        // Example: temp_5 "hi" and server 901 "hi" from the same user_id match;
                        // with different text the fallback compares temp_5 with 901 and returns
                        // false. Types other than text, image, video, audio and file never match
                        // across the change.
                        if (userIdSame && typeSame && contentSame) {
                            true
                        } else {
                            oldItem.msg.id == newItem.msg.id
                        }
                    } else {
                        // 正常的ID比较
                        oldItem.msg.id == newItem.msg.id
                    }
                }
                // Separators match only with identical timestamps, and a TimeItem never matches a
                // MsgItem.
                oldItem is ChatItem.TimeItem && newItem is ChatItem.TimeItem -> oldItem.timestamp == newItem.timestamp
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean {
            // 对于消息项，比较所有相关字段以确保UI更新
            return when {
                // Called only for pairs areItemsTheSame accepted; any false here makes ListAdapter
                // rebind that row.
                oldItem is ChatItem.MsgItem && newItem is ChatItem.MsgItem -> {
                    // 如果临时文件ID变成了服务器ID，一定要更新
                    val oldId = oldItem.msg.id
                    val newId = newItem.msg.id
                    val idChanged = oldId.startsWith("temp_") && !newId.startsWith("temp_")

                    // A temp-to-server pair always rebinds, so the row picks up the server id and
                    // its send indicators are recomputed.
                    if (idChanged) {
                        // ID从临时变为服务器ID，强制更新
                        return false
                    }

                    // 检查发送状态变化（这个对于临时文件特别重要）
                    if (oldItem.msg.un_sent != newItem.msg.un_sent) return false
                    // These field checks return early before the full equality below, which would
                    // also catch them.
                    if (oldItem.msg.send_failed != newItem.msg.send_failed) return false

                    // 检查其他可能变化的字段
                    if (oldItem.msg.is_read != newItem.msg.is_read) return false
                    if (oldItem.msg.is_evacuate != newItem.msg.is_evacuate) return false
                    if (oldItem.msg.downloading != newItem.msg.downloading) return false

                    // 最后检查整体内容（这会捕获其他所有字段的变化）
                    oldItem.msg == newItem.msg
                }
                oldItem is ChatItem.TimeItem && newItem is ChatItem.TimeItem -> {
                    // Same rule as areItemsTheSame, so a matched separator never rebinds.
                    oldItem.timestamp == newItem.timestamp
                }
                else -> oldItem == newItem
            }
        }
    }

    class TimeViewHolder(private val binding: ItemMessageTimeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(timestamp: Long) {
            // The separator text comes from ChatTimeUtils.formatMessageTime applied to the epoch
            // milliseconds stored in TimeItem.
            binding.tvTime.text = ChatTimeUtils.formatMessageTime(timestamp)
        }
    }
}
