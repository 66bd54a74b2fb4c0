/*
 * Renders the conversation list and picks one of three avatar layouts for each item: system, group
 * or private. Each row also shows the preview, time, unread badge and the mute, pin, online and
 * selection marks. Clicks and long clicks look up the item at the holder's current binding
 * position. Group avatars are built in a coroutine and posted back to the view, guarded by a group
 * id tag. Private avatars load through AvatarUtils, with relative paths prefixed by the current
 * domain. DiffUtil matches items by id and rebinds a row when any field differs.
 */
package com.jalrozo.app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.data.ChatItem
import com.jalrozo.app.data.ChatLastMsg
import com.jalrozo.app.databinding.ItemChatListBinding
import com.jalrozo.app.util.AvatarUtils
import com.jalrozo.app.util.GroupAvatarLoader
import com.jalrozo.app.util.TextSpanUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 会话列表适配器：系统、私聊、群聊三种会话
 */
class ChatListAdapter(
    private val onClick: (ChatItem) -> Unit,
    private val onLongClick: (ChatItem) -> Unit
) : ListAdapter<ChatItem, ChatListAdapter.ViewHolder>(ChatItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemChatListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, GroupAvatarLoader(parent.context.applicationContext))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    inner class ViewHolder(
        private val binding: ItemChatListBinding,
        private val loader: GroupAvatarLoader
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.clContent.setOnClickListener {
                // bindingAdapterPosition is read at click time, so the click sees later list
                // changes; NO_POSITION skips it.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onClick(getItem(position))
            }
            binding.clContent.setOnLongClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onLongClick(getItem(position))
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }

        fun bind(item: ChatItem, position: Int) {
            binding.tvName.text = item.name
            binding.tvTime.text = formatTime(item.update_time)

            // A muted chat shows no count, only the "[未读]" mark before the preview.
            val preview = previewText(item.msg)
            // Only the value 1 counts as muted; any other value is treated as not muted.
            val muted = item.is_not_disturb == 1
            binding.tvLastMsg.text = if (muted) TextSpanUtils.addUnreadPrefix(preview, item.not_read_num) else preview
            binding.tvUnread.visibility = if (item.not_read_num > 0 && !muted) View.VISIBLE else View.GONE
            // The count is capped for display: 150 shows 99+ and 7 shows 7. The text is set even
            // when the badge is hidden.
            binding.tvUnread.text = if (item.not_read_num > 99) "99+" else item.not_read_num.toString()

            binding.ivNotDisturb.visibility = if (muted) View.VISIBLE else View.GONE
            binding.tvPinTop.visibility = if (item.is_top == 1) View.VISIBLE else View.GONE
            binding.vOnlineStatus.visibility = if (item.isOnline()) View.VISIBLE else View.GONE

            binding.check.visibility = if (item.isShowCheckView) View.VISIBLE else View.GONE
            // isChecked is set on every bind, so a recycled row never keeps the previous item's
            // check state.
            binding.check.isChecked = item.isCheck

            bindAvatar(item)
        }

        private fun bindAvatar(item: ChatItem) {
            // All four avatar views are hidden first, so a recycled row shows only the one that
            // the branch below turns on.
            binding.ivSystemAvatar.visibility = View.GONE
            binding.tvOfficial.visibility = View.GONE
            binding.flAvatar.visibility = View.GONE
            binding.flGroupAvatar.visibility = View.GONE
            // The system branch takes precedence over the group branch when an item matches both
            // checks.
            when {
                item.isSystem() -> {
                    binding.ivSystemAvatar.visibility = View.VISIBLE
                    binding.tvOfficial.visibility = View.VISIBLE
                    binding.ivSystemAvatar.setImageResource(R.drawable.ic_system_message)
                }

                item.isGroup() -> {
                    binding.flGroupAvatar.visibility = View.VISIBLE
                    binding.gavGroupAvatar.tag = item.group_id
                    // The default image shows at once and stays until the built bitmap arrives.
                    binding.gavGroupAvatar.setImageResource(R.drawable.icon_default_tx)
                    GlobalScope.launch {
                        // The result is posted to the view, so setImageBitmap runs on the main
                        // thread. The failure callback does nothing, so the default image stays.
                        loader.buildGroupAvatarAsync(item.group_id, 200, false, { bmp ->
                            binding.gavGroupAvatar.post {
                                // The row may have been rebound to another chat meanwhile.
                                if (binding.gavGroupAvatar.tag == item.group_id) {
                                    binding.gavGroupAvatar.setImageBitmap(bmp)
                                }
                            }
                        }, { _ -> })
                    }
                }

                else -> {
                    binding.flAvatar.visibility = View.VISIBLE
                    AvatarUtils.loadAvatarMedium(binding.ivAvatar, avatarUrl(item.avatar), R.drawable.icon_default_tx)
                }
            }
        }
    }

    /**
     * Relative avatar paths are served by the current domain.
     */
    private fun avatarUrl(avatar: String?): String {
        // A null or empty avatar yields an empty URL.
        if (avatar.isNullOrEmpty()) return ""
        // Any value starting with http, including https, is used as it is. A path such as
        // /img/a.png becomes the current domain followed by that path.
        return if (avatar.startsWith("http")) avatar else "${AppConfig.getCurrentDomain()}$avatar"
    }

    private fun previewText(msg: ChatLastMsg?): String {
        if (msg == null) return ""
        // Media types show a bracketed label. Text and unknown types use the content's text entry,
        // and a missing entry gives an empty preview.
        return when (msg.type) {
            "text" -> msg.content["text"]?.toString() ?: ""
            "image" -> "[图片]"
            "audio" -> "[语音]"
            "video" -> "[视频]"
            "file" -> "[文件]"
            else -> msg.content["text"]?.toString() ?: ""
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" becomes HH:mm today and MM-dd on other days; anything else is shown as
     * it is.
     */
    private fun formatTime(timeString: String): String {
        return try {
            // A new formatter is built on each call. A string it cannot parse throws, and the
            // catch returns the string unchanged.
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(timeString)
                ?: return timeString
            val today = Calendar.getInstance()
            val day = Calendar.getInstance().apply { time = date }
            // Both year and day of year must match, so the same calendar day in another year still
            // shows as MM-dd.
            if (today.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
            ) {
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
            } else {
                SimpleDateFormat("MM-dd", Locale.getDefault()).format(date)
            }
        } catch (e: Exception) {
            timeString
        }
    }

    private class ChatItemDiffCallback : DiffUtil.ItemCallback<ChatItem>() {
        /**
         * Items are matched by id; their contents are compared with ChatItem equality.
         */
        override fun areItemsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean = oldItem == newItem
    }
}
