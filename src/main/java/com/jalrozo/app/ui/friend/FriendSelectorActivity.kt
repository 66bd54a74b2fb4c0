/*
 * Shows the user's friends in a list and returns the chosen one to the calling activity. The
 * adapter is attached to the RecyclerView first. Friends are then read from UserViewModel's cached
 * LiveData value, and a fetch through getFriendList runs only when that cache is null or empty.
 * reloadData turns each friend list into adapter members. Both back and confirm finish with
 * RESULT_OK, but only confirm may carry user_id and user_name extras.
 */
package com.jalrozo.app.ui.friend

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.data.FriendItem
import com.jalrozo.app.databinding.ActivityFriendSelectorBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.chatPageSet.group.mute.XZMuteMemberAdapter
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

class FriendSelectorActivity : BasicActivity<ActivityFriendSelectorBinding>() {

    private lateinit var memberAdapter: XZMuteMemberAdapter

    override val binding: ActivityFriendSelectorBinding by viewBinding()

    /**
     * memberAdapter is lateinit, so it is assigned before super.onCreate in case initView or
     * initData run during that call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        memberAdapter = XZMuteMemberAdapter().apply {
            enableMultipleSelection = false
        }
        binding.rvFriends.layoutManager = LinearLayoutManager(this)
        binding.rvFriends.adapter = memberAdapter

        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        observeData()

    }

    override fun initView() {
        binding.includeTitleBar.tvBack.setOnClickListener {
            // Back and a confirm with nothing selected both give the caller RESULT_OK, so the
            // caller must check whether the user_id extra is present.
            setResult(RESULT_OK, null)
            finish()
        }
        binding.includeTitleBar.tvTitle.text = "选择好友"

        val tvMenu = binding.includeTitleBar.tvMenu
        tvMenu.text = "确定"
        tvMenu.setBackgroundResource(R.drawable.bg_submit_button)
        tvMenu.setTextColor(Color.WHITE)
        tvMenu.setPadding(50, 20, 50, 20)

        tvMenu.setOnClickListener {
            val resultIntent = Intent()
            val selected = memberAdapter.getSelectedMembers()
            if (selected.isNotEmpty()) {
                // Only the first selected member is returned, even if the adapter reports several.
                val firstSelected = selected[0]
                resultIntent.putExtra("user_id", firstSelected.user_id)
                resultIntent.putExtra("user_name", firstSelected.nickname)
            }
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    fun reloadData(friends: List<FriendItem>){

        val members: List<XZMuteMemberAdapter.SelectableMember> = friends.map {
            XZMuteMemberAdapter.SelectableMember(
                it.friend_user_id,
                1,
                it.avatar,
                it.nickname,
                it.remark,
                false
            )
        }
        memberAdapter.setMemberList(members)
    }

    private fun observeData() {
        val friendsCache = UserViewModel.friendListLiveData.value
        friendsCache?.let {
            reloadData(it)
        }
        // A null cache fetches without loading anything, while an empty list loads an empty list
        // and then fetches.
        if (friendsCache == null || friendsCache.isEmpty()) {
            // 如果缓存没有数据，则主动请求
            loadFriendList()
        }
    }

    private fun loadFriendList() {
        lifecycleScope.launch {
            // Each successful emission replaces the whole list, and failures leave the current
            // list unchanged.
            UserViewModel.getFriendList().collect{
                it.onSuccess {
                    val friendList = it.list
                    reloadData(friendList)
                }
            }
        }
    }
}
