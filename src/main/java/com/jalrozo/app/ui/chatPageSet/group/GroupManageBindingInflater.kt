package com.jalrozo.app.ui.chatPageSet.group

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.jalrozo.app.databinding.ActivityGroupManageBinding
import java.lang.reflect.Method

/**
 * 通过反射调用 binding 的静态 inflate 方法创建 ActivityGroupManageBinding。
 */
class GroupManageBindingInflater(private val inflateMethod: Method) :
    (LayoutInflater) -> ViewBinding {
    override fun invoke(li: LayoutInflater): ViewBinding {
        // The method is called with a null receiver, so it must be static and take exactly one
        // LayoutInflater; the cast throws if it returns another type.
        return inflateMethod.invoke(null, li) as ActivityGroupManageBinding
    }
}
