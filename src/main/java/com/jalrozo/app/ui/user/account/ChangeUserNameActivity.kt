/*
 * Lets the user enter a new nickname of 1 to 30 characters and returns it to the calling activity
 * as a result. initView sets up the title bar's back and submit buttons. initData reads the stored
 * user, attaches the text watcher that keeps the "n/30" counter current, and then clears the
 * field. Submitting trims the text and ignores blank or over-long input without feedback.
 * Otherwise it sends the text under "new_nickname" with RESULT_OK and finishes.
 */
package com.jalrozo.app.ui.user.account

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import ex.ss.lib.base.extension.viewBinding
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.databinding.ActivityChangeUserNameBinding

class ChangeUserNameActivity : BasicActivity<ActivityChangeUserNameBinding>() {

    override val binding: ActivityChangeUserNameBinding by viewBinding()
    private var currentNickname: String = ""

    override fun initView() {
        setupTitleBar()
    }

    override fun initData() {
        val user = UserConfig.getUser()
        // Falls back to an empty string when no user or nickname is available.
        currentNickname = user?.nickname ?: ""
        // The watcher is attached before the field is cleared below, so the setText call also
        // brings the counter to 0.
        setupEditText()

        binding.etChangeName.setText("")
        updateCharCount(0)
    }

    private fun setupTitleBar() {
        val titleBar = binding.includeTitleBar
        titleBar.tvTitle.text = "昵称"
        titleBar.tvBack.setOnClickListener { finish() }

        // 设置右侧提交按钮
        titleBar.tvMenu.apply {
            text = "提交"
            // 设置背景为Drawable
            setBackgroundResource(R.drawable.bg_submit_button)
            setTextColor(Color.WHITE)
            setPadding(50, 20, 50, 20)
            setOnClickListener { submitNickname() }
        }
    }

    private fun setupEditText() {
        binding.etChangeName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val newText = s?.toString() ?: ""
                // This counts the raw text including spaces, so "  abc " shows 6/30 even though
                // only "abc" would be submitted.
                updateCharCount(newText.length)
            }
        })

        // 设置输入框获得焦点
        binding.etChangeName.requestFocus()
    }

    private fun updateCharCount(count: Int) {
        binding.tvCharCount.text = "$count/30"

        // 超过限制时字数显示为红色
        if (count > 30) {
            binding.tvCharCount.setTextColor(Color.RED)
        } else {
            binding.tvCharCount.setTextColor(Color.GRAY)
        }
    }

    private fun submitNickname() {
        val newNickname = binding.etChangeName.text.toString().trim()

        // Whitespace-only input trims to empty and is ignored, and the screen stays open with no
        // message.
        if (newNickname.isBlank()) {
            return
        }

        // The limit is checked on the trimmed text, so 32 characters with two trailing spaces show
        // red as 32/30 yet pass as 30.
        if (newNickname.length > 30) {
            return
        }


        // 返回结果给上一个Activity
        val resultIntent = Intent()
        // The caller reads the value under the key "new_nickname", and nothing is written to
        // UserConfig here.
        resultIntent.putExtra("new_nickname", newNickname)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
}
