/*
 * Lists a group's members in a RecyclerView, where some entries are add or remove buttons flagged
 * on GroupMember rather than people. Submitted lists are diffed by id and by equality, and each
 * reused row shows either a button icon or an avatar with a name. Taps on button entries go to the
 * listener set through setOnMemberClickListener, and taps on members open FriendCardActivity.
 */
package com.jalrozo.app.ui.chatPageSet.group

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.data.GroupMember
import com.jalrozo.app.databinding.ItemGroupMemberBinding
import com.jalrozo.app.ui.chatPageSet.privately.FriendCardActivity

class GroupMemberAdapter : ListAdapter<GroupMember, GroupMemberAdapter.ViewHolder>(DiffCallback()) {

    companion object {
        const val TYPE_MEMBER = 0
        const val TYPE_ADD = 1
        const val TYPE_REMOVE = 2
    }

    /**
     * Stays null until set, so taps on button entries do nothing before that.
     */
    private var onMemberClickListener: ((GroupMember) -> Unit)? = null

    fun setOnMemberClickListener(listener: (GroupMember) -> Unit) {
        onMemberClickListener = listener
    }

    /**
     * An item with both flags counts as TYPE_ADD, because isAddButton is checked first.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item.isAddButton -> TYPE_ADD
            item.isRemoveButton -> TYPE_REMOVE
            else -> TYPE_MEMBER
        }
    }

    /**
     * The view type is ignored: every row inflates the same layout, and bind changes what it
     * shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemGroupMemberBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(
        private val binding: ItemGroupMemberBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // This can be NO_POSITION while a row is being removed, so such taps are dropped
                // instead of reading item -1.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // The item is read at tap time, so the current list is used even after diffs
                    // move rows.
                    val member = getItem(position)
                    // 对于加号和减号按钮的点击事件，统一由外部处理
                    if (member.isAddButton || member.isRemoveButton) {
                        onMemberClickListener?.invoke(member)
                    } else {
                        // 正常成员的默认行为：打开好友名片页
                        val context = binding.root.context
                        val intent = Intent(context, FriendCardActivity::class.java)
                        // The receiving screen must read the same "user_id" key.
                        intent.putExtra("user_id", member.id)
                        context.startActivity(intent)
                    }
                }
            }
        }

        fun bind(member: GroupMember) {
            when {
                member.isAddButton -> {
                    binding.ivAvatar.setImageResource(R.drawable.icon_ql_add)
                    // Holders are reused, so the name is cleared or it would keep a previous
                    // member's name.
                    binding.tvName.text = ""
                }
                member.isRemoveButton -> {
                    binding.ivAvatar.setImageResource(R.drawable.icon_ql_remove)
                    binding.tvName.text = ""
                }
                else -> {
                    // 使用 AvatarUtils 加载正方形头像
                    com.jalrozo.app.util.AvatarUtils.loadAvatarSquare(binding.ivAvatar, member.avatarUrl, R.drawable.avatar_placeholder)
                    binding.tvName.text = member.name
                }
            }
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<GroupMember>() {
        override fun areItemsTheSame(oldItem: GroupMember, newItem: GroupMember): Boolean {
            // Entries with equal ids count as one row, so button entries need ids that differ from
            // every member's.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: GroupMember, newItem: GroupMember): Boolean {
            return oldItem == newItem
        }
    }
}
