/*
 * Builds the user centre screen: a header showing the user's code, nickname and avatar, plus a
 * menu list whose items open other screens. User data comes from the UserConfig cache when
 * present. Otherwise it comes from the UserViewModel.userInfo flow, and each successful result is
 * saved back to the cache and posted to userInfoLiveData. The observer on that LiveData saves and
 * redraws whenever a non-null user arrives. The customer service link uses
 * UserViewModel.customerServiceUrl when set, and otherwise falls back to the globalConfig flow
 * behind a loading dialog.
 */
package com.jalrozo.app.ui.user

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.UserConfig
import com.jalrozo.app.data.UserInfo
import com.jalrozo.app.databinding.FragmentUserBinding
import com.jalrozo.app.model.UserMenuItem
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.ui.info.PersonalInfoActivity
import com.jalrozo.app.ui.user.account.AccountActivity
import com.jalrozo.app.ui.user.set.SetActivity
import com.jalrozo.app.ui.web.SimpleWebActivity
import com.jalrozo.app.ui.web.SimpleWebActivityArgs
import com.jalrozo.app.util.AppToast
import com.jalrozo.app.util.AvatarUtils
import ex.ss.lib.base.extension.viewBinding
import ex.ss.lib.base.fragment.BaseFragment
import kotlinx.coroutines.launch

/**
 * 功	能	描	述：用户中心Fragment
 */
class UserFragment : BaseFragment<FragmentUserBinding>() {

    override val binding: FragmentUserBinding by viewBinding()

    /**
     * Created lazily once per fragment instance, so the same adapter is reattached each time
     * initMenu sets up the RecyclerView.
     */
    private val adapter by lazy { UserMenuAdapter() }

    override fun initialize() {
        observeUserInfo()
    }

    override fun initView() {
        //个人信息
        binding.iconNext.setOnClickListener {
            startActivity(Intent(requireContext(), PersonalInfoActivity::class.java))
        }
        binding.userAvatar.setOnClickListener {
            startActivity(Intent(requireContext(), PersonalInfoActivity::class.java))
        }
        //复制code
        binding.ivCopyCode.setOnClickListener{
            val userInfo = UserConfig.getUser()
            // Without a cached user, or with a null code, nothing is copied and no toast appears.
            userInfo?.code?.let { code ->
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("code", code)
                clipboard.setPrimaryClip(clip)
                AppToast.show("已复制XZZL号")
            }
        }
    }

    override fun initData() {
        initMenu()
        loadUserInfo()
    }

    // 初始化菜单列表，处理点击事件
    private fun initMenu() {
        // Asks UserMenuHelper to build the menus; the list itself arrives through
        // userMenuLiveData, which is observed with the view lifecycle below.
        UserMenuHelper.userMenus(requireContext())
        binding.rvMenu.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMenu.adapter = adapter
        // 观察菜单数据变化
        UserMenuHelper.userMenuLiveData.observe(viewLifecycleOwner) { menuList ->
            adapter.submitList(menuList)
        }

        // 点击事件，处理菜单跳转
        adapter.setOnItemClick { model, _ ->
            (model as? UserMenuItem)?.let {
                // Item types other than these four constants fall through the when and do nothing.
                when (it.type) {
                    UserMenuHelper.MENU_QRCODE -> { //收款码
                        startActivity(Intent(requireContext(), MeQrCodeActivity::class.java))
                    } // 跳二维码页
                    UserMenuHelper.MENU_KEFU -> { // 客服
                        openCustomerService()
                    }
                    UserMenuHelper.MENU_ACCOUNT -> { // 账户明细
                        val accountIntent = Intent(requireContext(), AccountActivity::class.java)
                        startActivity(accountIntent)
                    }
                    UserMenuHelper.MENU_SET -> {// 设置
                        val intent = Intent(requireContext(), SetActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    // 观察用户信息变化
    private fun observeUserInfo() {
        // Null values are ignored; the user is saved before redrawing, so later UserConfig.getUser
        // calls, such as the copy button, see the newest data.
        UserViewModel.userInfoLiveData.observe(this) { user ->
            if (user != null) {
                UserConfig.saveUser(user)
                updateUI(user)
            }
        }
    }

    // 加载用户信息
    private fun loadUserInfo() {
        // 优先从缓存读取
        UserConfig.getUser()?.let { userInfo ->
            updateUI(userInfo)
        } ?:run {
            // Runs only when the cache is empty, and each emission of the flow redraws the header.
            lifecycleScope.launch {
                UserViewModel.userInfo.collect { result ->
                    result.onSuccess { userInfo ->
                        UserConfig.saveUser(userInfo)
                        updateUI(userInfo)
                        // Posting here also reaches the observer in observeUserInfo, which saves
                        // and redraws a second time with the same user.
                        UserViewModel.userInfoLiveData.postValue(userInfo)
                    }.onFailed {
                        // On failure the header still renders, using the fallback user from
                        // getUserOrDefault.
                        updateUI(UserViewModel.getUserOrDefault())
                    }
                }
            }
        }
    }

    // 客服功能
    private fun openCustomerService() {
        // A non-empty cached URL opens the page at once, with no loading dialog and no request.
        val url = UserViewModel.customerServiceUrl
        if (!url.isNullOrEmpty()) {
            openWebView(url)
            return
        }
        
        // 如果全局变量中没有，从API获取
        showLoading(this)
        lifecycleScope.launch {
            UserViewModel.globalConfig.collect { result ->
                dismissLoading(this@UserFragment)
                if (result.isSuccess) {
                    // A success with null data or an empty URL gives the same toast as a failure.
                    val customerServiceUrl = result.data?.customer_service_url
                    if (!customerServiceUrl.isNullOrEmpty()) {
                        openWebView(customerServiceUrl)
                    } else {
                        AppToast.show("客服功能暂不可用")
                    }
                } else {
                    AppToast.show("客服功能暂不可用")
                }
            }
        }
    }

    private fun openWebView(url: String) {
        // The page title is fixed; only the URL varies, and both travel in the bundle built from
        // SimpleWebActivityArgs.
        val intent = Intent(requireContext(), com.jalrozo.app.ui.web.SimpleWebActivity::class.java).apply {
            putExtras(com.jalrozo.app.ui.web.SimpleWebActivityArgs(
                title = "客服中心",
                url = url
            ).toBundle())
        }
        startActivity(intent)
    }

    // 更新用户信息UI
    private fun updateUI(userInfo: UserInfo) {
        // 用户ID
        binding.userId.text = "XZZL号：${userInfo.code}"

        // 昵称
        binding.userName.text = userInfo.nickname?.takeIf { it.isNotEmpty() } ?: "用户"

        // 头像加载
        val fullAvatarUrl = when {
            userInfo.avatar.isNullOrEmpty() -> ""
            userInfo.avatar.startsWith("http") -> userInfo.avatar
            else -> AppConfig.currentDomain + userInfo.avatar
        }
        AvatarUtils.loadAvatarLarge(binding.userAvatar,fullAvatarUrl,R.drawable.male_avatar)
    }

    /**
     * With a cached user, this only redraws from the cache; the network flow is collected only
     * when the cache is empty.
     */
    override fun onResume() {
        super.onResume()
        // 页面恢复时刷新用户信息
        loadUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
