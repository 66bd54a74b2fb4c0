/*
 * Shows selectable members and reports a tap to onMemberClick, with a short lockout against rapid
 * repeat taps. setMemberList copies each member and submits the list to ListAdapter. Its diff
 * matches rows by user_id and redraws a row when the name, avatar, selection or role changes. A
 * tap goes from the row's click listener through handleMemberClick, which reads the row's current
 * item. Both paths share the isSubmittingList flag: a tap sets it, and it is cleared 300 ms later
 * or when a submitted list has been committed.
 */
package com.jalrozo.app.ui.chatPageSet.group.admin

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.databinding.ItemXzMuteListBinding
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.Member
import com.jalrozo.app.util.AvatarUtils

class SelectableMemberAdapter(
    private val onMemberClick: (Member) -> Unit
) : ListAdapter<Member, SelectableMemberAdapter.MemberViewHolder>(MemberDiffCallback()) {

    // 防抖标记
    private var isSubmittingList = false

    fun setMemberList(list: List<Member>) {
        // 创建新的列表对象，确保DiffUtil能够正确检测到变化
        val newList = list.map { member ->
            member.copy() // 创建副本
        }
        // The commit callback ends the tap lockout once the new list is applied, which can be
        // sooner than the 300 ms timer.
        submitList(newList) { isSubmittingList = false }
    }
    
    // 处理成员点击（带防抖）
    private fun handleMemberClick(position: Int) {
        // While the flag is set, taps are dropped. For example, a second tap 100 ms after the
        // first is ignored unless a submitted list was committed in between.
        if (isSubmittingList) {
            return // 防抖：如果正在处理，忽略本次点击
        }
        
        // 检查position是否有效
        if (position < 0 || position >= itemCount) {
            // A position outside the current list, such as one from a list that has just shrunk,
            // is ignored rather than passed to getItem.
            return
        }
        
        // The flag is raised before the callback, so a tap that arrives right after it is also
        // dropped.
        isSubmittingList = true
        val member = getItem(position)
        
        // 调用点击回调
        onMemberClick(member)
        
        // 短暂延迟后重置标记，防止快速连续点击
        Handler(Looper.getMainLooper()).postDelayed({
            // This runs on the main thread, which also handles clicks, 300 ms after the tap.
            isSubmittingList = false
        }, 300)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val binding = ItemXzMuteListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MemberViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        // 确保position有效
        if (position < itemCount) {
            val member = getItem(position)
            holder.bind(member)
        }
    }

    inner class MemberViewHolder(private val binding: ItemXzMuteListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // 保存当前绑定的member id，用于检测数据变化
        private var currentUserId: String? = null

        /**
         * The listener is set once per holder and looks up the item on each tap, so a recycled
         * holder needs no new listener.
         */
        init {
            binding.root.setOnClickListener {
                // 使用bindingAdapterPosition，它会在数据更新时自动调整
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    handleMemberClick(position)
                }
            }
        }

        fun bind(member: Member) {
            binding.apply {
                ivSelect.visibility = View.VISIBLE
                // Every row is drawn with the indicator visible and unselected.
                ivSelect.isSelected = false
                tvName.text = member.getDisplayName()
                
                // 仅当绑定的成员变化时才重新加载头像
                if (currentUserId != member.user_id) {
                    // 保存当前member id
                    currentUserId = member.user_id
                    // A holder rebound to the same user_id keeps its current image, so redrawing
                    // that row does not reload the avatar.
                    AvatarUtils.loadAvatarSquare(ivAvatar, member.avatar, R.drawable.icon_default_tx)
                }
            }
        }
    }

    private class MemberDiffCallback : DiffUtil.ItemCallback<Member>() {
        /**
         * Rows are matched by user_id, so a member whose id is unchanged keeps its row and is
         * updated in place instead of being removed and re-added.
         */
        override fun areItemsTheSame(oldItem: Member, newItem: Member): Boolean {
            return oldItem.user_id == newItem.user_id
        }

        /**
         * A difference in any of these four values makes ListAdapter rebind the row. Other Member
         * fields are not compared.
         */
        override fun areContentsTheSame(oldItem: Member, newItem: Member): Boolean {
            // 检查selected状态是否变化，确保点击事件后能正确刷新
            return oldItem.getDisplayName() == newItem.getDisplayName() &&
                    oldItem.avatar == newItem.avatar &&
                    oldItem.isSelected == newItem.isSelected &&
                    oldItem.role == newItem.role
        }
    }
}
