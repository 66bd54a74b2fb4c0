/*
 * Binds a list of group join records to item views, choosing for each row what to show from how
 * the current user relates to the record and from two numeric status fields. ListAdapter diffs
 * submitted lists through DiffCallback. onBindViewHolder hands each item to ViewHolder.bind. The
 * accept and ignore buttons report the tapped item through two optional callbacks that the host
 * registers with the setter methods. The callbacks are stored on the adapter, so every holder
 * reads the listener that is set at click time, and a listener set after binding still takes
 * effect.
 */
package com.jalrozo.app.ui.group.apply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.GroupApplyItem
import com.jalrozo.app.databinding.ItemGroupRequestBinding
import com.jalrozo.app.util.AvatarUtils

/**
 * 群邀约申请列表适配器
 */
class GroupRequestAdapter : ListAdapter<GroupApplyItem, GroupRequestAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Null until the host registers a listener; a tap while it is null does nothing because the
     * holder invokes it with a safe call.
     */
    private var onAcceptClick: ((GroupApplyItem) -> Unit)? = null
    private var onIgnoreClick: ((GroupApplyItem) -> Unit)? = null

    /**
     * Replaces any earlier accept listener; holders read this field only when clicked, so no
     * rebind is needed.
     */
    fun setOnAcceptClickListener(listener: (GroupApplyItem) -> Unit) {
        onAcceptClick = listener
    }

    fun setOnIgnoreClickListener(listener: (GroupApplyItem) -> Unit) {
        onIgnoreClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the item layout are applied.
        val binding = ItemGroupRequestBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem reads from the list most recently committed through submitList.
        holder.bind(getItem(position))
    }

    /**
     * 申请列表项ViewHolder
     */
    inner class ViewHolder(
        private val binding: ItemGroupRequestBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Click listeners are set once per holder, not in bind, and look up the item from the
         * holder's current adapter position at tap time, so a recycled holder reports the item it
         * shows now.
         */
        init {
            binding.btnAccept.setOnClickListener {
                val position = adapterPosition
                // NO_POSITION is returned while the row is being removed or updates are pending;
                // the tap is dropped instead of calling getItem with an invalid index.
                if (position != RecyclerView.NO_POSITION) {
                    onAcceptClick?.invoke(getItem(position))
                }
            }
            binding.btnIgnore.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onIgnoreClick?.invoke(getItem(position))
                }
            }
        }

        fun bind(item: GroupApplyItem) {
            val currentUserId = UserConfig.getUser()?.id ?: ""
            // 判断是否是管理员查看（不是邀请人也不是被邀约人）
            val isAdminView = item.invite_user_id != currentUserId && item.user_id != currentUserId
            
            // A non-empty invite_user_id marks an invitation; an empty one means the user applied
            // on their own, which the final else handles.
            if (item.invite_user_id.isNotEmpty()) {
                // 有邀请人的申请
                if (item.invite_user_id == currentUserId) {
                    // 情况1：当前用户是邀请人
                    // 显示：被邀请的用户信息 + "您邀请加入群聊" + 状态（等待对方确认/对方已拒绝/等待管理员审核/已成功加入/管理员已拒绝）
                    AvatarUtils.loadAvatarSquare(binding.ivUserAvatar, item.user_avatar, R.drawable.icon_default_tx)
                    binding.tvUserName.text = item.user_nickname
                    binding.tvInviterInfo.text = "您邀请加入群聊"
                    binding.tvInviterInfo.visibility = View.VISIBLE
                    
                    // Both status fields are checked together. For example, user_status 2 with
                    // admin_status 1 gives the awaiting-review text, and any combination not
                    // listed leaves the message empty.
                    val messageText = when {
                        item.user_status == 1 -> "等待对方确认"
                        item.user_status == 3 -> "对方已拒绝"
                        item.user_status == 2 && item.admin_status == 1 -> "等待管理员审核"
                        item.user_status == 2 && item.admin_status == 2 -> "已成功加入"
                        item.user_status == 2 && item.admin_status == 3 -> "管理员已拒绝"
                        else -> ""
                    }
                    binding.tvMessage.text = messageText
                    // The inviter sees the outcome only as tvMessage text, so both the button row
                    // and the status row are hidden.
                    binding.layoutButtons.visibility = View.GONE
                    binding.layoutStatus.visibility = View.GONE
                } else if (item.user_id == currentUserId) {
                    // 情况2：当前用户是被邀约人
                    // 显示：邀请人的用户信息 + "邀请您加入群聊" + 按钮或状态（待审核/已加入/群主或管理员拒绝/已拒绝）
                    AvatarUtils.loadAvatarSquare(binding.ivUserAvatar, item.invite_user_avatar, R.drawable.icon_default_tx)
                    binding.tvUserName.text = item.invite_user_nickname
                    binding.tvInviterInfo.text = "邀请您加入群聊"
                    binding.tvInviterInfo.visibility = View.VISIBLE
                    // For the invitee, the message row shows the invitation's own content, and the
                    // status goes to the separate status row below.
                    binding.tvMessage.text = item.content
                    
                    // Only user_status 1 shows the buttons; any value other than 1, 2 or 3 leaves
                    // the visibility of both rows untouched.
                    when (item.user_status) {
                        1 -> {
                            // 待确认 - 显示确认和拒绝按钮
                            binding.layoutButtons.visibility = View.VISIBLE
                            binding.layoutStatus.visibility = View.GONE
                        }
                        2 -> {
                            // 已接受
                            binding.layoutButtons.visibility = View.GONE
                            binding.layoutStatus.visibility = View.VISIBLE
                            // Once the invitee has accepted, admin_status picks the text and
                            // colour; 1, 2 and 3 are handled, and any other value leaves tvStatus
                            // as it was last set.
                            when (item.admin_status) {
                                1 -> {
                                    binding.tvStatus.text = "待审核"
                                    binding.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.tv_title))
                                }
                                2 -> {
                                    binding.tvStatus.text = "已加入"
                                    binding.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_3454e9))
                                }
                                3 -> {
                                    binding.tvStatus.text = "群主或管理员拒绝您加入该群聊"
                                    binding.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_secondary))
                                }
                            }
                        }
                        3 -> {
                            // 已拒绝
                            binding.layoutButtons.visibility = View.GONE
                            binding.layoutStatus.visibility = View.VISIBLE
                            binding.tvStatus.text = "已拒绝"
                            binding.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_secondary))
                        }
                    }
                } else if (isAdminView) {
                    // 管理员审核 - 用户名显示被邀约人昵称，邀请信息显示邀约人昵称
                    AvatarUtils.loadAvatarSquare(binding.ivUserAvatar, item.user_avatar, R.drawable.icon_default_tx)
                    binding.tvUserName.text = item.user_nickname
                    // Here the name row shows the invitee, and the inviter's nickname moves into
                    // tvInviterInfo.
                    binding.tvInviterInfo.text = "${item.invite_user_nickname} 邀请加入"
                    binding.tvInviterInfo.visibility = View.VISIBLE
                    binding.tvMessage.text = "申请加入群聊"
                    
                    // 如果是管理员视角且状态为待管理员审核，显示同意和拒绝按钮
                    if (item.user_status == 2 && item.admin_status == 1) {
                        binding.layoutButtons.visibility = View.VISIBLE
                        binding.layoutStatus.visibility = View.GONE
                        // The same accept and ignore callbacks fire here; only the labels change
                        // to agree and reject for the reviewer.
                        binding.btnAccept.text = "同意"
                        binding.btnIgnore.text = "拒绝"
                    } else {
                        binding.layoutButtons.visibility = View.GONE
                        binding.layoutStatus.visibility = View.VISIBLE
                        
                        // 根据admin_status显示不同的状态文本
                        when (item.admin_status) {
                            2 -> {
                                // 已通过
                                binding.tvStatus.text = "已通过"
                                binding.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_3454e9))
                            }
                            3 -> {
                                // 已拒绝
                                binding.tvStatus.text = "已拒绝"
                                binding.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_secondary))
                            }
                            else -> {
                                // 根据user_status显示
                                when (item.user_status) {
                                    1 -> {
                                        binding.tvStatus.text = "等待用户确认"
                                        binding.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_tertiary))
                                    }
                                    3 -> {
                                        binding.tvStatus.text = "用户已拒绝"
                                        binding.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_tertiary))
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // 主动申请，显示用户信息
                AvatarUtils.loadAvatarSquare(binding.ivUserAvatar, item.user_avatar, R.drawable.icon_default_tx)
                // For a self-initiated application, the avatar, name and message all come from the
                // applicant.
                binding.tvUserName.text = item.user_nickname
                binding.tvInviterInfo.text = "申请加入群聊"
                binding.tvInviterInfo.visibility = View.VISIBLE
                binding.tvMessage.text = item.content
                
                // 根据admin_status显示按钮或状态文本
                when (item.admin_status) {
                    // In this branch only admin_status is consulted, and pending review (1) is the
                    // only case that shows the buttons so the viewer can decide.
                    1 -> {
                        // 待审核 - 显示同意和拒绝按钮
                        binding.layoutButtons.visibility = View.VISIBLE
                        binding.layoutStatus.visibility = View.GONE
                    }
                    2 -> {
                        // 已通过
                        binding.layoutButtons.visibility = View.GONE
                        binding.layoutStatus.visibility = View.VISIBLE
                        binding.tvStatus.text = "已通过"
                        binding.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_3454e9))
                    }
                    3 -> {
                        // 已拒绝
                        binding.layoutButtons.visibility = View.GONE
                        binding.layoutStatus.visibility = View.VISIBLE
                        binding.tvStatus.text = "已拒绝"
                        binding.tvStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_secondary))
                    }
                }
            }
        }
    }

    /**
     * Rows are matched by id, so a record whose status changed but whose id is the same is treated
     * as a change to an existing row instead of a removal plus an insertion.
     */
    class DiffCallback : DiffUtil.ItemCallback<GroupApplyItem>() {
        override fun areItemsTheSame(oldItem: GroupApplyItem, newItem: GroupApplyItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: GroupApplyItem, newItem: GroupApplyItem): Boolean {
            // Uses GroupApplyItem's equals to decide whether a row with the same id must be
            // rebound. A status change refreshes the row only if the fields that bind reads take
            // part in that equality.
            return oldItem == newItem
        }
    }
}
