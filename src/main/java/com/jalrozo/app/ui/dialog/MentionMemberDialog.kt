/*
 * Shows a bottom-anchored dialog that lists a group's members so the caller can pick one to
 * mention. The companion show puts the group id in the arguments and the callback in a field.
 * initView wires up the list, the search box and the multi-select toggle, and initData then starts
 * the member load. Loaded members are kept in allMembers with an extra everyone entry first, and
 * each search filters that list again into the adapter. A single tap, or leaving multi-select
 * mode, closes the dialog after passing at most one member to the callback.
 */
package com.jalrozo.app.ui.dialog

import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.databinding.DialogMentionMemberBinding
import com.jalrozo.app.model.GroupViewModel
import com.jalrozo.app.ui.mention.MentionMemberAdapter
import com.jalrozo.app.util.AppToast
import ex.ss.lib.base.dialog.BaseDialog
import ex.ss.lib.base.extension.ViewBindingDelegate
import kotlinx.coroutines.launch

class MentionMemberDialog : BaseDialog<DialogMentionMemberBinding>() {
    
    companion object {
        fun show(
            manager: FragmentManager,
            groupId: String,
            onResult: (MentionMemberAdapter.MemberItem) -> Unit
        ) {
            val dialog = MentionMemberDialog().apply {
                arguments = bundleOf("GROUP_ID" to groupId)
                // The callback lives only in this field, not in the arguments bundle, so it has to
                // be set here on the instance before show is called.
                this@apply.onResult = onResult
            }
            dialog.show(manager, "MentionMemberDialog")
        }
    }

    private var onResult: ((MentionMemberAdapter.MemberItem) -> Unit)? = null
    
    /**
     * The third lambda finds the binding class's static inflate(LayoutInflater) method by
     * reflection, and invoke takes null as its receiver because that method is static.
     */
    override val binding: DialogMentionMemberBinding by ViewBindingDelegate({
        requireContext()
    }, {
        viewLifecycleOwner.lifecycle
    }, { layoutInflater ->
        // 通过反射调用生成的 inflate 方法
        DialogMentionMemberBinding::class.java.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as DialogMentionMemberBinding
    })
    
    /**
     * A missing argument gives an empty id, which initData treats as a failure by showing a toast
     * and closing before any load starts.
     */
    private val groupId: String by lazy {
        arguments?.getString("GROUP_ID") ?: ""
    }
    
    /**
     * Holds the full unfiltered list with the everyone entry first; filterMembers always filters
     * from this list, so clearing the search brings back every row.
     */
    private var allMembers = listOf<MentionMemberAdapter.MemberItem>()
    private var loadDialog: LoadDialog? = null
    
    // 多选模式相关
    private var isMultiSelectMode = false
    /**
     * Assigned in setupRecyclerView, which initView calls before setupMultiSelect, so
     * toggleMultiSelectMode finds it initialised.
     */
    lateinit var memberAdapter: MentionMemberAdapter
    
    override fun initView() {
        setupRecyclerView()
        setupSearch()
        setupMultiSelect()
        // 点击外部关闭
        binding.root.setOnClickListener {
            dismiss()
        }
        
        // 防止点击对话框内容区域时关闭
        binding.content.setOnClickListener {
            // 消费事件
        }
    }
    
    override fun initData() {
        if (groupId.isEmpty()) {
            AppToast.show("群ID获取失败")
            dismiss()
            return
        }
        
        loadMemberData()
    }
    
    private fun setupRecyclerView() {
        memberAdapter = MentionMemberAdapter(
            onMemberClick = { memberItem ->
                if (!isMultiSelectMode) {
                    // 单选模式，直接返回结果并关闭
                    onResult?.invoke(memberItem)
                    // A tap returns a result only in single mode; in multi-select this lambda does
                    // nothing, and the result waits for toggleMultiSelectMode.
                    dismiss()
                }
            },
            onSelectionChanged = {
                // 多选模式下的选择变化回调
            }
        )
        binding.rvMembers.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMembers.adapter = memberAdapter
    }
    
