package com.jalrozo.app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Process-wide scope on the main dispatcher; jobs launched here are never cancelled with any
 * screen.
 */
object Business : CoroutineScope by MainScope() {
    /**
     * A StateFlow replays only its latest value, so a newly resumed observer receives the current
     * page at once.
     */
    internal val mainPageFlow = MutableStateFlow<Page>(EmptyPage)

    fun observePage(owner: LifecycleOwner, block: (Page) -> Unit) {
        owner.lifecycleScope.launch {
            mainPageFlow.flowWithLifecycle(
                owner.lifecycle,
                Lifecycle.State.RESUMED
            ).collectLatest {
                // EmptyPage is the idle state and never reaches the callback.
                if (it == EmptyPage) return@collectLatest
                withContext(Dispatchers.Main) {
                    block.invoke(it)
                }
            }
        }
    }

    /**
     * Emitting the same page twice is ignored, since StateFlow drops equal values.
     */
    fun showHomePage(): Job = launch { mainPageFlow.emit(MainPage.HomePage) }
    fun showPageEnd(): Job = launch { mainPageFlow.emit(EmptyPage) }
}
