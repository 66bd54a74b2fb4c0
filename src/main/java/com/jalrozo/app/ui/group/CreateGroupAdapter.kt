package com.jalrozo.app.ui.group

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.data.FriendItem
import com.jalrozo.app.databinding.ItemXzMuteListBinding
import com.jalrozo.app.util.AvatarUtils

class CreateGroupAdapter(
    private val onSelectionChanged: () -> Unit = {}
) : ListAdapter<FriendItem, CreateGroupAdapter.FriendViewHolder>(FriendDiffCallback()) {
    
    // Blocks a second selection change while a diff is still running, so each new list is built
    // from the finished currentList, not a stale one.
    private var isSubmittingList = false

    // Set the list of all friends (submit new list directly)
    fun setFriendList(friends: List<FriendItem>) {
        // Copy each item into a new instance
        val newList = friends.map { it.copy() }
        submitList(newList) {
            isSubmittingList = false
        }
    }
    
    // Get the currently selected friend list
    fun getSelectedFriends(): List<FriendItem> {
        return currentList.filter { it.isSelected }
    }
    
    // Select all
    fun selectAll() {
        if (isSubmittingList) return
        isSubmittingList = true
        
        val currentList = currentList
        val newList = currentList.map { 
            // Create a new instance, copy all fields from the original object, only modify isSelected
            it.copy(isSelected = true)
        }
        // onSelectionChanged runs only after the diff is committed, so getSelectedCount and
        // isAllSelected read the new list.
        submitList(newList) {
            isSubmittingList = false
            onSelectionChanged()
        }
    }

    // Deselect all
    fun unselectAll() {
        if (isSubmittingList) return
        isSubmittingList = true
        
        val currentList = currentList
        val newList = currentList.map { 
            // Create a new instance, copy all fields from the original object, only modify isSelected
            it.copy(isSelected = false)
        }
        submitList(newList) {
            isSubmittingList = false
            onSelectionChanged()
        }
    }

    // Check if all are selected
    fun isAllSelected(): Boolean {
        // An empty list counts as not all selected.
        return currentList.isNotEmpty() && currentList.all { it.isSelected }
    }

    // Get the number of selected friends
    fun getSelectedCount(): Int {
        return currentList.count { it.isSelected }
    }

    // Toggle the selection status of the specified position
    private fun toggleSelection(position: Int) {
        // Taps that land while a submit is pending are dropped rather than queued.
        if (isSubmittingList) return
        // Guards against a holder position that no longer fits the list.
        if (position < 0 || position >= itemCount) return
        
        // item is never used; the toggle reads friendItem from currentList.
        val item = getItem(position)
        isSubmittingList = true
        
        val currentList = currentList
        val newList = currentList.mapIndexed { index, friendItem ->
            if (index == position) {
                // At the selected position, create a new instance, toggle isSelected status, and copy other fields
                friendItem.copy(isSelected = !friendItem.isSelected)
            } else {
                // Other positions also get new instances
                friendItem.copy()
            }
        }
        submitList(newList) {
            isSubmittingList = false
            onSelectionChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val binding = ItemXzMuteListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FriendViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        // Skips a binding position past the end of the current list.
        if (position >= itemCount) return
        holder.bind(getItem(position))
    }
    
    override fun onBindViewHolder(holder: FriendViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // An empty payload list makes the base class fall through to the full two-argument
            // bind.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Non-empty payloads come from getChangePayload, so here only the selection flag
            // differs.
            holder.bindPartial(getItem(position), payloads)
        }
    }

    // ViewHolder Class
    inner class FriendViewHolder(private val binding: ItemXzMuteListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        
        /**
         * Remembers which friend this holder last loaded an avatar for, so rebinding the same
         * friend skips the image reload; a recycled holder showing a different friend still
         * reloads.
         */
        private var currentFriendId: String? = null

        init {
            binding.root.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    toggleSelection(position)
                }
            }
        }

        fun bind(friend: FriendItem) {
            // Set selection status
            binding.ivSelect.isSelected = friend.isSelected

            // Show the display name
            binding.tvName.text = friend.getDisplayName()
            
            // Only reload the avatar when the friend ID changes
            if (currentFriendId != friend.friend_user_id) {
                currentFriendId = friend.friend_user_id
                AvatarUtils.loadAvatarMedium(
                    imageView = binding.ivAvatar,
                    avatarPath = friend.avatar,
                    defaultResId = R.drawable.icon_default_tx
                )
            }
        }
        
        fun bindPartial(friend: FriendItem, payloads: List<Any>) {
            // Update only the selection status, the name and avatar remain unchanged
            binding.ivSelect.isSelected = friend.isSelected
        }
    }
    
    // DiffUtil Callback class
    private class FriendDiffCallback : DiffUtil.ItemCallback<FriendItem>() {
        override fun areItemsTheSame(oldItem: FriendItem, newItem: FriendItem): Boolean {
            return oldItem.friend_user_id == newItem.friend_user_id
        }
        
        override fun areContentsTheSame(oldItem: FriendItem, newItem: FriendItem): Boolean {
            return oldItem.getDisplayName() == newItem.getDisplayName() &&
                    oldItem.avatar == newItem.avatar &&
                    oldItem.isSelected == newItem.isSelected
        }
        
        /**
         * A payload is returned only when name and avatar are unchanged and selection flipped; any
         * other content change returns null and triggers a full rebind.
         */
        override fun getChangePayload(oldItem: FriendItem, newItem: FriendItem): Any? {
            // If only the selection status changes, return a payload
            return if (oldItem.getDisplayName() == newItem.getDisplayName() &&
                oldItem.avatar == newItem.avatar &&
                oldItem.isSelected != newItem.isSelected) {
                "SELECTION_CHANGED"
            } else {
                // With a null payload the row gets a full bind, where the avatar reload is still
                // skipped if the friend id is unchanged.
                null
            }
        }
    }
}
