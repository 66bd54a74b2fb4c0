/*
 * Hosts the five main pages in a ViewPager that only the bottom tab bar drives, with TabWrapper
 * linking tab taps to the pager. initView builds the pager and registers the tabs. initData then
 * binds the badges to the view models' live data, reacts to page requests from Business, asks for
 * notification permission and opens a chat if the activity was launched from a notification.
 * onNewIntent repeats that last step for an already running activity. The tabs must be registered
 * before the listener is set and selectTab(0) is called.
 */
package com.jalrozo.app.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.data.ChatType
import com.jalrozo.app.databinding.ActivityMainBinding
import com.jalrozo.app.model.ChatViewModel
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.Business
import com.jalrozo.app.ui.MainPage
import com.jalrozo.app.ui.chat.ChatActivity
import com.jalrozo.app.ui.chat.group.GroupChatActivity
import com.jalrozo.app.ui.find.FindFragment
import com.jalrozo.app.ui.friend.FriendFragment
import com.jalrozo.app.ui.group.GroupFragment
import com.jalrozo.app.ui.home.HomeFragment
import com.jalrozo.app.ui.user.UserFragment
import com.jalrozo.app.util.OnTabSelectListener
import com.jalrozo.app.util.TabWrapper
import com.jalrozo.app.util.createTabItem
import ex.ss.lib.base.extension.viewBinding

/**
 * 主页面：会话、好友、群聊、发现、我的 五个页签
 */
class MainActivity : BasicActivity<ActivityMainBinding>() {

    override val binding: ActivityMainBinding by viewBinding()

    override fun initView() {
        // Tabs switch only through the bottom bar; all five pages stay alive so their badges load.
        binding.vpMain.isUserInputEnabled = false
        binding.vpMain.offscreenPageLimit = 4
        // The lambda creates the five fragments in tab order. The tab index is passed straight to
        // setCurrentItem, so this order must match the registerTab indexes.
        binding.vpMain.adapter = MainPageAdapter(supportFragmentManager, lifecycle) {
            listOf(HomeFragment(), FriendFragment(), GroupFragment(), FindFragment(), UserFragment())
        }

        // The tab registry is global: tabs left by an earlier main screen (before a logout) go first.
        TabWrapper.clear()
        // Each tab index matches its page position: linMarket is the friend tab at 1 and linPay
        // the group tab at 2.
        registerTab(0, binding.linHome, binding.ivHome, binding.tvHome, R.drawable.tab_icon_chat_purple, R.drawable.tab_icon_chat_grey)
        registerTab(1, binding.linMarket, binding.ivMarket, binding.tvMarket, R.drawable.tab_icon_friend_purple, R.drawable.tab_icon_friend_grey)
        registerTab(2, binding.linPay, binding.ivPay, binding.tvPay, R.drawable.tab_icon_groupchat_purple, R.drawable.tab_icon_groupchat_grey)
        registerTab(3, binding.linFind, binding.ivFind, binding.tvFind, R.drawable.tab_icon_find_purple, R.drawable.tab_icon_find_grey)
        registerTab(4, binding.linUser, binding.ivUser, binding.tvUser, R.drawable.tab_icon_wd_purple, R.drawable.tab_icon_wd_grey)
        TabWrapper.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int, isClick: Boolean) {
                // Passing false switches pages without a scroll animation. isClick is ignored, so
                // a selection made in code switches pages too.
                binding.vpMain.setCurrentItem(position, false)
            }
        })
        // Selecting 0 applies the selected styling to the chat tab and, through the listener
        // above, shows the first page.
        TabWrapper.selectTab(0)

        // The Me tab has no count of its own.
        binding.tvUserBadge.visibility = View.GONE
        // The badges start hidden and stay hidden until the live data below delivers counts.
        showBadge(binding.tvChatBadge, 0)
        showBadge(binding.tvFriendBadge, 0)
        showBadge(binding.tvGroupBadge, 0)
    }

    override fun initData() {
        // A null value counts as 0, which hides the badge.
        ChatViewModel.totalUnreadCountLiveData.observe(this) { showBadge(binding.tvChatBadge, it ?: 0) }
        UserViewModel.friendWaitAuditNumLiveData.observe(this) { showBadge(binding.tvFriendBadge, it ?: 0) }
        GroupViewModel.groupWaitAuditNumLiveData.observe(this) { showBadge(binding.tvGroupBadge, it ?: 0) }

        Business.observePage(this) {
            // Only the HomePage request is acted on here, but showPageEnd is called for every
            // request.
            if (it == MainPage.HomePage) TabWrapper.selectTab(0)
            Business.showPageEnd()
        }

        requestNotificationPermission()
        openChatFromNotification(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() current, so later reads see the new extras.
        setIntent(intent)
        openChatFromNotification(intent)
    }

    private fun registerTab(
        index: Int, layout: LinearLayout, icon: ImageView, text: TextView, selectedIcon: Int, normalIcon: Int
    ) {
        // The callback restyles one tab: when selected it gets the purple icon and the selected
        // text colour, otherwise the grey icon and the unselected colour.
        TabWrapper.register(createTabItem(index, listOf(layout)) { select ->
            icon.setImageResource(if (select) selectedIcon else normalIcon)
            text.setTextColor(
                ContextCompat.getColor(this, if (select) R.color.text_selected_color else R.color.text_unselected_color)
            )
        })
    }

    private fun showBadge(badge: TextView, count: Int) {
        if (count > 0) {
            badge.visibility = View.VISIBLE
            // A count of 5 shows 5 and 120 shows 99+; zero or a negative count hides the badge.
            badge.text = if (count > 99) "99+" else count.toString()
        } else {
            badge.visibility = View.GONE
        }
    }

    /**
     * Without the permission on Android 13+, notifications are off and no banner or push shows.
     */
    private fun requestNotificationPermission() {
        // Below Android 13 no runtime request is made, and once the permission is granted it is
        // not asked for again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
    }

    /**
     * A tapped system notification (websocket/SystemMsgPush) opens this screen with the chat in the
     * extras; chat_type 3 is a group chat, anything else a private chat.
     */
    private fun openChatFromNotification(intent: Intent?) {
        // A missing intent and a missing flag both end here; only an explicit true continues.
        if (intent?.getBooleanExtra("from_notification", false) != true) return
        val chatId = intent.getStringExtra("chat_id")
        // Consumed once, so a recreated activity does not open the chat again.
        intent.removeExtra("from_notification")
        // The flag is cleared even when the chat id is missing, so a notification with no chat id
        // does nothing on later passes.
        if (chatId.isNullOrEmpty()) return
        // A missing chat_type defaults to private, so only an explicit group value opens the group
        // screen.
        val target = if (intent.getIntExtra("chat_type", ChatType.PRIVATE.value) == ChatType.GROUP.value) {
            Intent(this, GroupChatActivity::class.java).apply {
                putExtra("chat_id", chatId)
                putExtra("group_id", intent.getStringExtra("group_id") ?: "")
                putExtra("group_name", intent.getStringExtra("group_name") ?: "")
                putExtra("chat_type", ChatType.GROUP.value)
            }
        } else {
            // A missing user id becomes an empty string under both keys.
            val userId = intent.getStringExtra("chat_user_id") ?: ""
            Intent(this, ChatActivity::class.java).apply {
                putExtra("chat_id", chatId)
                putExtra("chat_type", ChatType.PRIVATE.value)
                putExtra("chat_user_id", userId)
                putExtra("user_id", userId)
                putExtra("chat_name", intent.getStringExtra("chat_name") ?: "")
            }
        }
        startActivity(target)
    }
}
