/*
 * Shows one system message's title, time and content, all taken from the launching Intent's
 * extras, with a back button that closes the screen.
 */
package com.jalrozo.app.ui.system

import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivitySystemMessageDetailBinding
import ex.ss.lib.base.extension.viewBinding

/**
 * 系统消息详情页面
 * 显示消息标题、时间、内容
 */
class SystemContentActivity : BasicActivity<ActivitySystemMessageDetailBinding>() {

    override val binding: ActivitySystemMessageDetailBinding by viewBinding()

    /**
     * Each extra is read on first use, and a missing key becomes an empty string.
     */
    private val messageId: String by lazy { intent.getStringExtra("message_id") ?: "" }
    private val messageTitle: String by lazy { intent.getStringExtra("title") ?: "" }
    private val messageContent: String by lazy { intent.getStringExtra("content") ?: "" }
    private val messageTime: String by lazy { intent.getStringExtra("time") ?: "" }

    /**
     * Empty values get fixed placeholders; for example, a launch without a "time" extra shows
     * 未知时间.
     */
    override fun initView() {
        // 设置标题栏
        binding.includeTitleBar.tvTitle.text = getString(R.string.message_detail_title)
        binding.includeTitleBar.tvBack.setOnClickListener { finish() }

        // 显示消息标题
        binding.tvMessageTitle.text = messageTitle.ifEmpty { "系统消息" }

        // 显示消息时间
        val displayTime = messageTime.ifEmpty { "未知时间" }
        binding.tvMessageTime.text = displayTime

        // 显示消息内容
        binding.tvMessageContent.text = messageContent.ifEmpty { "暂无内容" }
    }

    override fun initData() {
    }
}
