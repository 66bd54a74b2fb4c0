/*
 * Shows a friend list with a selectable checkmark on each row, so the user can toggle one row or
 * all rows. Selection is never changed in place: each change builds a new list of copied items and
 * hands it to submitList. The DiffUtil callback matches rows by friend_user_id and sends a payload
 * when only isSelected changed, so just the checkmark is rebound. isSubmittingList is set before
 * each submission and cleared in its commit callback, so selection requests are ignored until the
 * pending diff lands. onSelectionChanged fires only after a selection change is committed.
 */
package com.jalrozo.app.ui.chatPageSet.group.addFriendGroup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.data.FriendItem
import com.jalrozo.app.databinding.ItemXzMuteListBinding
import com.jalrozo.app.util.AvatarUtils

class InviteGroupMemberAdapter(
    private val onSelectionChanged: () -> Unit = {} // 选中状态变化回调
) : ListAdapter<FriendItem, InviteGroupMemberAdapter.FriendViewHolder>(FriendDiffCallback()) {

    // True while a submitted list is still being diffed. Toggles and select-all calls made in that
    // window are dropped, not queued.
    private var isSubmittingList = false

    fun setFriendList(friends: List<FriendItem>) {
        // 复制对象确保不共享引用
        isSubmittingList = true
        // setFriendList also raises the flag, but it does not call onSelectionChanged once the
        // list is committed.
        submitList(friends.map { it.copy() }) {
            isSubmittingList = false
        }
    }

    fun getSelectedFriends(): List<FriendItem> = currentList.filter { it.isSelected }

    // 全选
    fun selectAll() {
        // Read before setting the flag, so rapid repeated taps cannot start overlapping
        // submissions built from a stale currentList.
        if (isSubmittingList) return
        isSubmittingList = true

        val newList = currentList.map { it.copy(isSelected = true) }
        submitList(newList) {
            isSubmittingList = false
            onSelectionChanged()
        }
    }

    // 取消全选
    fun unselectAll() {
        if (isSubmittingList) return
        isSubmittingList = true

        val newList = currentList.map { it.copy(isSelected = false) }
        submitList(newList) {
            isSubmittingList = false
            onSelectionChanged()
        }
    }

    /**
     * 空列表视为未全选
     */
    fun isAllSelected(): Boolean {
        // Example: with three rows and two selected, this returns false and getSelectedCount
        // returns 2.
        return currentList.isNotEmpty()&&currentList.all { it.isSelected }
    }

    // 获取选中数量
    fun getSelectedCount(): Int {
        return currentList.count { it.isSelected }
    }

    private fun toggleSelection(position: Int) {
        if (isSubmittingList) return
        // 概要注释：确保position有效
        if (position < 0 || position >= itemCount) return
        val friend = getItem(position)
        // 概要注释：复制整个列表并切换该项的选中状态，不修改旧列表中的对象
        isSubmittingList = true
        // Untouched rows are copied too, so the new list shares no objects with the list DiffUtil
        // is comparing against.
        val newList = currentList.mapIndexed { index, item ->
            if (index == position) item.copy(isSelected = !item.isSelected) else item.copy()
        }
        submitList(newList) {
            isSubmittingList = false
            onSelectionChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val binding = ItemXzMuteListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FriendViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        // 概要注释：添加位置校验，避免越界访问
        if (position < itemCount) {
            holder.bind(getItem(position))
        }
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With no payload, the base class falls through to the two-argument onBindViewHolder
            // for a full bind.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val friend = getItem(position)
            holder.bindPartial(friend, payloads)
        }
    }

    // 使用自定义 DiffUtil（支持 payload）
    private class FriendDiffCallback : DiffUtil.ItemCallback<FriendItem>() {
        override fun areItemsTheSame(oldItem: FriendItem, newItem: FriendItem): Boolean {
            // Identity is the friend id, so a selection change updates the existing row instead of
            // replacing it.
            return oldItem.friend_user_id == newItem.friend_user_id
        }

        override fun areContentsTheSame(oldItem: FriendItem, newItem: FriendItem): Boolean {
            return oldItem.getDisplayName() == newItem.getDisplayName() &&
                    oldItem.avatar == newItem.avatar &&
                    oldItem.isSelected == newItem.isSelected
        }

        override fun getChangePayload(oldItem: FriendItem, newItem: FriendItem): Any? {
            // Returns a payload only when the name and avatar are unchanged and the selection
            // flipped. Otherwise it returns null, which forces a full rebind.
            return if (oldItem.getDisplayName() == newItem.getDisplayName() &&
                oldItem.avatar == newItem.avatar &&
                oldItem.isSelected != newItem.isSelected) {
                "SELECTION_CHANGED"
            } else {
                null
            }
        }
    }

    inner class FriendViewHolder(
        private val binding: ItemXzMuteListBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Remembers which friend's avatar this recycled holder last loaded, so a rebind for the
         * same friend does not load it again.
         */
        private var currentFriendId: String? = null

        init {
            binding.root.setOnClickListener {
                // Reads the position at click time, because the row may have moved since it was
                // bound.
                val pos = bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION)
                    toggleSelection(pos)
            }
        }

        fun bind(friend: FriendItem) {
            binding.ivSelect.isSelected = friend.isSelected
            binding.tvName.text = friend.getDisplayName()

            // 头像只在好友变化时加载
            if (currentFriendId != friend.friend_user_id) {
                currentFriendId = friend.friend_user_id
                AvatarUtils.loadAvatarSquare(
                    binding.ivAvatar,
                    friend.avatar,
                    R.drawable.icon_default_tx
                )
            }
        }

        fun bindPartial(friend: FriendItem, payloads: List<Any>) {
            // Only the checkmark is updated. The payload contents are not examined.
            binding.ivSelect.isSelected = friend.isSelected
        }
    }
}
