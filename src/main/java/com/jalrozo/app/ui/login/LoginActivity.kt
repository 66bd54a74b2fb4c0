/*
 * Runs the login screen, which has a single-page ViewPager2 showing the password-login fragment
 * and a customer-service button that opens a web page. The service URL is taken from
 * UserViewModel's cached value when one is present. Otherwise the activity shows a loading dialog
 * and collects the global config flow in lifecycleScope. It then either opens the returned URL or
 * shows a toast. Both routes open the page through openWebView, which passes a title and the URL
 * to SimpleWebActivity as intent extras.
 */
package com.jalrozo.app.ui.login

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityLoginBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.ui.web.SimpleWebActivity
import com.jalrozo.app.ui.web.SimpleWebActivityArgs
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

class LoginActivity : BasicActivity<ActivityLoginBinding>() {
    override val binding: ActivityLoginBinding by viewBinding()

    override fun initView() {
        binding.vpLogin.adapter = LoginPagerAdapter(this)
        binding.keFu.setOnClickListener {
            openCustomerService()
        }
    }

    private fun openCustomerService() {
        val customerServiceUrl = UserViewModel.getCustomerServiceUrl()
        // A null URL and an empty URL both fall through to the config fetch.
        if (!customerServiceUrl.isNullOrEmpty()) {
            openWebView(customerServiceUrl)
            return
        }
        showLoading(this)

        // No cached URL: fetch the global config and open the one it provides
        lifecycleScope.launch {
            UserViewModel.getGlobalConfig()
                .collect { response ->
                    dismissLoading(this@LoginActivity)
                    if (response.isSuccess) {
                        // A successful response with null data or a blank URL gets the same toast
                        // as a failed one.
                        val url = response.data?.customer_service_url
                        if (!url.isNullOrEmpty()) {
                            openWebView(url)
                        } else {
                            AppToast.show("客服功能暂不可用")
                        }
                    } else {
                        AppToast.show("客服功能暂不可用")
                    }
                }
        }
    }

    fun openWebView(url: String) {
        val intent = Intent(this, SimpleWebActivity::class.java)
        val args = SimpleWebActivityArgs("客服中心", url)
        // The args are turned into a Bundle so they can travel as intent extras.
        intent.putExtras(args.toBundle())
        startActivity(intent)
    }

    override fun initData() {
        // Page 0 is the only page, since getItemCount returns 1.
        binding.vpLogin.currentItem = 0
    }

    override fun listenerExpire(): Boolean = false//登陆页面不监听过期状态

    inner class LoginPagerAdapter(
        activity: BasicActivity<*>
    ) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return 1
        }

        override fun createFragment(position: Int): Fragment {
            // Position is ignored; every page is the same password-login fragment.
            return LoginFragment.newInstance(LoginFragment.LOGIN_TYPE_PASSWORD)
        }
    }
}
