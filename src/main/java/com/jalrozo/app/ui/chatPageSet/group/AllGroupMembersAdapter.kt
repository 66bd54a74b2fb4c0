/*
 * Displays group members as avatar-and-name rows, fed through submitList and diffed by
 * DiffCallback. Each ViewHolder sets its click listener once when it is created. It looks up the
 * member from its current adapter position at tap time, so rebinding never adds a second listener.
 * A tap opens FriendCardActivity with the member's id as user_id.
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
import com.jalrozo.app.databinding.ItemAllGroupMemberBinding
import com.jalrozo.app.ui.chatPageSet.privately.FriendCardActivity
import com.jalrozo.app.util.AvatarUtils

/**
 * Rows of the full member list; a tap opens the member's card, as in the settings grid.
 */
class AllGroupMembersAdapter : ListAdapter<GroupMember, AllGroupMembersAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemAllGroupMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(
        private val binding: ItemAllGroupMemberBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position is read at tap time. NO_POSITION means the row is no longer or not
                // yet bound to an item, and the tap is dropped.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val context = binding.root.context
                    val intent = Intent(context, FriendCardActivity::class.java)
                    intent.putExtra("user_id", getItem(position).id)
                    context.startActivity(intent)
                }
            }
        }

        fun bind(member: GroupMember) {
            AvatarUtils.loadAvatarSquare(binding.ivAvatar, member.avatarUrl, R.drawable.avatar_placeholder)
            binding.tvName.text = member.name
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<GroupMember>() {
        override fun areItemsTheSame(oldItem: GroupMember, newItem: GroupMember): Boolean {
            // Rows are matched by id. For matched rows, GroupMember's equals then decides whether
            // the row is rebound.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: GroupMember, newItem: GroupMember): Boolean {
            return oldItem == newItem
        }
    }
}
