/*
 * Keeps the multi-select state for chat messages as a mode flag plus a set of selected message
 * IDs, and reports the selected count to one registered callback after each change.
 * enterSelectionMode must run first, because toggleSelection and toggleSelectAll return false and
 * change nothing while the mode is off. handleMessageClick wraps toggleSelection for a
 * received-message row: it colours the row's checkbox, then fires the adapter's item-click hook.
 */
package com.jalrozo.app.ui.chat

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import com.jalrozo.app.R
import com.jalrozo.app.databinding.ItemMessageReceivedBinding

/**
 * 消息多选管理器
 * 负责管理聊天消息的多选状态和逻辑
 */
class MessageSelectionManager {
    
    // 是否处于多选模式
    var isSelectionMode = false
        /**
         * Only enterSelectionMode and exitSelectionMode change the flag, so emptying the set by
         * toggling or by clearSelection leaves the mode on.
         */
        private set
    
    // 已选中的消息ID集合
    private val selectedMessageIds = mutableSetOf<String>()
    
    // 选中状态变化回调
    private var onSelectionChangedCallback: ((Int) -> Unit)? = null
    
    fun setOnSelectionChangedCallback(callback: (Int) -> Unit) {
        onSelectionChangedCallback = callback
    }
    
    /**
     * 进入多选模式
     * @param firstMessageId 初始选中的消息ID
     */
    fun enterSelectionMode(firstMessageId: String) {
        isSelectionMode = true
        selectedMessageIds.clear() // 清空之前的选中状态
        selectedMessageIds.add(firstMessageId)
        // The set was cleared first, so the callback always receives 1 here, whatever was selected
        // before.
        onSelectionChangedCallback?.invoke(selectedMessageIds.size)
    }
    
    /**
     * 退出多选模式
     */
    fun exitSelectionMode() {
        isSelectionMode = false
        selectedMessageIds.clear()
        onSelectionChangedCallback?.invoke(0)
    }
    
    /**
     * 切换消息选中状态
     * @param messageId 消息ID
     * @return 当前是否为选中状态
     */
    fun toggleSelection(messageId: String): Boolean {
        if (!isSelectionMode) return false
        
        // Example: with {a} selected, toggling a removes it, the callback gets 0 and false is
        // returned, but the mode stays on.
        val isNowSelected = if (selectedMessageIds.contains(messageId)) {
            selectedMessageIds.remove(messageId)
            false
        } else {
            selectedMessageIds.add(messageId)
            true
        }
        
        onSelectionChangedCallback?.invoke(selectedMessageIds.size)
        return isNowSelected
    }
    
    /**
     * 多选模式下点击接收消息：切换选中状态，更新勾选框和颜色，并通知条目点击
     */
    fun handleMessageClick(messageId: String, messageBinding: ItemMessageReceivedBinding, clickedView: View, holder: ChatAdapter.ReceivedViewHolder, position: Int) {
        // When selection mode is off, toggleSelection returns false, so the checkbox ends up
        // unchecked and grey and the click event still fires.
        val newState = toggleSelection(messageId)
        messageBinding.checkbox.isChecked = newState
        if (newState) {
            messageBinding.checkbox.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(clickedView.context, R.color.primary_blue))
        } else {
            // When deselected, this tints gray instead of clearing the tint, so it looks different
            // from deselection by the avatar.
            messageBinding.checkbox.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(clickedView.context, android.R.color.darker_gray))
        }
        ChatAdapter.onItemClickEvent?.invoke(position)
    }

    /**
     * 检查消息是否被选中
     * @param messageId 消息ID
     * @return 是否被选中
     */
    fun isSelected(messageId: String): Boolean {
        // Answers false for every ID while the mode is off, although getSelectedCount reads the
        // set without checking the mode.
        return isSelectionMode && selectedMessageIds.contains(messageId)
    }
    
    /**
     * 获取已选中的消息数量
     */
    fun getSelectedCount(): Int {
        return selectedMessageIds.size
    }
    
    /**
     * 获取已选中的消息ID列表
     */
    fun getSelectedMessageIds(): List<String> {
        return selectedMessageIds.toList()
    }
    
    /**
     * 清空所有选中
     */
    fun clearSelection() {
        selectedMessageIds.clear()
        onSelectionChangedCallback?.invoke(0)
    }
    
    /**
     * 全选/取消全选
     * @param allMessageIds 所有消息ID列表
     * @return 是否执行了全选操作
     */
    fun toggleSelectAll(allMessageIds: List<String>): Boolean {
        if (!isSelectionMode) return false
        
        // An empty list counts as all selected here, so the set is cleared and false is returned.
        // Example: {a,b} against [a,b,c] grows to 3 and returns true, while {a,b,c,x} against the
        // same list is cleared, x included.
        val isAllSelected = selectedMessageIds.containsAll(allMessageIds)
        
        if (isAllSelected) {
            // 取消全选
            selectedMessageIds.clear()
        } else {
            // 全选
            selectedMessageIds.addAll(allMessageIds)
        }
        
        onSelectionChangedCallback?.invoke(selectedMessageIds.size)
        return !isAllSelected
    }
    
    /**
     * 检查是否全选状态
     */
    fun isAllSelected(allMessageIds: List<String>): Boolean {
        // Unlike toggleSelectAll, this never reports an empty list as all selected.
        return isSelectionMode && allMessageIds.isNotEmpty() && selectedMessageIds.containsAll(allMessageIds)
    }
}
