/*
 * Shows search results as a list of titled groups, each of which inflates one child row per
 * SearchItem into its own container. Each GroupViewHolder rebuilds all of its child rows on every
 * bind. Group-chat rows start a coroutine that collects member avatars and posts them to the row's
 * group avatar view. The holder keeps these jobs, cancels them on rebind or when it leaves the
 * window, and replays the last bind when it is attached again.
 */
package com.jalrozo.app.ui.home.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.databinding.ItemSearchFriendOrGroupBinding
import com.jalrozo.app.databinding.ItemSearchFriendOrGroupItemBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.util.AvatarUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The click callback gets the exact SearchItem that backed the tapped child row.
 */
class SearchFriendOrGroupAdapter(
    private val onItemClick: (SearchItem) -> Unit
) : ListAdapter<SearchGroup, SearchFriendOrGroupAdapter.GroupViewHolder>(
    SearchGroupDiffCallback()
) {

    // 创建 ViewHolder，加载最外层大分类布局（item_search_friend_or_group.xml）
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        // The parent is passed only for layout params; RecyclerView adds the view itself, so
        // attaching here would add it twice.
        val binding = ItemSearchFriendOrGroupBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return GroupViewHolder(binding)
    }

    // 绑定分组数据
    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val group = getItem(position)
        holder.bind(group)
    }

    // 内部 ViewHolder，处理分组内的所有子项
    inner class GroupViewHolder(private val binding: ItemSearchFriendOrGroupBinding) : 
        RecyclerView.ViewHolder(binding.root) {

        /**
         * These are the avatar jobs started by the current bind. They are cancelled together.
         */
        private val avatarJobs = mutableListOf<Job>()
        /**
         * This is kept so a holder whose jobs were stopped by detaching can rebuild its rows on
         * reattach.
         */
        private var boundGroup: SearchGroup? = null
        /**
         * This is true only between a detach and the next attach or bind.
         */
        private var avatarJobsStopped = false

        init {
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The first attach after a normal bind skips this, so rows are not inflated
                    // twice.
                    if (avatarJobsStopped) {
                        avatarJobsStopped = false
                        boundGroup?.let { bind(it) }
                    }
                }

                // Detaching cancels every collection, so no avatar update reaches a row that is
                // off screen.
                override fun onViewDetachedFromWindow(v: View) {
                    avatarJobs.forEach { it.cancel() }
                    avatarJobs.clear()
                    avatarJobsStopped = true
                }
            })
        }

        /**
         * Cancelling first means a reused holder never receives avatars from its previous group.
         */
        fun bind(group: SearchGroup) {
            avatarJobs.forEach { it.cancel() }
            avatarJobs.clear()
            boundGroup = group
            avatarJobsStopped = false

            // 设置分组标题
            binding.tvGroupTitle.text = group.groupName

            // 清空之前的所有子项
            binding.llItemsContainer.removeAllViews()

            // 动态创建每个子项的 View
            group.items.forEachIndexed { index, item ->
                // 每次都新建 ItemBinding，保持独立
                val itemBinding = ItemSearchFriendOrGroupItemBinding.inflate(
                    LayoutInflater.from(itemView.context),
                    binding.llItemsContainer,
                    false
                )
                // The child is bound before it is added, so the click listener and avatar job
                // exist from the start.
                bindItem(itemBinding, item)

                // 让第一个子项无上间距，其余保持原间距
                if (index == 0) {
                    // The cast works because inflating with the container gives the root
                    // LinearLayout params. For items A, B, C, only A loses its top margin.
                    val params = itemBinding.root.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = 0
                    itemBinding.root.layoutParams = params
                }

                binding.llItemsContainer.addView(itemBinding.root)
            }
        }

        private fun bindItem(itemBinding: ItemSearchFriendOrGroupItemBinding, 
                              item: SearchItem) {
            itemBinding.tvName.text = item.name

            when (item.chatType) {
                ChatType.PRIVATE -> {
                    itemBinding.ivAvatar.visibility = View.VISIBLE
                    itemBinding.gavGroupAvatar.visibility = View.GONE
                    // A missing avatar is sent as an empty string with the third argument 0.
                    AvatarUtils.loadAvatarSquare(itemBinding.ivAvatar, item.avatar ?: "", 0)
                }

                ChatType.GROUP -> {
                    itemBinding.ivAvatar.visibility = View.GONE
                    itemBinding.gavGroupAvatar.visibility = View.VISIBLE

                    // Each bind of a group item starts a new collection that is tracked by the
                    // holder and cancelled on rebind or when the row leaves the window.
                    avatarJobs += GlobalScope.launch {
                        try {
                            // A group item without a groupId gets no member avatars, and its group
                            // view stays as it is.
                            val groupId = item.groupId ?: return@launch
                            UserViewModel.getGroupMemberAvatars(groupId).collect { result ->
                                result.onSuccess { data ->
                                    val avatars = data.list.map { member: com.jalrozo.app.data.GroupMemberInfo -> member.avatar }
                                    // GlobalScope runs off the main thread, so the view update is
                                    // posted to the UI thread.
                                    binding.root.post {
                                        // The member count passed is the size of the loaded list.
                                        itemBinding.gavGroupAvatar.setMemberAvatars(avatars, avatars.size)
                                    }
                                }
                            }
                        } catch (_: Exception) {}
                    }
                }

                else -> {
                    // Unknown chat types show the plain avatar view, but no image is loaded here.
                    itemBinding.ivAvatar.visibility = View.VISIBLE
                    itemBinding.gavGroupAvatar.visibility = View.GONE
                }
            }

            itemBinding.root.setOnClickListener { onItemClick(item) }
        }
    }

    // DiffUtil 回调，用于检测分组是否变化
    private class SearchGroupDiffCallback : DiffUtil.ItemCallback<SearchGroup>() {
        /**
         * Two groups count as the same row when their names match, so the group titles act as
         * keys.
         */
        override fun areItemsTheSame(oldItem: SearchGroup, newItem: SearchGroup): Boolean {
            return oldItem.groupName == newItem.groupName
        }

        /**
         * The contents check uses SearchGroup's equals, and any difference there rebinds the whole
         * group.
         */
        override fun areContentsTheSame(oldItem: SearchGroup, newItem: SearchGroup): Boolean {
            return oldItem == newItem
        }
    }
}
