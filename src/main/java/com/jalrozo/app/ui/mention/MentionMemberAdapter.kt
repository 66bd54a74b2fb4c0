/*
 * Shows chat members, plus an optional "all members" row, in a RecyclerView for picking whom to
 * mention. Lists go through submitList, and DiffUtil compares rows by user_id and isAllMembers.
 * When only the selection changes, the diff yields a payload, so rows rebind just the check mark.
 * In multi-select mode a tap builds a toggled copy of the current list and submits it.
 * isSubmittingList ignores further taps until that submit commits, and onSelectionChanged is
 * called after the commit. In single mode a tap goes straight to onMemberClick.
 */
package com.jalrozo.app.ui.mention

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.databinding.ItemMentionMemberBinding
import com.jalrozo.app.util.AvatarUtils

class MentionMemberAdapter(
    private val onMemberClick: (MemberItem) -> Unit,
    private val onSelectionChanged: () -> Unit = {}
) : ListAdapter<MentionMemberAdapter.MemberItem, MentionMemberAdapter.MemberViewHolder>(MemberDiffCallback()) {
    
    // Read on each bind and tap, so changing it affects rows only when they are rebound or clicked
    // next.
    var enableMultipleSelection: Boolean = false
    
    // Set by toggleSelection and cleared when a submitted list commits.
    private var isSubmittingList = false
    
    companion object {
        private const val PAYLOAD_SELECTION_CHANGED = "SELECTION_CHANGED"
    }
    
    data class MemberItem(
        val user_id: String, // 注意：这里字段名是user_id而非userId
        val avatar: String,
        val nickname: String,
        val remark: String,
        val isSelected: Boolean = false,
        val isAllMembers: Boolean = false // 标识是否为"所有人"选项
    ) {
        /**
         * 获取显示名称（优先使用备注，没有备注使用昵称）
         */
        fun getDisplayName(): String {
            // An empty remark falls back to the nickname: remark "" with nickname "Tom" gives
            // "Tom".
            return if (remark.isNotEmpty()) remark else nickname
        }

        /**
         * The JvmName rename keeps this getter from clashing with getDisplayName() on the JVM,
         * since both would have the same signature.
         */
        val displayName: String @JvmName("displayNameProp") get() = getDisplayName()
    }
    
    /**
     * 更新成员列表
     */
    fun setMemberList(list: List<MemberItem>) {
        // 创建新列表以确保对象不同
        val newList = list.map { it.copy() }
        // The commit callback also clears the toggle guard, so taps work again after a new list is
        // loaded.
        submitList(newList) { isSubmittingList = false }
    }
    
    fun getSelectedMembers(): List<MemberItem> {
        // Reads the last committed list, so a toggle still being diffed is not yet included.
        return currentList.filter { it.isSelected }
    }
    
    private class MemberDiffCallback : DiffUtil.ItemCallback<MemberItem>() {
        override fun areItemsTheSame(oldItem: MemberItem, newItem: MemberItem): Boolean {
            // An "all members" row and a user row with the same id count as different items.
            return oldItem.user_id == newItem.user_id && 
                   oldItem.isAllMembers == newItem.isAllMembers
        }
        
        override fun areContentsTheSame(oldItem: MemberItem, newItem: MemberItem): Boolean {
            // Remark and nickname are compared through the display name. A nickname change hidden
            // behind a remark is therefore not a content change.
            return oldItem.getDisplayName() == newItem.getDisplayName() &&
                   oldItem.avatar == newItem.avatar &&
                   oldItem.isSelected == newItem.isSelected &&
                   oldItem.isAllMembers == newItem.isAllMembers
        }
        
        override fun getChangePayload(oldItem: MemberItem, newItem: MemberItem): Any? {
            // Returns the payload only when the selection is the sole difference. A null result
            // makes RecyclerView do a full rebind.
            if (oldItem.getDisplayName() == newItem.getDisplayName() &&
                oldItem.avatar == newItem.avatar &&
                oldItem.isAllMembers == newItem.isAllMembers &&
                oldItem.isSelected != newItem.isSelected) {
                return PAYLOAD_SELECTION_CHANGED
            }
            return null
        }
    }
    
    private fun toggleSelection(position: Int) {
        if (isSubmittingList) return
        if (position < 0 || position >= itemCount) return
        
        val clickedItem = getItem(position)
        // Set before submitting, so repeat taps during the async diff are dropped.
        isSubmittingList = true
        
        val newList = if (!enableMultipleSelection) {
            // 单选模式：清除其他选中状态，设置当前项的状态
            currentList.mapIndexed { index, member ->
                member.copy(isSelected = index == position && !member.isSelected)
            }
        } else {
            // 多选模式：只修改当前项的选中状态
            currentList.mapIndexed { index, member ->
                if (index == position) {
                    // 当前项：切换选中状态
                    member.copy(isSelected = !member.isSelected)
                } else {
                    // 其他项：保持原样
                    member.copy()
                }
            }
        }
        
        // 使用payload提交列表，只更新选中状态
        submitList(newList) {
            // 列表更新完成后重置标志和通知外部
            isSubmittingList = false
            // Runs after the commit, so getSelectedMembers called from the callback sees the new
            // selection.
            onSelectionChanged()
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val binding = ItemMentionMemberBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MemberViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        // Guards against a stale position past the current list size.
        if (position < itemCount) {
            val member = getItem(position)
            holder.bind(member)
        }
    }
    
    override fun onBindViewHolder(holder: MemberViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, super calls the two-argument onBindViewHolder, which does a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // 当有payload时，只更新部分内容
            val member = getItem(position)
            holder.bindPartial(member, payloads)
        }
    }
    
    inner class MemberViewHolder(private val binding: ItemMentionMemberBinding) : 
        RecyclerView.ViewHolder(binding.root) {
        
        /**
         * Remembers whose avatar is shown, so rebinding the same user skips reloading the image.
         */
        private var currentUserId: String? = null
        
        init {
            binding.root.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // Multi-select toggles the row in place. Single mode hands the clicked member
                    // to the caller instead.
                    if (enableMultipleSelection) {
                        // 多选模式：处理选中状态
                        toggleSelection(position)
                    } else {
                        // 单选模式：触发回调
                        val member = getItem(position)
                        onMemberClick(member)
                    }
                }
            }
        }
        
        fun bind(member: MemberItem) {
            // 更新选择框显示
            binding.ivSelect.visibility = if (enableMultipleSelection) View.VISIBLE else View.GONE
            binding.ivSelect.isSelected = member.isSelected
            
            // 设置用户名（优先使用备注）
            val displayName = if (member.isAllMembers) "所有人" else member.getDisplayName()
            binding.tvName.text = displayName
            
            // 只有在用户变化时才更新头像
            if (currentUserId != member.user_id) {
                currentUserId = member.user_id
                
                // 设置@所有人图标或者用户头像
                if (member.isAllMembers) {
                    binding.ivAvatar.setImageResource(R.drawable.icon_all_members)
                } else {
                    // "/a.png" becomes the current domain plus "/a.png", and a value starting with
                    // "http" is used as is. An empty avatar passes "" with the default avatar
                    // drawable.
                    val fullAvatarUrl = if (member.avatar.isNotEmpty()) {
                        if (member.avatar.startsWith("http")) {
                            member.avatar
                        } else {
                            "${AppConfig.getCurrentDomain()}${member.avatar}"
                        }
                    } else {
                        ""
                    }
                    AvatarUtils.loadAvatarSmall(
                        binding.ivAvatar,
                        fullAvatarUrl,
                        R.drawable.icon_default_tx
                    )
                }
            }
        }
        
        /**
         * The payload contents are not inspected. The selection payload is the only one
         * getChangePayload returns, so only the check mark is refreshed.
         */
        fun bindPartial(member: MemberItem, payloads: List<Any>) {
            // 只更新选中状态
            binding.ivSelect.visibility = if (enableMultipleSelection) View.VISIBLE else View.GONE
            binding.ivSelect.isSelected = member.isSelected
        }
    }
}
