/*
 * Shows a discover page taken from the global config in an embedded web view, or a fallback
 * message in the loading label. initData starts collecting the config. Each emission with a
 * non-empty discover_url builds a new AgentWeb inside frameLayout after destroying the previous
 * one. Pause, resume and destroy-view events are passed on to the current instance, and any
 * exceptions from them are swallowed.
 */
package com.jalrozo.app.ui.find

import android.view.View
import android.view.ViewGroup
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebSettingsImpl
import com.just.agentweb.AgentWebUIControllerImplBase
import com.jalrozo.app.databinding.FragmentFindBinding
import com.jalrozo.app.model.UserViewModel
import ex.ss.lib.base.extension.viewBinding
import ex.ss.lib.base.fragment.BaseFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class FindFragment : BaseFragment<FragmentFindBinding>() {

    override val binding: FragmentFindBinding by viewBinding()
    /**
     * Current web instance, or null until a build succeeds; every lifecycle call goes through it
     * with safe calls.
     */
    private var mAgentWeb: AgentWeb? = null

    override fun initialize() {}
    override fun initView() {}

    override fun initData() {
        loadDiscoverUrl()
    }

    private fun loadDiscoverUrl() {
        binding.tvLoading.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            // The collector stays active for the view's lifetime, so every new config emission
            // runs this block again and may build another web view.
            UserViewModel.getGlobalConfig().collect { res ->
                binding.tvLoading.visibility = View.GONE
                // A null data object, a null discover_url and an empty discover_url all lead to
                // the empty state.
                if (res.isSuccess() && !res.data?.discover_url.isNullOrEmpty()) {
                    buildAgentWeb(res.data?.discover_url!!)
                } else {
                    showEmptyState()
                }
            }
        }
    }

    fun buildAgentWeb(url: String) {
        try {
            // Destroying the old instance first means repeated config emissions do not leave an
            // earlier web view running.
            mAgentWeb?.webLifeCycle?.onDestroy()
            // The -1 sizes are MATCH_PARENT, so the web view fills frameLayout.
            mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(binding.frameLayout, ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, -1)
                .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())
                .setAgentWebUIController(object : AgentWebUIControllerImplBase() {
                    override fun onLoading(url: String?) {}
                    override fun onCancelLoading() {}
                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url)
        } catch (e: Exception) {
            // Any exception while building or loading shows the WebView error text instead of
            // propagating.
            showWebViewError()
        }
    }

    fun showEmptyState() {
        binding.tvLoading.visibility = View.VISIBLE
        binding.tvLoading.text = "发现功能暂不可用"
    }

    private fun showWebViewError() {
        binding.tvLoading.visibility = View.VISIBLE
        binding.tvLoading.text = "发现功能暂不可用\n设备WebView组件异常"
    }

    override fun onPause() {
        try {
            mAgentWeb?.webLifeCycle?.onPause()
        } catch (e: Exception) {}
        // Pause is passed on before super and resume after it, so the web view pauses first and
        // resumes last.
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            mAgentWeb?.webLifeCycle?.onResume()
        } catch (e: Exception) {}
    }

    override fun onDestroyView() {
        try {
            // The web view is destroyed before super tears down the fragment view that contains
            // it.
            mAgentWeb?.webLifeCycle?.onDestroy()
        } catch (e: Exception) {}
        super.onDestroyView()
    }
}
