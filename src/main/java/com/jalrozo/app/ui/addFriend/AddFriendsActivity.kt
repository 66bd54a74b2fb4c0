/*
 * Runs a screen where the user finds one account by typed ID and then adds it as a friend or sends
 * it a friend request. initView sets up the title bar scan button, the search box and the result
 * list, shows the empty prompt and raises the keyboard. A keyboard search action calls searchUser,
 * which collects UserViewModel.findUser and shows either a one-item result list or the not-found
 * or empty message. Tapping the result goes through handleUserClick, which shows a toast, applies
 * directly, or opens an input dialog before addFriend collects UserViewModel.applyFriend. Each
 * show* method leaves exactly one of rvSearchResult and llEmptyState visible and hands focus back
 * to the search box.
 */
package com.jalrozo.app.ui.addFriend

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.data.SearchTab
import com.jalrozo.app.data.UserInfo
import com.jalrozo.app.databinding.ActivityAddFriendsBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.BaseConfirmDialog
import com.jalrozo.app.ui.dialog.dismissLoading
import com.jalrozo.app.ui.dialog.showLoading
import com.jalrozo.app.ui.scan.ScanQRCodeActivity
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.dp
import ex.ss.lib.base.extension.toast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 添加好友页面
 * 后端返回的UserInfo包含is_search字段，直接以此判断用户是否存在
 */
class AddFriendsActivity : BasicActivity<ActivityAddFriendsBinding>() {

    override val binding: ActivityAddFriendsBinding by viewBinding()

    // 用户搜索结果适配器
    private lateinit var userAdapter: UserResultAdapter

    // 搜索类型（从Intent传入）
    var searchType: SearchTab = SearchTab.ALL

    // ==================== 初始化方法 ====================

    override fun initView() {
        // 设置标题
        binding.includeTitleBar.tvTitle.text = "添加好友"
        binding.includeTitleBar.tvBack.setOnClickListener { finish() }
        
        // 配置扫码按钮
        binding.includeTitleBar.tvMenu.apply {
            // 仅保留右侧扫码图标
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.friend_scann, 0)
            // The intrinsic-size icon set just above is replaced below by a copy with explicit
            // 22dp bounds, because setCompoundDrawables draws with whatever bounds the drawable
            // already has.
            compoundDrawablePadding = 0
            
            // 设置右侧图标大小
            val drawable = ContextCompat.getDrawable(this@AddFriendsActivity, R.drawable.friend_scann)
            // If the resource lookup returns null, setCompoundDrawables receives null, so the menu
            // shows no icon but stays clickable.
            drawable?.setBounds(0, 0, 22.dp, 22.dp)
            setCompoundDrawables(null, null, drawable, null)
            
            setOnClickListener {
                startActivity(Intent(this@AddFriendsActivity, ScanQRCodeActivity::class.java))
            }
            visibility = View.VISIBLE
        }

        // 根据Intent参数设置搜索类型
        searchType = SearchTab.entries[intent.getIntExtra(EXTRA_SEARCH_TYPE, 0)]

        // setupRecyclerView must run before showEmptyState, because showEmptyState calls
        // submitList on the lateinit userAdapter and would throw if it were not yet assigned.
        setupSearchBar()
        setupRecyclerView()
        showEmptyState()

