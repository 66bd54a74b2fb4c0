/*
 * Lets the user pick group members for the operation named by the select_type extra and hands the
 * picks back to the caller as JSON. initView reads the type and builds the title bar and lists,
 * then initData checks group_id and loads members from GroupViewModel into SelectMemberAdapter,
 * filtered per type. When choosing admins, the current admins sit in a horizontal list added at
 * runtime above the members, and tapping one moves it back among the selectable members.
 * Single-select types finish on the first tap and the others finish from the confirm button. Every
 * exit sets RESULT_OK with a SelectResult JSON under "result" and the type under "select_type".
 */
package com.jalrozo.app.ui.chatPageSet.group.otheFunction

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jalrozo.app.R
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityGroupSelectMuteBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.ui.chatPageSet.group.admin.CurrentAdminAdapter
import com.jalrozo.app.ui.dialog.LoadDialog
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

/**
 * 群成员选择页面
 */
class SelectMemberActivity : BasicActivity<ActivityGroupSelectMuteBinding>() {

    override val binding: ActivityGroupSelectMuteBinding by viewBinding()
    /**
     * Serializes SelectResult into the string extra that the caller reads back.
     */
    private val gson = Gson()

    /**
     * A missing extra becomes an empty string, which initData treats as an error and closes the
     * screen.
     */
    private val groupId by lazy { intent.getStringExtra("group_id") ?: "" }
    /**
     * Stays 0 until getSelectType runs, so everything that branches on the type must run after
     * initView.
     */
    private var selectType = 0

    // 当前群管理员列表
    private val currentAdmins = mutableListOf<Member>()

    // 适配器
    private lateinit var selectMemberAdapter: SelectMemberAdapter
    private lateinit var currentAdminAdapter: CurrentAdminAdapter
    /**
     * Holds at most one loading dialog; null means none is showing.
     */
    private var loadDialog: LoadDialog? = null

    override fun initView() {
        getSelectType()
        setupTitleBar()
        setupRecyclerViews()
    }

    override fun initData() {
        if (groupId.isEmpty()) {
            AppToast.show("群ID获取失败")
            finish()
            return
        }
        // Relies on selectMemberAdapter and selectType from initView, so initView has to have run
        // before this.
        loadMemberData()
    }

    /**
     * 获取选择类型
     */
    private fun getSelectType() {
        selectType = intent.getIntExtra("select_type", 0)
    }

