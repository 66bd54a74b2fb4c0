/*
 * Lets the user drag a chat message row sideways and, on release past a threshold, passes that
 * row's ChatMsg to onSwipeToReply before the row slides back. onInterceptTouchEvent records the
 * down point, picks the row and claims the gesture once movement is mostly horizontal.
 * RecyclerView then sends later events to onTouchEvent, which moves the row and checks the
 * distance on release. The fields hold one gesture's state and are reset on each ACTION_DOWN.
 */
package com.jalrozo.app.ui.chat

import android.animation.ValueAnimator
import android.content.Context
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.jalrozo.app.data.ChatMsg
import kotlin.math.abs

/**
 * 滑动回复功能的触摸监听器
 */
class SwipeToReplyTouchListener(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val onSwipeToReply: (ChatMsg) -> Unit
) : RecyclerView.OnItemTouchListener {
    
    private var initialX = 0f
    private var initialY = 0f
    private var currentX = 0f
    private var isSwiping = false
    /**
     * Allows at most one reply callback per gesture and is reset only on the next ACTION_DOWN.
     */
    private var hasTriggered = false
    /**
     * Null means the row under the finger cannot be swiped, and onTouchEvent then ignores the
     * gesture.
     */
    private var swipingView: View? = null
    
    // 滑动阈值（像素）
    private val threshold: Float = dpToPx(80f)
    /**
     * At density 2.0 these give 160 px to trigger, 200 px of travel and 40 px before a drag
     * counts. maxSwipe must stay above threshold, or a reply could never fire.
     */
    private val maxSwipe: Float = dpToPx(100f)
    private val minSwipeDistance: Float = dpToPx(20f)
    
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = e.x
                initialY = e.y
                currentX = e.x
                isSwiping = false
                hasTriggered = false
                
                // 查找触摸的子视图
                val childView = rv.findChildViewUnder(e.x, e.y)
                swipingView = if (childView != null && isSwipeable(rv, childView)) {
                    childView
                } else {
                    null
                }
            }
            
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - initialX
                val dy = e.y - initialY
                
                // 检查是否开始滑动（水平移动大于垂直移动）
                if (!isSwiping && abs(dx) > abs(dy) && abs(dx) > minSwipeDistance) {
                    isSwiping = true
                    rv.parent?.requestDisallowInterceptTouchEvent(true)
                    // Returning true sends the rest of this gesture to onTouchEvent instead of
                    // letting the list scroll.
                    return true
                }
            }
        }
        return false
    }
    
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        val view = swipingView ?: return
        
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                currentX = e.x
                // This is measured from the down point, so the first 20 dp of drag are included
                // and the row does not jump when the swipe begins.
                val deltaX = currentX - initialX
                
                // 限制滑动距离
                val clampedDelta = when {
                    deltaX > 0 -> deltaX.coerceAtMost(maxSwipe)
                    deltaX < 0 -> deltaX.coerceAtLeast(-maxSwipe)
                    else -> 0f
                }
                
                // 应用滑动效果
                view.translationX = clampedDelta
            }
            
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val translationX = view.translationX
                
                // 检查是否达到触发阈值
                if (!hasTriggered && abs(translationX) >= threshold) {
                    hasTriggered = true
                    
                    // 获取消息并触发回复
                    val position = rv.getChildAdapterPosition(view)
                    if (position != RecyclerView.NO_POSITION) {
                        val adapter = rv.adapter as? ChatAdapter
                        val chatItem = adapter?.currentList?.getOrNull(position)
                        if (chatItem is ChatAdapter.ChatItem.MsgItem) {
                            val msg = chatItem.msg
                            // 过滤某些类型的消息
                            if (msg.type !in listOf("tip", "system", "read", "my_read")) {
                                onSwipeToReply(msg)
                            }
                        }
                    }
                }
                
                // 动画返回原位置
                animateBackToOriginalPosition(view)
                
                isSwiping = false
                swipingView = null
                rv.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
    }
    
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // 不需要处理
    }
    
    /**
     * 动画返回原位置
     */
    private fun animateBackToOriginalPosition(view: View) {
        // Animates from the current offset to 0 over 200 ms, slowing towards the end.
        val animator = ValueAnimator.ofFloat(view.translationX, 0f).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                view.translationX = animation.animatedValue as Float
            }
        }
        animator.start()
    }
    
    /**
     * 检查消息是否可滑动
     */
    private fun isSwipeable(rv: RecyclerView, view: View): Boolean {
        // A swipe is ruled out by any of these: an adapter other than ChatAdapter, multi-select
        // mode, a view with no adapter position, a non-message item, or a tip, system, read or
        // my_read message.
        val adapter = rv.adapter as? ChatAdapter ?: return false
        
        // 多选模式下不启用滑动
        if (adapter.isMultiSelectMode) return false
        
        val position = rv.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return false
        
        val chatItem = adapter.currentList.getOrNull(position)
        if (chatItem is ChatAdapter.ChatItem.MsgItem) {
            val msg = chatItem.msg
            return msg.type !in listOf("tip", "system", "read", "my_read")
        }
        
        return false
    }
    
    /**
     * dp 转 pixel
     */
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }
    
    /**
     * 重置所有可见项的位置
     */
    fun resetAllVisibleItems() {
        // Snaps every attached child back to 0 at once, without animation, and leaves the current
        // gesture's fields untouched.
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            child.translationX = 0f
        }
    }
}