        // 自动聚焦到输入框并调起软键盘
        binding.etSearch.post {
            binding.etSearch.requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.etSearch, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun initData() {
        // 数据初始化已在initView中完成
    }

    // ==================== UI配置方法 ====================

    /**
     * 设置搜索栏
     */
    private fun setupSearchBar() {
        // 设置提示文字
        binding.etSearch.hint = "请输入用户ID搜索用户"

        // 文本变化监听
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Text is trimmed first, so input of only spaces counts as empty: the clear icon hides
            // and the empty prompt returns.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()?.trim() ?: ""
                binding.ivClear.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                
                // 清空搜索内容时重新显示空状态
                if (text.isEmpty()) {
                    // This also runs when the clear button calls setText(""), so on that path
                    // showEmptyState runs twice with the same result.
                    showEmptyState()
                }
            }
        })

        // 键盘回车搜索
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val query = binding.etSearch.text.toString().trim()
                if (query.isNotEmpty()) {
                    searchUser(query)
                } else {
                    toast("请输入搜索内容")
                }
                true
            } else {
                false
            }
        }

        // 取消按钮
        binding.tvCancel.setOnClickListener { finish() }

        // 清除按钮
        binding.ivClear.setOnClickListener {
            binding.etSearch.setText("")
            binding.ivClear.visibility = View.GONE
            showEmptyState()
        }
    }

    /**
     * 设置RecyclerView
     * 关闭列表的焦点抢夺，避免影响搜索框
     */
    private fun setupRecyclerView() {
        // Taps on a result row go to handleUserClick, which decides between a toast, a direct add
        // and the verification dialog.
        userAdapter = UserResultAdapter { user ->
            handleUserClick(user)
        }

        binding.rvSearchResult.apply {
            layoutManager = LinearLayoutManager(this@AddFriendsActivity)
            adapter = userAdapter

            // 禁止列表获取焦点
            isFocusable = false
            isFocusableInTouchMode = false
        }
    }

    // ==================== 业务逻辑方法 ====================

    /**
     * 搜索用户
     * 返回的UserInfo包含is_search字段，直接以此判断用户是否存在
     * @param query 用户输入的搜索内容
     */
    private fun searchUser(query: String) {
        // The coroutine is tied to the activity lifecycle, so it is cancelled on destroy.
        // dismissLoading runs on every emission before the result is handled.
        lifecycleScope.launch {
            showLoading()
            
            UserViewModel.findUser(query).collect { result ->
                dismissLoading()
                
                // Any is_search other than 0 counts as found. For example, 1 shows the result row,
                // while 0 shows the not-found text.
                result.onSuccess { userInfo ->
                    // 根据 is_search 字段判断用户是否存在（0=不存在）
                    if (userInfo.is_search == 0) {
                        // is_search为0，用户不存在
                        showNoResultsState("用户不存在")
                    } else {
                        // 用户存在，显示搜索结果
                        showSearchResult(userInfo)
                    }
                }.onFailed { failed ->
                    // 处理错误响应
                    if (failed.code == 1) {
                        // 错误代码1表示用户不存在
                        showNoResultsState("用户不存在")
                    } else {
                        // 其他错误显示提示
                        AppToast.show(failed.msg ?: "搜索失败")
                        showEmptyState()
                    }
                }
            }
        }
    }

    /**
     * 显示搜索结果
     * 保持搜索框焦点，便于继续修改搜索条件
     * @param user 用户信息
     */
    private fun showSearchResult(user: UserInfo) {
        // 切换显示：隐藏空状态，显示结果列表
        binding.llEmptyState.visibility = View.GONE
        binding.rvSearchResult.visibility = View.VISIBLE

        // 更新适配器数据
        userAdapter.submitList(listOf(user))

        // 确保搜索框保持焦点
        binding.etSearch.post {
            // The focus check inside the post avoids a redundant requestFocus when etSearch
            // already has focus. The same pattern repeats in the two state methods below.
            if (!binding.etSearch.hasFocus()) {
                binding.etSearch.requestFocus()
            }
        }
    }

    /**
     * 显示空状态（未搜索）
     * 保持搜索框焦点，方便用户继续搜索
     */
    private fun showEmptyState() {
        binding.rvSearchResult.visibility = View.GONE
        binding.llEmptyState.visibility = View.VISIBLE
        binding.tvEmptyState.text = "请输入搜索内容"
        // Clearing the adapter keeps the previous user from showing again the next time the list
        // becomes visible.
        userAdapter.submitList(emptyList())

        // 确保搜索框保持焦点
        binding.etSearch.post {
            if (!binding.etSearch.hasFocus()) {
                binding.etSearch.requestFocus()
            }
        }
    }

    /**
     * 显示无结果或用户不存在状态
     * 保持搜索框焦点，方便用户继续修改搜索条件
     * @param message 提示消息
     */
    private fun showNoResultsState(message: String) {
        binding.rvSearchResult.visibility = View.GONE
        binding.llEmptyState.visibility = View.VISIBLE
        binding.tvEmptyState.text = message
        userAdapter.submitList(emptyList())

        // 确保搜索框保持焦点
        binding.etSearch.post {
            if (!binding.etSearch.hasFocus()) {
                binding.etSearch.requestFocus()
            }
        }
    }

    /**
     * 处理用户点击事件
     * @param user 被点击的用户
     */
    private fun handleUserClick(user: UserInfo) {
        // is_friend is checked first, so an existing friend gets only a toast whatever
        // is_friend_auth holds. Only is_friend_auth == 0 skips the dialog; any other value opens
        // it.
        when {
            // 已是好友
            user.is_friend == 1 -> {
                AppToast.show("你们已经是好友了")
            }
            // 陌生人，根据is_friend_auth判断是否需要验证
            user.is_friend_auth == 0 -> {
                // 不需要验证，直接添加
                addFriend(user, "")
            }
            else -> {
                // 需要验证，显示输入框让用户输入验证信息
                showAddFriendDialog(user)
            }
        }
    }

    /**
     * 显示添加好友对话框
     * 需要验证时弹出，让用户输入验证信息
     * @param user 用户信息
     */
    private fun showAddFriendDialog(user: UserInfo) {
        // The input is capped at 50 characters. Confirming with empty text only shows a toast and
        // sends no request.
        BaseConfirmDialog.show(
            supportFragmentManager, BaseConfirmDialog.DialogConfig(
                title = "添加好友",
                cancelText = "取消",
                confirmText = "发送",
                showInput = true,
                hintText = "请输入内容",
                inputMaxLength = 50,
                onConfirmWithInput = { inputText ->
                    // 验证输入不为空
                    if (inputText.isNotEmpty()) {
                        addFriend(user, inputText)
                    } else {
                        AppToast.show("请输入内容")
                    }
                },
                onCancel = {}
            )
        )
    }

    /**
     * 添加/申请好友
     * 根据用户的is_friend_auth字段决定提示内容
     * @param user 目标用户
     * @param authInfo 验证信息（无需验证时传空字符串）
     */
    private fun addFriend(user: UserInfo, authInfo: String) {
        lifecycleScope.launch {
            showLoading()

            // Direct adds pass an empty string as content. Dialog-based requests pass the typed
            // text, which is never empty at this point.
            UserViewModel.applyFriend(
                userId = user.id,
                content = authInfo
            ).collect { result ->
                dismissLoading()
                
                result.onSuccess {
                    // 根据is_friend_auth字段判断是直接添加成功还是需要验证
                    val message = if (user.is_friend_auth == 0) "添加成功" else "好友申请已发送"
                    AppToast.show(message)
                    // The screen closes only on success. On failure it stays open so the user can
                    // tap the result again.
                    finish()
                }.onFailed { failed ->
                    AppToast.show(failed.msg ?: "发送好友申请失败")
                }
            }
        }
    }

    // ==================== 生命周期方法 ====================

    override fun listenerExpire(): Boolean {
        // This activity returns false for this hook of BasicActivity.
        return false
    }

    companion object {
        // Intent参数常量
        const val EXTRA_SEARCH_TYPE = "search_type"

        /**
         * 启动添加好友页面
         * @param context Context上下文
         * @param searchType 搜索类型，默认为ALL
         */
        fun start(context: Context, searchType: SearchTab = SearchTab.ALL) {
            val intent = Intent(context, AddFriendsActivity::class.java)
            // Passing the ordinal ties this call to the index lookup in initView, so both sides
            // rely on the same SearchTab declaration order.
            intent.putExtra(EXTRA_SEARCH_TYPE, searchType.ordinal)
            context.startActivity(intent)
        }
    }
}
