/*
 * Shows groups as a selectable list for sharing. setGroupList replaces the backing list, a tap on
 * a row flips that group's isSelected flag in place and redraws only that row, and
 * getSelectedGroups reads the flags back. Each view holder gets its own GroupAvatarLoader built on
 * the application context, and every bind starts a new avatar load for the bound group.
 */
package com.jalrozo.app.ui.group

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.databinding.ItemShareGroupBinding
import com.jalrozo.app.util.GroupAvatarLoader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 分享到群适配器
 */
class ShareGroupAdapter : RecyclerView.Adapter<ShareGroupAdapter.GroupViewHolder>() {
    
    // 群列表
    private val groupList = mutableListOf<SelectableGroup>()
    
    /**
     * 设置群列表
     */
    fun setGroupList(list: List<SelectableGroup>) {
        // Clearing before adding makes this a full replacement. The SelectableGroup objects are
        // kept by reference, so toggles also change the caller's objects.
        groupList.clear()
        // 添加新群列表
        groupList.addAll(list)
        notifyDataSetChanged()
    }
    
    /**
     * 获取选中的群
     */
    fun getSelectedGroups(): List<SelectableGroup> {
        // Returns a new list in display order, or an empty list when nothing is selected.
        return groupList.filter { it.isSelected }
    }
    
    /**
     * 切换群选择状态
     */
    private fun toggleSelection(position: Int) {
        // adapterPosition is RecyclerView.NO_POSITION (-1) while a holder is detached or awaiting
        // layout, so this range check ignores such clicks.
        if (position in groupList.indices) {
            groupList[position].isSelected = !groupList[position].isSelected
            notifyItemChanged(position)
        }
    }
    
    override fun getItemCount(): Int = groupList.size
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = ItemShareGroupBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        
        // 获取应用上下文
        val appContext = parent.context.applicationContext
        
        // 创建GroupAvatarLoader，使用应用上下文
        val avatarLoader = GroupAvatarLoader(appContext)
        
        return GroupViewHolder(binding, avatarLoader)
    }
    
    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(groupList[position])
    }
    
    /**
     * 群聊视图持有者
     */
    inner class GroupViewHolder(
        private val binding: ItemShareGroupBinding,
        private val avatarLoader: GroupAvatarLoader
    ) : RecyclerView.ViewHolder(binding.root) {
        
        // 当前绑定的群ID
        private var boundGroupId: String? = null
        
        init {
            binding.root.setOnClickListener {
                toggleSelection(adapterPosition)
            }
        }
        
        /**
         * 绑定群数据
         */
        fun bind(group: SelectableGroup) {
            binding.ivSelectGroup.isSelected = group.isSelected
            binding.tvGroupName.text = group.name
            binding.tvGroupMemberCount.text = "${group.memberCount}人"
            // Recorded so the avatar callback can tell whether this holder has since been rebound
            // to another group.
            boundGroupId = group.id
            
            // 使用协程加载群头像
            GlobalScope.launch {
                avatarLoader.buildGroupAvatarAsync(
                    group.id, 
                    200,
                    false,
                    {
                        // A recycled holder can be rebound before a load finishes. For example, if
                        // it is bound to "a" and then to "b", the late bitmap for "a" is dropped
                        // because boundGroupId is now "b".
                        if (boundGroupId == group.id) {
                            binding.gavGroupAvatar.setImageBitmap(it)
                        }
                    },
                    {}
                )
            }
        }
    }
    
    /**
     * 可选择的群组
     */
    data class SelectableGroup(
        val id: String,
        val chat_id: String,
        val name: String,
        val remark: String,
        val memberCount: Int,
        var isSelected: Boolean = false
    )
}
