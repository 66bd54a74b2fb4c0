/*
 * Web screen that reads a title and URL from its launch intent, shows the title in the bar and
 * hands the URL to BaseWebActivity through getUrl.
 */
package com.jalrozo.app.ui.web

import com.jalrozo.app.databinding.ActivityWebBinding
import ex.ss.lib.base.extension.viewBinding

class SimpleWebActivity : BaseWebActivity() {
    /**
     * Parsed lazily on first access, which happens in initView.
     */
    private val args: SimpleWebActivityArgs by lazy { SimpleWebActivityArgs.fromBundle(intent) }

    override val binding by viewBinding<ActivityWebBinding>()
    override fun initView() {
        binding.includeTitleBar.tvBack.setOnClickListener {
            finish()
        }
        binding.includeTitleBar.tvTitle.text = args.title
        // Called after the title bar is set up; the URL it loads comes from getUrl and may be
        // null.
        super.initView()
    }

    override fun initData() {
    }

    override fun getUrl(): String? {
        return args.url
    }


}
