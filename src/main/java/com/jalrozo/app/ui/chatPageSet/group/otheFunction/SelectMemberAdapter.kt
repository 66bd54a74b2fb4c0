/*
 * Shows filtered group members as rows and handles picking them. In single-select mode a tap is
 * handed to the page through the single-select listener; in multi-select mode a tap flips the
 * member's isSelected flag and updates the check icon in place. The selection lives on the Member
 * objects in currentList, so getSelectedMembers reads it back by filtering that list. One click
 * flag, shared by every row and cleared 200 ms after each multi-select toggle, blocks further
 * toggles on any row during that window.
 */
package com.jalrozo.app.ui.chatPageSet.group.otheFunction

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalrozo.app.R
import com.jalrozo.app.databinding.ItemXzMuteListBinding
import com.jalrozo.app.util.AvatarUtils

import ex.ss.lib.base.adapter.BaseMultiAdapter
import ex.ss.lib.base.adapter.OnMultiBindHolder

class SelectMemberAdapter(
    private val selectType: Int
) : BaseMultiAdapter() {
    
    // 防止重复点击的标志
    private var isProcessingClick = false
    
    // 单选模式的监听器
    private var onSingleSelectListener: ((Member) -> Unit)? = null
    
    init {
        register(Member::class.java, MemberViewHolder())
    }
    
    /**
     * 设置单选监听器
     */
    fun setOnSingleSelectListener(listener: (Member) -> Unit) {
        onSingleSelectListener = listener
    }
    
    /**
     * 获取已选择的成员列表
     */
    fun getSelectedMembers(): List<Member> {
        // The selection is read from the items themselves, since no separate set of selected ids
        // is kept.
        return currentList.filterIsInstance<Member>().filter { it.isSelected }
    }
    
    /**
     * 判断是否为单选模式
     */
    private fun isSingleSelectMode(): Boolean {
        return SelectMemberHelper.isSingleSelect(selectType)
    }
    
    inner class MemberViewHolder : OnMultiBindHolder<Member, ItemXzMuteListBinding> {
        
        // 记录最后一次加载头像的用户ID
        private var currentUserId: String? = null
        
        override fun onCreateViewBinding(
            inflater: LayoutInflater,
            parent: ViewGroup
        ): ItemXzMuteListBinding {
            return ItemXzMuteListBinding.inflate(inflater, parent, false)
        }
        
        override fun onBind(
            binding: ItemXzMuteListBinding,
            data: Member,
            position: Int
        ) {
            // 单选模式：隐藏选择框；多选模式：显示选择框
            if (isSingleSelectMode()) {
                binding.ivSelect.visibility = View.GONE
            } else {
                binding.ivSelect.visibility = View.VISIBLE
                binding.ivSelect.isSelected = data.isSelected
            }
            
            // 设置昵称
            binding.tvName.text = data.getDisplayName()
            
            // 只在用户ID发生变化时重新加载头像
            if (currentUserId != data.user_id) {
                // A holder is reused across rows, so this id records whose avatar the image view
                // last received; rebinding the same member skips the reload.
                currentUserId = data.user_id
                
                // 加载头像（使用公共方法）
                AvatarUtils.loadAvatarSquare(binding.ivAvatar,data.avatar,R.drawable.icon_default_tx)
            }
            
            // 点击事件 - 点击整个条目
            binding.root.setOnClickListener {
                handleClick(data, position, binding)
            }
            
            // 选择框点击事件 - 也触发点击
            binding.ivSelect.setOnClickListener {
                // Routing the icon's tap through the row keeps a single click path, so the toggle
                // and the click lock apply the same way to both.
                binding.root.performClick()
            }
        }
        
        private fun handleClick(data: Member, position: Int, binding: ItemXzMuteListBinding) {
            // 防止重复响应
            if (isProcessingClick) return
            
            // Single-select taps never set the flag, so repeated taps each reach the listener.
            if (isSingleSelectMode()) {
                // 单选模式：通知监听器，页面处理后续逻辑
                onSingleSelectListener?.invoke(data)
            } else {
                // 多选模式：切换选中状态并更新UI
                isProcessingClick = true
                // The Member in the list is changed directly and no notify call is made, so only
                // this row's icon is updated.
                data.isSelected = !data.isSelected
                binding.ivSelect.isSelected = data.isSelected
                
                // 延迟释放锁
                Handler(Looper.getMainLooper()).postDelayed({
                    isProcessingClick = false
                }, 200)
            }
        }
    }
}
