/*
 * Turns a flat friend list into a RecyclerView list of letter headers, each followed by its friend
 * rows, with pinned friends first. submitFriends sorts and groups the input, then hands the mixed
 * list to ListAdapter, whose DiffCallback matches headers by letter and friends by friend_user_id.
 * getItemViewType maps each item kind to a view type, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder casts back using that same mapping, so the three must stay in step.
 * Clicks on friend rows go to onFriendClick.
 */
package com.jalrozo.app.ui.friend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.data.FriendItem
import com.jalrozo.app.databinding.ItemFriendBinding
import com.jalrozo.app.databinding.ItemFriendSectionBinding
import com.jalrozo.app.util.AvatarUtils

class FriendAdapter(
    private val onFriendClick: (FriendItem) -> Unit
) : ListAdapter<FriendUIItem, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * View type ids; onCreateViewHolder throws for any value other than these two.
     */
    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_FRIEND = 2
    }

    /**
     * 提交数据，自动按首字母分组
     */
    fun submitFriends(friends: List<FriendItem>) {
        val grouped = mutableListOf<FriendUIItem>()
        // Pinned friends sort first because false orders before true, and ties order by char.
        // Example: pinned B, D and unpinned A, B sort to B*, D*, A, B. groupBy then yields the
        // groups B (B*, B), D and A, since each letter keeps the place where it first appears.
        val sortedFriends = friends.sortedWith(
            compareBy<FriendItem> { !it.isTop() }
                .thenBy { it.char }
        )

        // 同一字母的好友合并到同一分组下（按首次出现顺序）
        sortedFriends.groupBy { it.char }.forEach { (letter, items) ->
            grouped.add(FriendUIItem.Header(letter))
            grouped.addAll(items.map { FriendUIItem.Friend(it) })
        }

        // ListAdapter diffs this list against the current one and updates only the rows that
        // changed.
        submitList(grouped)
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is FriendUIItem.Header -> TYPE_HEADER
            is FriendUIItem.Friend -> TYPE_FRIEND
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val binding = ItemFriendSectionBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                HeaderViewHolder(binding)
            }
            TYPE_FRIEND -> {
                val binding = ItemFriendBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                FriendViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts hold only while getItemViewType gives each item kind its own view type.
        when (val item = getItem(position)) {
            is FriendUIItem.Header -> (holder as HeaderViewHolder).bind(item.letter)
            is FriendUIItem.Friend -> (holder as FriendViewHolder).bind(item.friend)
        }
    }

    inner class FriendViewHolder(private val binding: ItemFriendBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(friend: FriendItem) {
            binding.tvName.text = if (friend.isTop()) {
                "[置顶] ${friend.getDisplayName()}"
            } else {
                friend.getDisplayName()
            }

            AvatarUtils.loadAvatarSmall(
                binding.ivAvatar,
                friend.avatar,
                R.drawable.icon_default_tx
            )
            
            // 根据在线状态设置提示灯颜色（绿色=在线，灰色=离线）
            setupOnlineStatus(friend.isOnline())

            // 始终显示分割线（所有列表项都显示分割线）
            binding.divider.visibility = View.VISIBLE

            // The listener is set on every bind because holders are recycled, and the lambda
            // captures this row's friend.
            binding.root.setOnClickListener {
                onFriendClick(friend)
            }
        }
        
        /**
         * 设置在线状态提示灯颜色
         * @param isOnline true=在线（显示绿色），false=离线（显示灰色）
         */
        private fun setupOnlineStatus(isOnline: Boolean) {
            val indicator = binding.vOnlineStatus
            
            // 根据在线状态选择颜色
            val circleBgRes = if (isOnline) R.color.online_green else R.color.offline_gray
            
            // mutate gives this row its own drawable state, so tinting one indicator does not
            // recolor other views that share the same resource.
            val drawable = ContextCompat.getDrawable(indicator.context, R.drawable.shape_online_status_circle)?.mutate()
            drawable?.setTint(ContextCompat.getColor(indicator.context, circleBgRes))
            indicator.background = drawable
        }
    }

    inner class HeaderViewHolder(private val binding: ItemFriendSectionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(letter: String) {
            binding.tvSectionTitle.text = letter
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<FriendUIItem>() {
        override fun areItemsTheSame(oldItem: FriendUIItem, newItem: FriendUIItem): Boolean {
            return when {
                // A Header never matches a Friend, so a change of kind at a position is treated as
                // a removal plus an insertion.
                oldItem is FriendUIItem.Header && newItem is FriendUIItem.Header -> 
                    oldItem.letter == newItem.letter
                oldItem is FriendUIItem.Friend && newItem is FriendUIItem.Friend -> 
                    oldItem.friend.friend_user_id == newItem.friend.friend_user_id
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: FriendUIItem, newItem: FriendUIItem): Boolean {
            // Equality of the whole wrapper decides whether a matched row needs rebinding.
            return oldItem == newItem
        }
    }
}
