/*
 * Shows user search results as rows with a name, an avatar and an add button, and passes the user
 * to onUserClick when the button is tapped. ListAdapter uses DiffCallback to work out updates:
 * rows are matched by id and redrawn only when equals reports a change. Holders are reused across
 * positions, so bind resets every view it changes.
 */
package com.jalrozo.app.ui.addFriend

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.data.UserInfo
import com.jalrozo.app.databinding.ItemSearchUserBinding
import com.jalrozo.app.util.AvatarUtils

class UserResultAdapter(
    private val onUserClick: (UserInfo) -> Unit
) : ListAdapter<UserInfo, UserResultAdapter.ViewHolder>(DiffCallback()) {

    inner class ViewHolder(private val binding: ItemSearchUserBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The listener is set once per holder rather than on every bind, so it looks up the
         * current item from adapterPosition when tapped; NO_POSITION covers taps on a holder that
         * no longer maps to a list position.
         */
        init {
            binding.btnAdd.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val user = getItem(position)
                    onUserClick(user)
                }
            }
        }

        fun bind(user: UserInfo) {
            binding.tvName.text = user.nickname

            // Only is_friend equal to 1 disables the button; any other value enables it. Both
            // branches set the text, enabled state and alpha so a recycled row does not keep the
            // previous user's state.
            if (user.is_friend == 1) {
                binding.btnAdd.text = "已添加"
                binding.btnAdd.isEnabled = false
                binding.btnAdd.alpha = 0.5f
            } else {
                binding.btnAdd.text = "添加"
                binding.btnAdd.isEnabled = true
                binding.btnAdd.alpha = 1.0f
                binding.btnAdd.setBackgroundResource(R.drawable.bg_button_accept)
            }

            // The default drawable is passed along with the user's avatar value.
            AvatarUtils.loadAvatarSmall(
                binding.ivAvatar,
                user.avatar,
                R.drawable.icon_default_tx
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSearchUserBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Id equality decides whether two entries are the same row; full equality decides whether that
     * row needs rebinding.
     */
    class DiffCallback : DiffUtil.ItemCallback<UserInfo>() {
        override fun areItemsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: UserInfo, newItem: UserInfo): Boolean {
            return oldItem == newItem
        }
    }
}
