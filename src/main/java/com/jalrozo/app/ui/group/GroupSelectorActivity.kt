/*
 * Lets the user pick a group from a fetched list and returns it to the caller. initView sets up
 * the title bar and list, then initData fetches groups from UserViewModel, maps each one to an
 * unselected ShareGroupAdapter.SelectableGroup and hands the list to the adapter. The confirm
 * button reads the adapter's selection to build the result. A single LoadDialog is kept in
 * loadDialog: it is shown before the fetch and cleared on the first emission or on destroy.
 */
package com.jalrozo.app.ui.group

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrozo.app.base.BasicActivity
import com.jalrozo.app.databinding.ActivityGroupSelectorBinding
import com.jalrozo.app.model.UserViewModel
import com.jalrozo.app.ui.dialog.LoadDialog
import ex.ss.lib.base.extension.viewBinding
import kotlinx.coroutines.launch

class GroupSelectorActivity : BasicActivity<ActivityGroupSelectorBinding>() {

    override val binding: ActivityGroupSelectorBinding by viewBinding()

    /**
     * This is assigned in setupRecyclerView, so the confirm click depends on initView having run
     * first.
     */
    private lateinit var groupAdapter: ShareGroupAdapter

    private var loadDialog: LoadDialog? = null

    override fun initView() {
        setupTitleBar()
        setupRecyclerView()
    }

    override fun initData() {
        loadGroupData()
    }

    private fun setupTitleBar() {
        binding.includeTitleBar.tvTitle.text = "选择群聊"
        binding.includeTitleBar.tvBack.setOnClickListener {
            // Back also reports RESULT_OK, with null data, so callers must check the intent rather
            // than the result code.
            setResult(RESULT_OK, null)
            finish()
        }
        binding.includeTitleBar.tvMenu.apply {
            text = "确定"
            setBackgroundResource(com.jalrozo.app.R.drawable.bg_submit_button)
            setTextColor(android.graphics.Color.WHITE)
            setPadding(50, 20, 50, 20)
            setOnClickListener {
                val selected = groupAdapter.getSelectedGroups()
                val resultIntent = Intent()
                // Only the first selected group is returned. If nothing is selected, the intent
                // has no extras but the result is still RESULT_OK.
                if (selected.isNotEmpty()) {
                    resultIntent.putExtra("group_id", selected[0].id)
                    resultIntent.putExtra("group_name", selected[0].name)
                }
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    private fun setupRecyclerView() {
        groupAdapter = ShareGroupAdapter()
        binding.rvFriends.layoutManager = LinearLayoutManager(this)
        binding.rvFriends.adapter = groupAdapter
    }

    private fun loadGroupData() {
        showLoading()
        // Collection is tied to lifecycleScope, so it stops when the activity is destroyed.
        lifecycleScope.launch {
            UserViewModel.getGroupList().collect { result ->
                dismissLoading()
                result
                    .onSuccess { resp ->
                        val items = resp.list.map { group ->
                            ShareGroupAdapter.SelectableGroup(
                                group.id,
                                group.chat_id,
                                group.name ?: "群聊",
                                group.remark ?: "",
                                group.num,
                                false
                            )
                        }
                        groupAdapter.setGroupList(items)
                    }
                    .onFailed {
                    }
            }
        }
    }

    private fun showLoading() {
        // This guard stops a second dialog from being stacked on top of one that is still showing.
        if (loadDialog == null) {
            loadDialog = LoadDialog.show(supportFragmentManager, false)
        }
    }

    private fun dismissLoading() {
        loadDialog?.dismiss()
        // Clearing the field lets a later showLoading create a new dialog.
        loadDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // This covers the case where the activity is destroyed before any result arrives.
        dismissLoading()
    }

    companion object {
        /** Started for a result, which brings the chosen "group_id" and "group_name" back under [requestCode] */
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, GroupSelectorActivity::class.java), requestCode)
        }
    }
}
