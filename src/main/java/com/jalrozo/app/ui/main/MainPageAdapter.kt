/*
 * Shows a fixed set of pages in a ViewPager2. The page list is built once, by the supplied
 * function, the first time the count or a page is requested.
 */
package com.jalrozo.app.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 主页面 ViewPager2 的适配器
 * 采用延迟加载方式（Lazy Loading），只在首次访问时创建 Fragment 实例。
 */
class MainPageAdapter(
    fragmentManager: FragmentManager, 
    lifecycle: Lifecycle, 
    private val fragmentInvoker: () -> List<Fragment>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val fragments by lazy { fragmentInvoker() }

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment {
        // Returns the cached instance for the position and does not make a new fragment on each
        // call.
        return fragments[position]
    }
}