    private fun setupSearch() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Input made only of whitespace trims to an empty keyword and shows the full list
                // again.
                val keyword = s?.toString()?.trim() ?: ""
                filterMembers(keyword)
            }
        })
    }
    
    private fun setupMultiSelect() {
        binding.tvMultiSelect.setOnClickListener {
            toggleMultiSelectMode()
        }
    }
    
    private fun toggleMultiSelectMode() {
        isMultiSelectMode = !isMultiSelectMode
        
        // 更新按钮文本
        binding.tvMultiSelect.text = if (isMultiSelectMode) "完成" else "多选"
        
        // 启用/禁用多选模式
        memberAdapter.enableMultipleSelection = isMultiSelectMode
        
        // 刷新列表以显示/隐藏复选框
        memberAdapter.notifyDataSetChanged()
        
        // 如果退出多选模式，关闭对话框
        if (!isMultiSelectMode) {
            // Leaving multi-select passes only the first of getSelectedMembers to the callback,
            // and the dialog closes even when nothing was selected, without calling it.
            val selectedMembers = memberAdapter.getSelectedMembers()
            if (selectedMembers.isNotEmpty()) {
                // 返回第一个选中的成员
                onResult?.invoke(selectedMembers.first())
            }
            dismiss()
        }
    }
    
    private fun loadMemberData() {
        showLoading()
        lifecycleScope.launch {
            // dismissLoading runs on every emission, so a later emission finds loadDialog null and
            // the call does nothing.
            GroupViewModel.getGroupMembers(groupId).collect { result ->
                dismissLoading()
                // The everyone entry has user_id "all" and isAllMembers true, and it is added
                // before the group members, so it is the first row of the unfiltered list.
                result.onSuccess { response ->
                    // 构建成员列表，添加"所有人"选项
                    val memberList = mutableListOf<MentionMemberAdapter.MemberItem>()
                    
                    // 添加"所有人"选项
                    memberList.add(
                        MentionMemberAdapter.MemberItem(
                            user_id = "all",
                            avatar = "",
                            nickname = "所有人",
                            remark = "",
                            isAllMembers = true
                        )
                    )
                    
                    // 添加群成员
                    memberList.addAll(response.list.map { member ->
                        MentionMemberAdapter.MemberItem(
                            user_id = member.user_id,
                            avatar = member.avatar,
                            nickname = member.nickname,
                            remark = member.remark
                        )
                    })
                    
                    // allMembers is replaced only on success; on failure it keeps its previous
                    // contents, which is empty on a first load.
                    allMembers = memberList
                    memberAdapter.setMemberList(allMembers)
                }.onFailed {
                    AppToast.show(it.msg ?: "加载群成员失败")
                }
            }
        }
    }
    
    private fun filterMembers(keyword: String) {
        // Example: with keyword "li", the everyone row is dropped and only members whose
        // getDisplayName contains "li" in any case remain, so "Lily" matches.
        val filteredList = if (keyword.isEmpty()) {
            allMembers
        } else {
            allMembers.filter { member ->
                !member.isAllMembers && member.getDisplayName().contains(keyword, ignoreCase = true)
            }
        }
        memberAdapter.setMemberList(filteredList)
    }
    
    private fun showLoading() {
        // The loader is added through parentFragmentManager, and its reference is kept so that
        // dismissLoading can close it.
        loadDialog = LoadDialog.show(parentFragmentManager, false)
    }
    
    fun dismissLoading() {
        loadDialog?.dismiss()
        loadDialog = null
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Closing the loader here keeps it from outliving this dialog when the view is destroyed
        // before the data arrives.
        dismissLoading()
    }
    
    override fun onStart() {
        super.onStart()
        controlSystemUI()
        dialog?.window?.let { window ->
            window.apply {
                // The height is 70% of the screen height, truncated, so a 2400 px display gives
                // 1680 px; with BOTTOM gravity the window sits against the bottom edge.
                setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    (resources.displayMetrics.heightPixels * 0.7).toInt()
                )
                setGravity(Gravity.BOTTOM)
            }
        }
    }

    private fun controlSystemUI() {
        dialog?.window?.apply {
            // Turning off decor fitting lets the window content extend behind the system bars.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            
                val insetsController = WindowCompat.getInsetsController(this, decorView)
                // 沉浸式模式下，状态栏使用深色图标
                insetsController.isAppearanceLightStatusBars = true
                
                val layoutParams = attributes
                // The cutout mode constant exists only from API 28 (P), so older devices skip it;
                // attributes is assigned back so the change is applied to the window.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    layoutParams.layoutInDisplayCutoutMode = 
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                attributes = layoutParams
            
            
            // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
            // transparent statusBarColor set below take effect.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = android.graphics.Color.TRANSPARENT
            
        }
    }

    /**
     * These values go back to BaseDialog: no width margin, full width, not full height, cancel on
     * an outside touch and a 0.7 dim amount.
     */
    override fun widthMargin(): Int = 0
    
    override fun isFullHeight(): Boolean = false
    
    override fun isFullWidth(): Boolean = true
    
    override fun outsideCancel(): Boolean = true
    
    override fun dimAmount(): Float = 0.7f
}
