/*
 * Shows group bulletins in a RecyclerView through ListAdapter, which diffs each submitted list off
 * the main thread: items match by id and are rebound when equals reports a change. Each row shows
 * the publisher's avatar and display name, the creation time and the text.
 */
package com.jalrozo.app.ui.bulletin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.data.GroupBulletin
import com.jalrozo.app.databinding.ItemGroupBulletinBinding
import com.jalrozo.app.util.AvatarUtils

/**
 * 群公告列表适配器：发布人头像与名称、发布时间、公告内容。
 */
class GroupBulletinAdapter : ListAdapter<GroupBulletin, GroupBulletinAdapter.BulletinViewHolder>(DiffCallback()) {

    /**
     * The activity hands over the same list object each time it reloads, so a copy is submitted;
     * otherwise ListAdapter would ignore the repeated instance.
     */
    override fun submitList(list: List<GroupBulletin>?) {
        super.submitList(list?.toList())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BulletinViewHolder {
        // attachToParent is false because RecyclerView adds the row itself.
        val binding = ItemGroupBulletinBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BulletinViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BulletinViewHolder, position: Int) {
        // getItem reads from the list that ListAdapter last applied.
        holder.bind(getItem(position))
    }

    class BulletinViewHolder(
        private val binding: ItemGroupBulletinBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(bulletin: GroupBulletin) {
            AvatarUtils.loadAvatarSmall(binding.ivAvatar, bulletin.user.avatar, R.drawable.icon_default_tx)
            binding.tvPublisher.text = bulletin.user.getDisplayName()
            binding.tvTime.text = bulletin.create_time
            binding.tvContent.text = bulletin.content.text
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<GroupBulletin>() {
        override fun areItemsTheSame(oldItem: GroupBulletin, newItem: GroupBulletin): Boolean {
            // The same id means the same bulletin, so an edited one is updated in place instead of
            // being removed and inserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: GroupBulletin, newItem: GroupBulletin): Boolean {
            // Relies on GroupBulletin's equals; any difference rebinds the row.
            return oldItem == newItem
        }
    }
}