    /**
     * 设置标题栏
     */
    private fun setupTitleBar() {
        val headerBinding = binding.includeTitleBar

        // 设置标题
        headerBinding.tvTitle.text = SelectMemberHelper.getTitle(this, selectType)

        // 返回按钮
        headerBinding.tvBack.setOnClickListener { finish() }

        // 确定按钮，单选时隐藏
        headerBinding.tvMenu.apply {
            text = "确定"
            // 设置按钮样式
            setBackgroundResource(R.drawable.bg_submit_button)
            setTextColor(Color.WHITE)
            setPadding(50, 20, 50, 20)
            setOnClickListener {
                confirmSelection()
            }
            // In single-select mode a tap on a row returns at once, so the confirm button is not
            // needed.
            visibility = if (SelectMemberHelper.isSingleSelect(selectType)) View.GONE else View.VISIBLE
        }

        // 类型 0 和 1 隐藏全选布局
        if (selectType == SelectMemberHelper.TRANSFER_OWNER) {
            binding.clSelectAll.visibility = View.GONE
        } else if (selectType == SelectMemberHelper.SELECT_ADMIN) {
            binding.clSelectAll.visibility = View.GONE
        }
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerViews() {
        // 主成员列表
        selectMemberAdapter = SelectMemberAdapter(selectType)
        binding.rvFriends.apply {
            layoutManager = LinearLayoutManager(this@SelectMemberActivity)
            adapter = selectMemberAdapter
        }

        // 管理员展示列表（添加管理员时使用）
        if (selectType == SelectMemberHelper.SELECT_ADMIN) {
            setupAdminGridView()
        }

        // 单选监听
        if (SelectMemberHelper.isSingleSelect(selectType)) {
            // Only single-select types register this listener; multi-select types read the checked
            // rows in confirmSelection instead.
            selectMemberAdapter.setOnSingleSelectListener { member ->
                handleSingleSelect(member)
            }
        }
    }

    /**
     * 设置管理员网格视图
     */
    private fun setupAdminGridView() {
        currentAdminAdapter = CurrentAdminAdapter { admin ->
            removeAdmin(admin)
        }

        // 在布局中添加管理员展示区域
        val adminRecyclerView = RecyclerView(this).apply {
            // A generated id is needed because rvFriends is constrained to this view by id further
            // down.
            id = View.generateViewId()
            layoutManager = LinearLayoutManager(this@SelectMemberActivity, RecyclerView.HORIZONTAL, false)
            adapter = currentAdminAdapter
            // setPadding takes raw pixels, not dp.
            setPadding(16, 16, 16, 8)

            // 设置布局参数
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        }

        // 添加到主布局中
        binding.root.addView(adminRecyclerView)

        // 设置约束
        val adminRvParams = adminRecyclerView.layoutParams as ConstraintLayout.LayoutParams
        // Places the admin strip under the search bar. This only works because binding.root is a
        // ConstraintLayout, as the cast above assumes.
        adminRvParams.topToBottom = binding.clSearch.id
        adminRvParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        adminRvParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        adminRvParams.topMargin = 16
        adminRecyclerView.layoutParams = adminRvParams

        // 调整主RecyclerView的约束
        val friendsRvParams = binding.rvFriends.layoutParams as ConstraintLayout.LayoutParams
        // Moves the member list below the admin strip, so the strip pushes the list down and does
        // not overlap it.
        friendsRvParams.topToBottom = adminRecyclerView.id
        friendsRvParams.topMargin = 8
        binding.rvFriends.layoutParams = friendsRvParams
    }

    /**
     * 加载群成员数据
     */
    private fun loadMemberData() {
        if (groupId.isEmpty()) {
            AppToast.show("群ID获取失败")
            finish()
            return
        }

        // Every emission of the flow, success or failure, dismisses this dialog before handling
        // the data.
        showLoading()

        if (selectType == SelectMemberHelper.SELECT_ADMIN) {
            // 添加管理员：管理员与普通成员分开显示
            loadDataForAdminSelection()
        } else {
            // 其他情况：正常加载数据
            loadDataForOtherTypes()
        }
    }
    private fun loadDataForAdminSelection() {
        lifecycleScope.launch {
            // The whole member list, as the full-list screens ask for it: the admins kept in the
            // result come from it, so one left out would be demoted.
            GroupViewModel.getGroupMembers(
                groupId = groupId,
                page = 1,
                pageSize = 1000
            ).collect { data ->

                dismissLoading()
                data.onSuccess { response ->
                    val memberList = response.list.map {
                        Member(
                            user_id = it.user_id,
                            nickname = it.nickname,
                            avatar = it.avatar,
                            remark = it.remark,
                            role = it.type,
                            isSelected = false
                        )
                    }
                    // The admin list is rebuilt from scratch on each emission, so any admins
                    // removed locally come back on a reload.
                    currentAdmins.clear()
                    currentAdmins.addAll(memberList.filter { it.isAdmin() })
                    // Guards against the case where the admin strip was not set up, since
                    // setupAdminGridView runs only for SELECT_ADMIN.
                    if (::currentAdminAdapter.isInitialized) {
                        currentAdminAdapter.setAdminList(currentAdmins.toList())
                    }

                    // Only rows where isMember is true can be selected. A row that is neither
                    // admin nor member appears in neither list.
                    val normalMembers = memberList.filter { it.isMember() }
                    selectMemberAdapter.submitList(normalMembers)
                }.onFailed {
                    AppToast.show(it.msg ?: "加载群成员失败")
                }
            }
        }
    }

    private fun loadDataForOtherTypes() {
        lifecycleScope.launch {
            // Only the first page is requested, with up to 100 members.
            GroupViewModel.getGroupMembers(
                groupId = groupId,
                page = 1,
                pageSize = 100
            ).collect { data ->

                dismissLoading()
                data.onSuccess { response ->
                    val memberList = response.list.map {
                        Member(
                            user_id = it.user_id,
                            nickname = it.nickname,
                            avatar = it.avatar,
                            remark = it.remark,
                            role = it.type,
                            isSelected = false
                        )
                    }
                    when (selectType) {
                        // 类型 0 和 2 排除角色为 1 的成员
                        SelectMemberHelper.TRANSFER_OWNER, SelectMemberHelper.REMOVE_MEMBER -> {
                            // For owner transfer and member removal, the owner is left out so it
                            // cannot pick itself.
                            val normalMembers = memberList.filter { it.role != SelectMemberHelper.ROLE_OWNER }
                            selectMemberAdapter.submitList(normalMembers)
                        }

                        else -> selectMemberAdapter.submitList(memberList)
                    }
                }.onFailed {
                    AppToast.show(it.msg ?: "加载群成员失败")
                }
            }
        }

    }


    /**
     * 处理管理员选择
     */
    private fun handleAdminSelection(allMembers: List<Member>) {
        // 更新管理员列表
        currentAdmins.clear()
        currentAdmins.addAll(allMembers.filter { it.isAdmin() })
        if (::currentAdminAdapter.isInitialized) {
            currentAdminAdapter.setAdminList(currentAdmins.toList())
        }

        // 只显示普通成员
        val normalMembers = allMembers.filter { it.isMember() }
        selectMemberAdapter.submitList(normalMembers)
    }

    /**
     * 移除管理员
     */
    private fun removeAdmin(admin: Member) {
        // After this call the admin is no longer in currentAdmins, so it is dropped from the
        // confirmed result unless it is checked again. For example, with admins A and B, removing
        // B and checking C returns A and C.
        currentAdmins.remove(admin)
        currentAdminAdapter.setAdminList(currentAdmins.toList())

        // 将移除的管理员添加回普通成员列表
        val currentList = selectMemberAdapter.currentList.toMutableList()
        // The admin is appended to the end of the member list, unchecked, rather than at its
        // original position.
        currentList.add(admin.copy(isSelected = false))
        selectMemberAdapter.submitList(currentList)
    }

    /**
     * 处理单选
     */
    private fun handleSingleSelect(member: Member) {
        showLoading()

        // The result always holds exactly one member, the tapped row.
        val result = SelectResult(selectType, listOf(ResultMember(member.user_id, member.nickname)))

        val intent = Intent().apply {
            putExtra("result", gson.toJson(result))
            putExtra("select_type", selectType)
        }
        // The caller receives RESULT_OK together with the JSON and the type, then the screen
        // closes.
        setResult(RESULT_OK, intent)

        dismissLoading()
        finish()
    }

    /**
     * 确认选择
     */
    private fun confirmSelection() {
        // Admin selection returns the whole desired admin set, while the other types return only
        // the checked rows.
        if (selectType == SelectMemberHelper.SELECT_ADMIN) {
            confirmAdminSelection()
        } else {
            confirmNormalSelection()
        }
    }

    /**
     * 确认管理员选择（添加管理员特殊处理）
     */
    private fun confirmAdminSelection() {
        val selectedMembers = selectMemberAdapter.getSelectedMembers()
        // The result is the existing admins still shown in the strip, followed by the newly
        // checked members.
        val allSelectedMembers = currentAdmins + selectedMembers

        showLoading()


        // There is no empty check here. If every admin was removed and none was checked, an empty
        // list is returned.
        val resultList = allSelectedMembers.map { ResultMember(it.user_id, it.nickname) }
        val result = SelectResult(selectType, resultList)

        val intent = Intent().apply {
            putExtra("result", gson.toJson(result))
            putExtra("select_type", selectType)
        }
        setResult(RESULT_OK, intent)
        dismissLoading()
        finish()
    }

    /**
     * 确认普通选择
     */
    private fun confirmNormalSelection() {
        val selectedMembers = selectMemberAdapter.getSelectedMembers()

        // With nothing checked, the screen stays open and only shows a toast.
        if (selectedMembers.isEmpty()) {
            AppToast.show("请选择成员")
            return
        }

        showLoading()

        val resultList = selectedMembers.map { ResultMember(it.user_id, it.nickname) }
        val result = SelectResult(selectType, resultList)

        val intent = Intent().apply {
            putExtra("result", gson.toJson(result))
            putExtra("select_type", selectType)
        }
        setResult(RESULT_OK, intent)

        dismissLoading()
        finish()
    }

    /**
     * 显示加载中
     */
    private fun showLoading() {
        if (loadDialog == null) {
            // The null check prevents a second dialog while one is already showing.
            loadDialog = LoadDialog.show(supportFragmentManager, false)
        }
    }

    /**
     * 隐藏加载中
     */
    private fun dismissLoading() {
        loadDialog?.dismiss()
        // Clearing the reference lets the next showLoading create a new dialog.
        loadDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any dialog still open, for example when the screen closes while a load is in
        // progress.
        dismissLoading()
    }
}
