/*
 * Turns a RecyclerView into a vertical menu in one call, passing each clicked item to the caller.
 */
package ex.ss.lib.base.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MenuView {
    fun bind(recyclerView: RecyclerView, list: List<MenuItem>, onMenuClick: (MenuItem) -> Unit) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = MenuItemAdapter().also {
            it.setOnItemClick { data, _ ->
                onMenuClick(data)
            }
        }
        adapter.submitList(list)
        // Each bind call replaces the layout manager and adapter, so earlier click handlers are
        // dropped.
        recyclerView.adapter = adapter
    }
}
