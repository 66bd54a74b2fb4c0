/*
 * Renders groups in a RecyclerView, diffing updates by group id and by equality. Each row shows
 * the name, member count, last message and a short time, and each bind starts an asynchronous
 * avatar build. The id tag set before the build lets the callback drop a bitmap meant for a row
 * that has since been rebound. Taps resolve the adapter position at click time and pass that group
 * to onClick.
 */
package com.jalrozo.app.ui.group

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.data.Group
import com.jalrozo.app.databinding.ItemGroupBinding
import com.jalrozo.app.util.GroupAvatarLoader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 群聊列表适配器：群头像、名称、人数、最后一条消息和时间，点击交给 onClick。
 */
class GroupAdapter(
    private val onClick: (Group) -> Unit
) : ListAdapter<Group, GroupAdapter.GroupViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = ItemGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Each holder gets its own loader, built from the application context rather than the
        // parent's context.
        return GroupViewHolder(binding, GroupAvatarLoader(parent.context.applicationContext))
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class GroupViewHolder(
        private val binding: ItemGroupBinding,
        private val avatarLoader: GroupAvatarLoader
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position is read at click time; NO_POSITION during a removal or layout pass
                // skips the click.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onClick(getItem(position))
                }
            }
        }

        fun bind(group: Group) {
            binding.tvGroupName.text = group.displayName
            // A count of 12, for example, shows as 12人.
            binding.tvMemberCount.text = "${group.memberCount}人"
            binding.tvLastMsg.text = group.lastMessage ?: ""
            // A group with no last-message time shows an empty time.
            binding.tvTime.text = group.lastMessageTime?.let { formatTime(it) } ?: ""

            // The row is tagged with its group, so an avatar built for a recycled row's former
            // group is not shown.
            binding.gavGroupAvatar.tag = group.id
            // The placeholder replaces any bitmap left from the row's former group at once and
            // stays until the new avatar arrives.
            binding.gavGroupAvatar.setImageResource(R.drawable.icon_group_avatar_bg)
            GlobalScope.launch {
                avatarLoader.buildGroupAvatarAsync(
                    group.id,
                    200,
                    false,
                    { bitmap ->
                        if (binding.gavGroupAvatar.tag == group.id) {
                            binding.gavGroupAvatar.setImageBitmap(bitmap)
                        }
                    },
                    {}
                )
            }
        }

        private fun formatTime(time: Long): String {
            val now = Calendar.getInstance()
            val then = Calendar.getInstance().apply { timeInMillis = time }
            // Same day means the same year and the same day of year in the default time zone. A
            // message from today shows as HH:mm; any earlier day, including yesterday late at
            // night, shows as MM-dd.
            val sameDay = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
                now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
            val pattern = if (sameDay) "HH:mm" else "MM-dd"
            return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<Group>() {
        override fun areItemsTheSame(oldItem: Group, newItem: Group): Boolean {
            // Rows are matched by id, so a renamed group updates in place instead of being removed
            // and inserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Group, newItem: Group): Boolean {
            // Contents are compared with Group equality, so any changed field rebinds the row.
            return oldItem == newItem
        }
    }
}
