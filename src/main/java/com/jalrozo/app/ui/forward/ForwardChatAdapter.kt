/*
 * Shows a list of chats to pick from when forwarding, each with a name, an optional selection mark
 * and an avatar. Rows arrive through ListAdapter diffing. When only the check state or its
 * visibility changed, the diff callback returns a payload, so the three-argument bind updates just
 * the selection icon. A full bind reloads the avatar only when the holder's remembered item id
 * changes. Clicks pass the item and its current position to the constructor callback.
 */
package com.jalrozo.app.ui.forward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.databinding.ItemForwardChatBinding
import com.jalrozo.app.util.AvatarUtils
import com.jalrozo.app.util.GroupAvatarLoader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 转发聊天选择适配器
 */
class ForwardChatAdapter(
    private val onItemClick: (ChatItem, Int) -> Unit
) : ListAdapter<ChatItem, ForwardChatAdapter.ViewHolder>(ForwardChatDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemForwardChatBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Each holder gets its own GroupAvatarLoader, built from the application context rather
        // than from the parent view's context.
        val loader = GroupAvatarLoader(parent.context.applicationContext)
        return ViewHolder(binding, loader)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Skips the bind when the position is at or past the current list size, so getItem is not
        // called out of range.
        if (position >= itemCount) return
        holder.bind(getItem(position), position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, super falls through to the two-argument bind for a full rebind. Any
        // payload goes to bindPartial; the diff callback only ever produces "CHECK_CHANGED".
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.bindPartial(getItem(position), payloads)
        }
    }

    inner class ViewHolder(
        private val binding: ItemForwardChatBinding,
        private val loader: GroupAvatarLoader
    ) : RecyclerView.ViewHolder(binding.root) {

        private var currentAvatarUrl: String? = null
        /**
         * Id of the item whose avatar was last set up. bind compares it to skip reloading, and the
         * group bitmap callback compares it to drop late results.
         */
        private var currentItemId: String? = null

        init {
            binding.clContent.setOnClickListener {
                // The position is read at click time, not captured at bind, so the callback gets
                // the row's position in the current list. NO_POSITION and out-of-range values are
                // ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION && position < itemCount) {
                    onItemClick(getItem(position), position)
                }
            }
        }

        fun bind(item: ChatItem, position: Int) {
            binding.tvName.text = item.name

            // 选择状态
            binding.ivSelect.visibility = if (item.isShowCheckView) View.VISIBLE else View.GONE
            binding.ivSelect.isSelected = item.isCheck
            
            // 仅当 item 改变时才重新加载头像
            if (currentItemId != item.id) {
                currentItemId = item.id
                setupAvatar(item)
            }
        }

        /**
         * The payload contents are ignored. Name and avatar stay as the last full bind left them.
         */
        fun bindPartial(item: ChatItem, payloads: List<Any>) {
            binding.ivSelect.visibility = if (item.isShowCheckView) View.VISIBLE else View.GONE
            binding.ivSelect.isSelected = item.isCheck
        }
        
        private fun setupAvatar(item: ChatItem) {
            when (item.chatType) {
                ChatType.GROUP -> {
                    binding.ivAvatar.visibility = View.GONE
                    binding.gavGroupAvatar.visibility = View.VISIBLE

                    // 使用协程构建拼接头像
                    GlobalScope.launch {
                        // The bitmap callback posts to the view and sets the image only if the
                        // holder still shows this item's id. This prevents a slow build from
                        // painting over a recycled row. Failures are ignored, leaving the group
                        // view's previous image in place.
                        loader.buildGroupAvatarAsync(
                            item.group_id, 200,
                            false,
                            { bmp ->
                                binding.gavGroupAvatar.post {
                                    if (currentItemId == item.id) {
                                        binding.gavGroupAvatar.setImageBitmap(bmp)
                                    }
                                }
                            },
                            { _ -> }
                        )
                    }
                }
                ChatType.PRIVATE -> {
                    binding.ivAvatar.visibility = View.VISIBLE
                    binding.gavGroupAvatar.visibility = View.GONE
                    
                    // 获取私聊头像
                    val avatarUrl = when {
                        !item.avatar.isNullOrEmpty() -> item.avatar
                        // The message avatar is used when the chat has none; if neither is set,
                        // an empty string is passed and the default
                        // drawable is shown.
                        item.msg != null && !item.msg!!.avatar.isNullOrEmpty() -> item.msg!!.avatar
                        else -> ""
                    }
                    AvatarUtils.loadAvatarMedium(binding.ivAvatar, avatarUrl, R.drawable.icon_default_tx)
                }
                else -> {
                    binding.ivAvatar.visibility = View.VISIBLE
                    binding.gavGroupAvatar.visibility = View.GONE
                    
                    // 默认处理
                    val avatarUrl = item.avatar.takeIf { !it.isNullOrEmpty() } ?: UserConfig.user?.avatar ?: ""
                    AvatarUtils.loadAvatarMedium(binding.ivAvatar, avatarUrl, R.drawable.icon_default_tx)
                }
            }
        }
    }

    /**
     * DiffUtil 回调
     */
    private class ForwardChatDiffCallback : DiffUtil.ItemCallback<ChatItem>() {
        override fun areItemsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean {
            // Only name, avatar and the two check flags count as content. A change only in fields
            // such as chatType or msg causes no rebind.
            return oldItem.name == newItem.name &&
                    oldItem.avatar == newItem.avatar &&
                    oldItem.isCheck == newItem.isCheck &&
                    oldItem.isShowCheckView == newItem.isShowCheckView
        }

        override fun getChangePayload(oldItem: ChatItem, newItem: ChatItem): Any? {
            // Example: same name and avatar with isCheck going from false to true gives
            // "CHECK_CHANGED", which leads to a partial bind. A changed name gives null and a full
            // bind.
            return if (oldItem.name == newItem.name &&
                oldItem.avatar == newItem.avatar &&
                (oldItem.isCheck != newItem.isCheck || oldItem.isShowCheckView != newItem.isShowCheckView)
            ) {
                "CHECK_CHANGED"
            } else null
        }
    }
}
