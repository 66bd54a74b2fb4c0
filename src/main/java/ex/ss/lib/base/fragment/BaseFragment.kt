/*
 * Takes the fragment's view from the subclass's binding. Because onCreateView returns
 * binding.root, the binding must be inflatable by then, and the setup hooks run only after the
 * view exists.
 */
package ex.ss.lib.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * The view is binding.root; once it is created, initialize(), initView() and initData() run in
 * that order.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    abstract val binding: VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
        initView()
        initData()
    }

    abstract fun initialize()

    abstract fun initView()

    abstract fun initData()
}
