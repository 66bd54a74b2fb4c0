/*
 * Lets the user enter a new signature of at most 50 characters and returns it to the calling
 * activity as a result. initView sets up the title bar's back and submit buttons and attaches a
 * text watcher that keeps the "n/50" counter in step with the field. initData then starts the
 * field empty. Submitting sends the trimmed text under "new_sign" with RESULT_OK and closes the
 * screen, while back closes it without setting a result here.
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
import com.jalrozo.app.databinding.ActivityChangeSignBinding

class ChangeSignActivity : BasicActivity<ActivityChangeSignBinding>() {

    override val binding: ActivityChangeSignBinding by viewBinding()
    private var currentSign: String = ""

    override fun initView() {
        setupTitleBar()
        setupEditText()
    }

    override fun initData() {
        // 清空输入框，让用户重新输入个性签名
        binding.etSign.setText("")
        // Sets the counter directly, so it reads 0/50 in gray even if the watcher is not attached
        // yet when the field is cleared.
        updateCharCount(0)
    }

    private fun setupTitleBar() {
        val titleBar = binding.includeTitleBar
        titleBar.tvTitle.text = "个性签名"
        titleBar.tvBack.setOnClickListener { finish() }

        // 设置右侧提交按钮
        titleBar.tvMenu.apply {
            text = "提交"
            // 设置背景为Drawable
            setBackgroundResource(R.drawable.bg_submit_button)
            setTextColor(Color.WHITE)
            // These padding values are raw pixels, so the button's visual size changes with screen
            // density.
            setPadding(50, 20, 50, 20)
            setOnClickListener { submitSign() }
        }
    }

    private fun setupEditText() {
        binding.etSign.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is treated as empty, which gives a count of 0.
                val newText = s?.toString() ?: ""
                updateCharCount(newText.length)
            }
        })

        // 设置输入框获得焦点
        binding.etSign.requestFocus()
    }

    private fun updateCharCount(count: Int) {
        // This counts the untrimmed text, so leading and trailing spaces count here but not at
        // submit.
        binding.tvCharCount.text = "$count/50"

        // 超过限制时字数显示为红色
        if (count > 50) {
            binding.tvCharCount.setTextColor(Color.RED)
        } else {
            binding.tvCharCount.setTextColor(Color.GRAY)
        }
    }

    private fun submitSign() {
        val newSign = binding.etSign.text.toString().trim()

        // Over-long input is dropped with no message, while an empty signature passes and is
        // returned as "". For example, 52 characters ending in three spaces show 52/50 in red, yet
        // trim to 49 and are accepted.
        if (newSign.length > 50) {
            return
        }

        // 返回结果给上一个Activity
        val resultIntent = Intent()
        resultIntent.putExtra("new_sign", newSign)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
}
