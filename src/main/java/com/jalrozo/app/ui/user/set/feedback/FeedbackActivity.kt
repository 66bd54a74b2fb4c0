/*
 * Feedback screen with a title bar, a text box and a coloured "n/500" counter. initView wires the
 * title bar, attaches a TextWatcher to the input and then draws the counter once at zero. After
 * setup, each edit passes through the watcher, which redraws the counter from the raw length and
 * enables or dims the submit button depending on whether the trimmed text is non-empty. Tapping
 * submit reads the trimmed text and returns early when it is blank.
 */
package com.jalrozo.app.ui.user.set.feedback

import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityFeedBackBinding
import ex.ss.lib.base.extension.viewBinding

/**
 * 意见反馈页面
 */
class FeedbackActivity: BasicActivity<ActivityFeedBackBinding>() {

    companion object {
        /**
         * Used here only as the total shown in the counter text, e.g. "37/500".
         */
        private const val MAX_LENGTH = 500
    }

    override val binding by viewBinding<ActivityFeedBackBinding>()

    override fun initView() {
        setupTitleBar()
        setupEditText()
        // The watcher fires only on later edits, so the counter must be drawn once here to show
        // "0/500" on open.
        setupCharCounter()
    }

    override fun initData() {
    }

    /**
     * 设置标题栏
     */
    private fun setupTitleBar() {
        binding.includeTitleBar.apply {
            tvTitle.text = "意见反馈"
            tvBack.setOnClickListener {
                finish()
            }
            // The title bar's menu slot is restyled into a filled white-text submit button;
            // setPadding takes raw pixels, not dp.
            tvMenu.apply {
                text = "提交"
                setBackgroundResource(R.drawable.bg_submit_button)
                setTextColor(Color.WHITE)
                setPadding(50, 20, 50, 20)
                setOnClickListener {
                    submitFeedback()
                }
            }
        }
    }

    /**
     * 设置输入框
     */
    private fun setupEditText() {
        binding.etFeedback.apply {
            requestFocus()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The counter uses the untrimmed length while the button uses trimmed text, so
                    // typing three spaces shows "3/500" and dims submit.
                    val length = s?.length ?: 0
                    updateCharCount(length)
                    updateSubmitButtonState(s?.toString()?.trim()?.isNotEmpty() == true)
                }
            })
        }
    }

    /**
     * 设置字符计数器
     */
    private fun setupCharCounter() {
        updateCharCount(0)
    }

    /**
     * 更新字符计数显示
     */
    private fun updateCharCount(currentLength: Int) {
        // For length 37 the text is "37/500": the blue span covers indices 0 to 2 ("37") and the
        // grey span covers 2 to 6 ("/500").
        val countText = "$currentLength/$MAX_LENGTH"
        val spannableString = SpannableString(countText)
        
        // 设置当前字符数的颜色为蓝
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#3454E9")),
            0,
            currentLength.toString().length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 设置分隔符和剩余字符数的颜色为灰
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#898F9C")),
            currentLength.toString().length,
            countText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        binding.tvCharCount.text = spannableString
    }

    /**
     * 更新提交按钮状态
     */
    private fun updateSubmitButtonState(hasContent: Boolean) {
        binding.includeTitleBar.tvMenu.apply {
            isEnabled = hasContent
            // A disabled button is also drawn at half opacity so its state is visible.
            alpha = if (hasContent) 1.0f else 0.5f
        }
    }

    /**
     * 提交反馈
     */
    private fun submitFeedback() {
        // Trimming makes whitespace-only input count as empty, so it stops here.
        val content = binding.etFeedback.text.toString().trim()
        if (content.isEmpty()) {
            return
        }
    }
}
