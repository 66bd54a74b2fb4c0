/*
 * Embeds an AgentWeb view that fills binding.frameLayout and loads the subclass's address in
 * initView. It also forwards the activity's pause, resume and destroy to the web view's lifecycle.
 */
package com.jalrozo.app.ui.web

import android.view.ViewGroup
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityWebBinding
import com.just.agentweb.AgentWeb

/**
 * Hosts a web page in binding.frameLayout; subclasses give the address through getUrl.
 */
abstract class BaseWebActivity : BasicActivity<ActivityWebBinding>() {

    protected var agentWeb: AgentWeb? = null

    abstract fun getUrl(): String?

    override fun initView() {
        // agentWeb stays null until initView runs, which is why every later use goes through a
        // safe call.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(binding.frameLayout, ViewGroup.LayoutParams(-1, -1))
            .useDefaultIndicator(-1, -1)
            .createAgentWeb()
            .ready()
            .go(getUrl())
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        agentWeb?.webLifeCycle?.onResume()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    /**
     * Back goes through the page history first and leaves the screen only on the first page.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // back() returning false and agentWeb being null both fall through to the normal back
        // handling.
        if (agentWeb?.back() != true) {
            super.onBackPressed()
        }
    }
}
