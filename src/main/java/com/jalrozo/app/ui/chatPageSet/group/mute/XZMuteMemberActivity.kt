/*
 * Lets the user pick group members to mute and hands the choice back to the calling screen as
 * JSON. initData checks the group id and starts loadMemberData, which collects the member list
 * from GroupViewModel, filters it and fills the adapter. The confirm button reads the adapter's
 * selection, converts it with convertToMuteMemberJson, sets it as the result and finishes. A
 * single loadDialog field is shared by loading and confirming, and onDestroy clears it.
 */
package com.jalrozo.app.ui.chatPageSet.group.mute

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityGroupSelectMuteBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.ui.dialog.LoadDialog
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.ViewBindingDelegate
import kotlinx.coroutines.launch

class XZMuteMemberActivity : BasicActivity<ActivityGroupSelectMuteBinding>() {
    /**
     * The inflate method is looked up once by reflection; it is static, so the binding delegate
     * invokes it with a null receiver and the LayoutInflater it is given.
     */
    private var inflateMethod = ActivityGroupSelectMuteBinding::class.java.getMethod(
        "inflate", LayoutInflater::class.java
    )
    override val binding by ViewBindingDelegate({ this }, { lifecycle }) {
        inflateMethod.invoke(null, it) as ActivityGroupSelectMuteBinding
    }
    private lateinit var memberAdapter: XZMuteMemberAdapter
    private var loadDialog: LoadDialog? = null
    /**
     * A missing extra becomes an empty string, which initData treats as a failure.
     */
    private val groupId by lazy { intent.getStringExtra("group_id") ?: "" }
    private val gson = Gson()

    // 用于返回禁言数据的格式
    data class MuteMemberResponse(
        val data: List<MuteMemberData>
    )
    // 成员数据
    data class MuteMemberData(
        val user_id: String,
        val type: Int,
        val avatar: String,
        val nickname: String,
        val remark: String,
        val is_ban_msg: Int  // 1 表示禁言
    )

    override fun initView() {
        setupTitleBar()
        setupRecyclerView()
    }

    override fun initData() {
        // Returning after finish keeps loadMemberData from requesting members with an empty id.
        if (groupId.isEmpty()) {
            AppToast.show("群ID获取失败")
            finish()
            return
        }
        loadMemberData()
    }

    private fun setupTitleBar() {
        binding.includeTitleBar.apply {
            tvTitle.text = "选择群成员"
            tvBack.setOnClickListener { finish() }

            tvMenu.apply {
                text = "确定"
                setBackgroundResource(R.drawable.bg_submit_button)
                setTextColor(Color.WHITE)
                // These padding values are raw pixels, not dp.
                setPadding(50, 20, 50, 20)
                setOnClickListener { confirmSelection() }
            }
        }
    }

    private fun setupRecyclerView() {
        memberAdapter = XZMuteMemberAdapter()
        binding.rvFriends.apply {
            layoutManager = LinearLayoutManager(this@XZMuteMemberActivity)
            adapter = memberAdapter
        }
    }

    private fun loadMemberData() {
        showLoading() // 显示加载框

        lifecycleScope.launch {
            GroupViewModel.getGroupMembers(groupId)
                .collect {
                    // The dialog is hidden before the result is inspected, so it closes on success
                    // and on failure alike, and again on every later emission.
                    dismissLoading() // 隐藏加载框
                    it.onSuccess { data ->
                        // 获取已被禁言的成员ID列表，用来排除这些用户
                        val selectedMembers = intent.getStringArrayListExtra("muted_user_ids") ?: arrayListOf()
                        // 排除已禁言的成员和 type 为 1 的成员
                        val filteredMembers = data.list.filter { member ->
                            !selectedMembers.contains(member.user_id) && member.type != 1
                        }
                        // 映射到 XZMuteMemberAdapter.SelectableMember
                        val selectableMembers = filteredMembers.map { member ->
                            XZMuteMemberAdapter.SelectableMember(
                                user_id = member.user_id,
                                type = member.type,
                                avatar = member.avatar,
                                nickname = member.nickname,
                                remark = member.remark,
                                isSelected = false
                            )
                        }

                        // Every member starts unselected, so a selection exists only after the
                        // user taps.
                        memberAdapter.setMemberList(selectableMembers)
                    }.onFailed { failed ->
                        AppToast.show(failed.msg ?: "加载群成员失败")
                    }
                }
        }
    }

    private fun confirmSelection() {
        val selectedMembers = memberAdapter.getSelectedMembers()
        // With nothing selected, no result is set and the screen stays open.
        if (selectedMembers.isEmpty()) {
            AppToast.show("请选择要禁言的成员")
            return
        }

        showLoading()

        // Two selected members give {"data":[{...,"is_ban_msg":1},{...,"is_ban_msg":1}]}, each
        // keeping its user_id, type, avatar, nickname and remark.
        val result = convertToMuteMemberJson(selectedMembers)
        val resultIntent = Intent().apply {
            putExtra("selected_members", result)
        }

        // 设置结果
        setResult(RESULT_OK, resultIntent)

        dismissLoading()
        finish()  // 结束当前 Activity，并返回数据
    }

    /**
     * 将禁言成员数据转换为指定的JSON格式
     * @param selectedMembers 选中的成员列表
     * @return 格式化后的JSON字符串
     */
    private fun convertToMuteMemberJson(selectedMembers: List<XZMuteMemberAdapter.SelectableMember>): String {
        // 转换为禁言格式数据类
        val muteMembers = selectedMembers.map { member ->
            MuteMemberData(
                user_id = member.user_id,
                type = member.type,
                avatar = member.avatar,
                nickname = member.nickname,
                remark = member.remark,
                is_ban_msg = 1
            )
        }

        // 包装成响应格式并转换为JSON
        return gson.toJson(MuteMemberResponse(data = muteMembers))
    }

    private fun showLoading() {
        // The null check stops a second dialog from stacking, and dismissLoading resets the field
        // so a later call can show it again.
        if (loadDialog == null) {
            loadDialog = LoadDialog.show(supportFragmentManager, false)
        }
    }

    private fun dismissLoading() {
        loadDialog?.dismiss()
        loadDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears a dialog that is still showing if the activity is destroyed before the member
        // request emits.
        dismissLoading()
    }
}
