/*
 * Renders SystemMessage items in a RecyclerView through a ListAdapter, which diffs each submitted
 * list with SystemMessageDiffCallback. Each row shows a fixed icon, the title, a content preview
 * and a formatted time. Read messages are dimmed, and taps are passed to the click callback
 * supplied to the constructor.
 */
package com.jalrozo.app.ui.system

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.R
import com.jalrozo.app.data.SystemMessage
import com.jalrozo.app.databinding.ItemSystemMessageBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 系統消息列表Adapter
 */
class SystemMessageAdapter(
    private val onItemClick: (SystemMessage) -> Unit
) : ListAdapter<SystemMessage, SystemMessageAdapter.ViewHolder>(SystemMessageDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSystemMessageBinding.inflate(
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

    /**
     * Declared inner so that bind can reach the adapter's onItemClick callback.
     */
    inner class ViewHolder(private val binding: ItemSystemMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(message: SystemMessage) {
            // 設置系統消息圖標
            binding.ivIcon.setImageResource(R.drawable.ic_system_message)

            // 設置消息標題
            binding.tvTitle.text = message.title

            // 設置消息內容預覽
            binding.tvContent.text = message.content

            // 設置時間
            binding.tvTime.text = formatTime(message.time)

            // 設置點擊事件
            binding.root.setOnClickListener {
                // The listener is set again on every bind, so a recycled row reports the message
                // it currently shows.
                onItemClick(message)
            }

            // 設置未讀狀態的視覺效果
            if (message.isRead) {
                binding.tvTitle.alpha = 0.7f
                binding.tvContent.alpha = 0.7f
            } else {
                binding.tvTitle.alpha = 1.0f
                binding.tvContent.alpha = 1.0f
            }
        }

        /**
         * Parses "yyyy-MM-dd HH:mm:ss". A timestamp from today shows only hour and minute, such as
         * 09:05, and older ones also show month and day. A null parse or any exception returns the
         * input string unchanged.
         */
        private fun formatTime(timeString: String): String {
            return try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val outputFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

                val date = inputFormat.parse(timeString)
                date?.let {
                    // 判斷是否是今天
                    val today = Calendar.getInstance()
                    val messageDate = Calendar.getInstance()
                    messageDate.time = it

                    // The year is compared as well, because a matching day-of-year alone would
                    // also match the same date in another year.
                    if (today.get(Calendar.YEAR) == messageDate.get(Calendar.YEAR) &&
                        today.get(Calendar.DAY_OF_YEAR) == messageDate.get(Calendar.DAY_OF_YEAR)
                    ) {
                        SimpleDateFormat("HH:mm", Locale.getDefault()).format(it)
                    } else {
                        outputFormat.format(it)
                    }
                } ?: timeString
            } catch (e: Exception) {
                timeString
            }
        }
    }

    private class SystemMessageDiffCallback : DiffUtil.ItemCallback<SystemMessage>() {
        override fun areItemsTheSame(oldItem: SystemMessage, newItem: SystemMessage): Boolean {
            // Rows count as the same item by id alone; areContentsTheSame then uses
            // SystemMessage's equals, so a change such as isRead triggers a rebind of that row.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: SystemMessage, newItem: SystemMessage): Boolean {
            return oldItem == newItem
        }
    }
}
