/*
 * Shows a group's current admins as tiles with avatar and name, and passes the tapped admin to the
 * remove callback given to the constructor. setAdminList swaps the whole backing list and redraws
 * every tile. The click handler reads that same list by adapter position, so the list should
 * change only through setAdminList.
 */
package com.jalrozo.app.ui.chatPageSet.group.admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.databinding.ItemGroupMuteMemberBinding
import com.jalrozo.app.ui.chatPageSet.group.otheFunction.Member
import com.jalrozo.app.util.AvatarUtils

class CurrentAdminAdapter(
    private val onRemoveClick: (Member) -> Unit
) : RecyclerView.Adapter<CurrentAdminAdapter.AdminViewHolder>() {

    private val adminList = mutableListOf<Member>()

    fun setAdminList(list: List<Member>) {
        adminList.clear()
        adminList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = adminList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdminViewHolder {
        val binding = ItemGroupMuteMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // 设置尾部边距
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // The margin is in pixels, leaving 8 px after each tile.
            marginEnd = 8
        }
        // Replacing the inflated layout params makes each tile wrap its content.
        binding.root.layoutParams = params
        return AdminViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AdminViewHolder, position: Int) {
        holder.bind(adminList[position])
    }

    inner class AdminViewHolder(
        private val binding: ItemGroupMuteMemberBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        init {
            binding.root.setOnClickListener {
                // A holder that is being removed or is not yet laid out reports NO_POSITION, and
                // skipping it avoids indexing adminList with -1.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onRemoveClick(adminList[position])
                }
            }
        }

        fun bind(admin: Member) {
            binding.apply {
                // 确保加号图标隐藏
                ivAddMute.visibility = View.GONE
                // The same tile layout also serves as an add button on the mute screen, so avatar
                // and delete marker are set visible on every bind.
                ivAvatar.visibility = View.VISIBLE
                ivDelete.visibility = View.VISIBLE

                AvatarUtils.loadAvatarSquare(ivAvatar, admin.avatar, R.drawable.icon_default_tx)
                tvName.text = admin.getDisplayName()
            }
        }
    }
}
