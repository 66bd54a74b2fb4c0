/*
 * Shows friend requests in a RecyclerView and decides, row by row, whose name and avatar to show
 * and whether the accept/ignore buttons or a status label appear. The hosting screen submits lists
 * through ListAdapter and registers the two listeners. When a button is tapped, the holder looks
 * up the row's current item and passes it to the matching listener. DiffCallback keys rows by
 * request id, so only rows whose data changed are rebound.
 */
package com.jalrozo.app.ui.friend.request

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.FriendApplyItem
import com.jalrozo.app.databinding.ItemFriendRequestBinding
import com.jalrozo.app.util.AvatarUtils

class FriendRequestAdapter : ListAdapter<FriendApplyItem, FriendRequestAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Null until a setter runs, so taps made before registration are dropped by the safe call.
     */
    private var onAcceptClick: ((FriendApplyItem) -> Unit)? = null
    private var onIgnoreClick: ((FriendApplyItem) -> Unit)? = null

    // Set item click listener methods
    fun setOnAcceptClickListener(listener: (FriendApplyItem) -> Unit) {
        onAcceptClick = listener
    }

    fun setOnIgnoreClickListener(listener: (FriendApplyItem) -> Unit) {
        onIgnoreClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemFriendRequestBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    // ViewHolder class
    inner class ViewHolder(private val binding: ItemFriendRequestBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // Listeners are attached once per holder and look the item up at tap time, so a
            // recycled holder always reports the item it is currently showing.
            binding.btnAccept.setOnClickListener {
                val position = adapterPosition
                // NO_POSITION appears while a row is being removed or laid out, and passing it to
                // getItem would fail.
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

        /**
         * A single flag, set when item.user_id matches the logged-in user's id, picks both the
         * party shown (friend_user fields or user fields) and, for pending requests, whether the
         * waiting label or the buttons appear.
         */
        fun bind(item: FriendApplyItem) {
            // True when the request's user_id is the current user's id
            val isReceivedRequest = item.user_id == (UserConfig.user?.id ?: "")
            // Show the other side of the request
            if (isReceivedRequest) {
                // Request's user_id is the current user: show the friend_user information
                binding.tvUsername.text = item.friend_user_nickname
                binding.tvMessage.text = item.content
                AvatarUtils.loadAvatarSmall(
                    imageView = binding.ivAvatar,
                    avatarPath = item.friend_user_avatar,
                    defaultResId = R.drawable.icon_default_tx
                )
            } else {
                // Otherwise show the user information
                binding.tvUsername.text = item.user_nickname
                binding.tvMessage.text = item.content
                AvatarUtils.loadAvatarSmall(
                    imageView = binding.ivAvatar,
                    avatarPath = item.user_avatar,
                    defaultResId = R.drawable.icon_default_tx
                )
            }

            // Set display based on status
            when (item.status) {
                // Each handled status sets the visibility of both layoutButtons and tvStatus,
                // because a recycled holder may still show the previous row's state.
                1 -> { // Pending
                    // Show waiting status when the request's user_id is the current user, otherwise show buttons
                    if (isReceivedRequest) {
                        binding.layoutButtons.visibility = View.GONE
                        binding.tvStatus.visibility = View.VISIBLE
                        binding.tvStatus.text = binding.root.context.getString(R.string.waiting_approval)
                    } else {
                        binding.layoutButtons.visibility = View.VISIBLE
                        binding.tvStatus.visibility = View.GONE
                    }
                }
                2 -> { // Accepted
                    binding.layoutButtons.visibility = View.GONE
                    binding.tvStatus.visibility = View.VISIBLE
                    binding.tvStatus.text = binding.root.context.getString(R.string.added)
                }
                3 -> { // Ignored
                    binding.layoutButtons.visibility = View.GONE
                    binding.tvStatus.visibility = View.VISIBLE
                    binding.tvStatus.text = binding.root.context.getString(R.string.ignored)
                }
            }

            // Hide the divider on the last item
            val currentPosition = adapterPosition
            // Uses the adapter's current list size; with 3 rows, positions 0 and 1 get a divider
            // and position 2 does not, since 2 < 2 is false.
            val totalItems = itemCount

            binding.divider.visibility = if (currentPosition < totalItems - 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    // DiffUtil callback
    class DiffCallback : DiffUtil.ItemCallback<FriendApplyItem>() {
        override fun areItemsTheSame(oldItem: FriendApplyItem, newItem: FriendApplyItem): Boolean {
            // Identity is the request id, so a status change on the same request updates that row
            // in place rather than removing and inserting it.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: FriendApplyItem, newItem: FriendApplyItem): Boolean {
            // Relies on FriendApplyItem equality, so any differing field causes the row to rebind.
            return oldItem == newItem
        }
    }
}
