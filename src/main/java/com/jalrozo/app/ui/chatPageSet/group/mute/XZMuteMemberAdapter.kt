/*
 * Shows group members in a RecyclerView with a selection mark that is toggled by tapping a row, in
 * single- or multi-select mode. Selection lives in immutable SelectableMember copies, so each tap
 * builds a new list and submits it. DiffUtil matches rows by user_id, and when only isSelected
 * differs it sends a payload so the row refreshes just its select icon. isSubmittingList blocks
 * taps from the start of a toggle until submitList's commit callback runs, and onSelectionChanged
 * fires after that.
 */
package com.jalrozo.app.ui.chatPageSet.group.mute

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.databinding.ItemXzMuteListBinding
import com.jalrozo.app.util.AvatarUtils

// 成员列表适配器（使用ListAdapter优化）
class XZMuteMemberAdapter(
    private val onSelectionChanged: () -> Unit = {}
) : ListAdapter<XZMuteMemberAdapter.SelectableMember, XZMuteMemberAdapter.MemberViewHolder>(MemberDiffCallback()) {

    // 防抖标志，列表更新期间忽略点击
    private var isSubmittingList = false

    // 是否允许多选：true=多选，false=单选
    var enableMultipleSelection: Boolean = true

    // 数据实体类
    data class SelectableMember(
        val user_id: String,
        val type: Int,
        val avatar: String,
        val nickname: String,
        val remark: String,
        val isSelected: Boolean = false
    ) {
        /**
         * Falls back to nickname only when remark is empty, and areContentsTheSame compares this
         * value rather than remark or nickname directly.
         */
        val displayName: String
            get() = remark.ifEmpty { nickname }
    }

    fun setMemberList(list: List<SelectableMember>) {
        // The commit callback clears the tap guard, so loading a new list also releases a lock
        // left by an earlier toggle.
        submitList(list.map { it.copy() }) { isSubmittingList = false }
    }

    fun getSelectedMembers(): List<SelectableMember> {
        // Reads currentList, which holds only committed submissions, so a toggle whose diff is
        // still running is not counted yet.
        return currentList.filter { it.isSelected }
    }

    private fun toggleSelection(position: Int) {
        // 防抖：如果正在更新列表，忽略点击事件
        if (isSubmittingList) return
        // Guards getItem against a position outside the current list.
        if (position < 0 || position >= itemCount) return
        val item = getItem(position)

        // Set before building the list so further taps are dropped until the submitList callback
        // below resets it.
        isSubmittingList = true

        // With A selected and B unselected in single-select mode, tapping B yields A false and B
        // true, while tapping A yields both false.
        val newList = if (!enableMultipleSelection) {
            // 单选模式：取消其他选中项，切换当前项选中状态
            currentList.mapIndexed { i, member ->
                member.copy(isSelected = i == position && !member.isSelected)
            }
        } else {
            // 多选模式：切换当前项选中状态
            currentList.mapIndexed { i, member ->
                if (i == position) {
                    member.copy(isSelected = !member.isSelected)
                } else {
                    // Unchanged copies compare equal in areContentsTheSame, so their rows are not
                    // rebound.
                    member.copy(isSelected = member.isSelected)
                }
            }
        }

        // The callback runs after the diff is applied and currentList is updated, so listeners see
        // the new selection through getSelectedMembers.
        submitList(newList) {
            isSubmittingList = false
            onSelectionChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val binding = ItemXzMuteListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MemberViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        if (position >= itemCount) return
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full rebind, which the base class routes to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // 局部更新，只更新选中状态
            val item = getItem(position)
            holder.bindPartial(item, payloads)
        }
    }

    inner class MemberViewHolder(private val binding: ItemXzMuteListBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Records which user's avatar this recycled holder has loaded, so rebinding the same user
         * skips reloading it.
         */
        private var currentUserId: String? = null

        init {
            binding.root.setOnClickListener {
                // Read at click time so it reflects the row's current position after inserts or
                // moves.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    toggleSelection(position)
                }
            }
        }

        fun bind(member: SelectableMember) {
            // 设置选中状态
            binding.ivSelect.isSelected = member.isSelected
            binding.tvName.text = member.displayName

            // 优化：只在用户ID变化时重新加载头像
            if (currentUserId != member.user_id) {
                currentUserId = member.user_id
                AvatarUtils.loadAvatarMedium(
                    binding.ivAvatar,
                    member.avatar,
                    R.drawable.icon_default_tx
                )
            }
        }

        // 局部更新，只更新选中状态
        fun bindPartial(member: SelectableMember, payloads: List<Any>) {
            binding.ivSelect.isSelected = member.isSelected
        }
    }

    private class MemberDiffCallback : DiffUtil.ItemCallback<SelectableMember>() {
        override fun areItemsTheSame(
            oldItem: SelectableMember,
            newItem: SelectableMember
        ): Boolean {
            // 使用 user_id 作为唯一标识
            return oldItem.user_id == newItem.user_id
        }

        /**
         * user_id is already matched by areItemsTheSame, so only the fields the row displays are
         * compared here.
         */
        override fun areContentsTheSame(
            oldItem: SelectableMember,
            newItem: SelectableMember
        ): Boolean {
            // 比较显示内容和选中状态是否相同
            return oldItem.displayName == newItem.displayName &&
                    oldItem.avatar == newItem.avatar &&
                    oldItem.isSelected == newItem.isSelected &&
                    oldItem.type == newItem.type
        }

        /**
         * Returns a payload only when isSelected is the sole difference among the compared fields,
         * and a null return makes the row bind fully.
         */
        override fun getChangePayload(oldItem: SelectableMember, newItem: SelectableMember): Any? {
            // 如果只有选中状态改变，返回特殊标记，用于局部更新
            return if (oldItem.displayName == newItem.displayName &&
                oldItem.avatar == newItem.avatar &&
                oldItem.type == newItem.type &&
                oldItem.isSelected != newItem.isSelected) {
                "SELECTION_CHANGED"
            } else {
                null
            }
        }
    }
}
