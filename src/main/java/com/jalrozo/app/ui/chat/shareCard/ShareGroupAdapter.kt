/*
 * Shows groups as tappable rows for choosing share targets. A tap flips that group's isSelected
 * flag and redraws only that row, and getSelectedGroups filters on the same flags. Each view
 * holder gets its own avatar loader and, on every bind, starts a coroutine that builds the avatar.
 * The bitmap is applied only if the holder still shows the group it was requested for.
 */
package com.jalrozo.app.ui.chat.shareCard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.databinding.ItemShareGroupBinding
import com.jalrozo.app.util.GroupAvatarLoader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareGroupAdapter : RecyclerView.Adapter<ShareGroupAdapter.GroupViewHolder>() {

    // 可选择的群聊：群ID+会话ID+名称+备注+人数+选中状态
    data class SelectableGroup(
        val id: String,
        val chat_id: String,
        val name: String,
        val remark: String,
        val memberCount: Int,
        var isSelected: Boolean = false
    )

    /**
     * This list is the one source for the item count, binding and selection. Selection lives on
     * the items themselves, so getSelectedGroups sees every tap.
     */
    private val groupList = mutableListOf<SelectableGroup>()

    // 设置群聊列表
    fun setGroupList(list: List<SelectableGroup>) {
        /**
         * Only references are copied, so toggling a row also changes the caller's SelectableGroup
         * objects.
         */
        groupList.clear()
        groupList.addAll(list)
        notifyDataSetChanged()
    }

    // 获取选中的群聊
    fun getSelectedGroups(): List<SelectableGroup> {
        return groupList.filter { it.isSelected }
    }

    // 切换选中状态
    private fun toggleSelection(position: Int) {
        // adapterPosition is -1 when the holder has no valid position, for example during detach;
        // this range check ignores such taps.
        if (position in 0 until groupList.size) {
            groupList[position].isSelected = !groupList[position].isSelected
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int = groupList.size

    // ViewHolder 中持有 GroupAvatarLoader
    inner class GroupViewHolder(
        private val binding: ItemShareGroupBinding,
        val loader: GroupAvatarLoader // 注入头像加载工具
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                toggleSelection(adapterPosition)
            }
        }
        /**
         * Holds the id of the group this holder last showed, because holders are reused for other
         * groups while earlier avatar jobs may still be running.
         */
        private var boundGroupId: String? = null

        fun bind(group: SelectableGroup) {
            // This is set before launching, so a late callback compares against the newest bind.
            // For example, if a holder bound to group A is rebound to B, A's bitmap is dropped.
            boundGroupId = group.id
            // 1. 更新选中状态
            binding.ivSelectGroup.isSelected = group.isSelected

            // 2. 设置群聊名称
            binding.tvGroupName.text = group.name
            // A memberCount of 12 shows "12人".
            binding.tvGroupMemberCount.text = "${group.memberCount}人"

            // 3. 调用 GroupAvatarLoader 加载群头像（异步加载）
            // 注意：buildGroupAvatarAsync 是挂起方法，在协程中调用
            GlobalScope.launch {
                loader.buildGroupAvatarAsync(
                    group.id,
                    200, // 头像大小
                    false,
                    // 生成Bitmap后显示到图片视图
                    { bitmap ->
                        if (boundGroupId == group.id) {
                            binding.gavGroupAvatar.setImageBitmap(bitmap)
                        }
                    },
                    // 加载失败的回调（忽略）
                    { }
                )
            }
        }
    }

    // 创建 ViewHolder 时传入 GroupAvatarLoader
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = ItemShareGroupBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // 初始化 GroupAvatarLoader（使用 ApplicationContext）
        val loader = GroupAvatarLoader(parent.context.applicationContext)
        return GroupViewHolder(binding, loader)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(groupList[position])
    }
}
