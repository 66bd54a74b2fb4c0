/*
 * Shows muted members as tiles followed by one extra add tile, and forwards taps to listeners set
 * by the caller. setMemberList replaces the backing list and redraws everything. getItemCount and
 * getItemViewType both derive from that list's size, so the last position is always the add tile.
 * One holder class serves both view types, and onBindViewHolder picks how to draw it. Both
 * listeners are optional, and until one is set, taps on its tiles do nothing.
 */
package com.jalrozo.app.ui.chatPageSet.group.mute

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.databinding.ItemGroupMuteMemberBinding
import com.jalrozo.app.util.AvatarUtils

class GroupMuteMemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val memberList = mutableListOf<MuteMember>()
    private var onAddClickListener: (() -> Unit)? = null
    private var onMemberClickListener: ((MuteMember) -> Unit)? = null

    companion object {
        /**
         * These constants only separate member positions from the trailing add position.
         * onCreateViewHolder inflates the same layout for both types.
         */
        private const val TYPE_MEMBER = 1
        private const val TYPE_ADD_BUTTON = 2
    }

    fun setMemberList(list: List<MuteMember>) {
        memberList.clear()
        memberList.addAll(list)
        notifyDataSetChanged()
    }

    fun getCurrentMembers(): List<MuteMember> {
        // Returns a copy, so callers can keep or change it without affecting the adapter's list.
        return memberList.toList()
    }

    fun setOnAddClickListener(listener: () -> Unit) {
        this.onAddClickListener = listener
    }

    fun setOnMemberClickListener(listener: (MuteMember) -> Unit) {
        this.onMemberClickListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 members, positions 0 to 2 are members and position 3 is the add tile. An empty
        // list gives only the add tile at position 0.
        return if (position < memberList.size) TYPE_MEMBER else TYPE_ADD_BUTTON
    }

    override fun getItemCount(): Int = memberList.size + 1 // +1 for add button

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemGroupMuteMemberBinding.inflate(
            LayoutInflater.from(parent.context), 
            parent, 
            false
        )
        return MemberViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MemberViewHolder -> {
                // A holder of either type can be reused at any position, so the type is checked
                // for each position rather than for each holder.
                if (getItemViewType(position) == TYPE_MEMBER) {
                    holder.bindMember(memberList[position])
                } else {
                    holder.bindAddButton()
                }
            }
        }
    }

    inner class MemberViewHolder(private val binding: ItemGroupMuteMemberBinding) : 
        RecyclerView.ViewHolder(binding.root) {

        fun bindMember(member: MuteMember) {
            binding.apply {
                // 显示成员信息
                ivAddMute.visibility = View.GONE
                ivAvatar.visibility = View.VISIBLE
                ivDelete.visibility = View.VISIBLE
                // Every view the add tile hides is made visible again here, because a recycled add
                // tile can be rebound as a member. The name shows remark when it is non-empty and
                // nickname otherwise.
                tvName.visibility = View.VISIBLE

                // 加载头像
                AvatarUtils.loadAvatarMedium(ivAvatar, member.avatar, R.drawable.icon_default_tx)

                // 设置姓名
                tvName.text = if (member.remark.isNotEmpty()) member.remark else member.nickname

                // 设置点击事件
                root.setOnClickListener {
                    // The listener is set on every bind so that it captures the member now shown.
                    // The listener field is read at tap time, so a listener set after binding
                    // still applies.
                    onMemberClickListener?.invoke(member)
                }
            }
        }

        fun bindAddButton() {
            binding.apply {
                // 显示添加按钮
                ivAddMute.visibility = View.VISIBLE
                ivAvatar.visibility = View.GONE
                ivDelete.visibility = View.GONE
                // The name view is emptied but not hidden.
                tvName.text = "" // 不显示文字

                // 设置点击事件
                root.setOnClickListener {
                    onAddClickListener?.invoke()
                }
            }
        }
    }

    /**
     * Holds one muted member's fields as given to setMemberList. Being a data class, two entries
     * with equal fields compare equal.
     */
    data class MuteMember(
        val user_id: String,
        val type: Int,
        val avatar: String,
        val nickname: String, //显示的昵称
        val remark: String,
        val is_ban_msg: Int
    )
}
