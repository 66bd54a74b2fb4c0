/*
 * Moves suspend database work onto one shared daemon thread with slightly lowered priority.
 * execute returns the block's result, run returns nothing, and executeBatch runs several blocks
 * after a single switch to that thread.
 */
package com.jalrozo.app.db

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * 数据库操作队列
 * 使用单线程调度器串行化所有数据库操作
 */
object DatabaseQueue {

    private const val TAG = "DatabaseQueue"

    val dispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "DatabaseQueue-Thread").apply {
            isDaemon = true
            priority = Thread.NORM_PRIORITY - 1
        }
    }.asCoroutineDispatcher()

    /**
     * 在数据库队列中执行操作
     */
    suspend fun <T> execute(block: suspend () -> T): T = withContext(dispatcher) {
        block()
    }

    /**
     * 在数据库队列中执行无返回值的操作
     */
    suspend fun run(block: suspend () -> Unit) = withContext(dispatcher) {
        block()
    }

    /**
     * 批量执行多个操作
     */
    suspend fun executeBatch(vararg blocks: suspend () -> Unit) = withContext(dispatcher) {
        // Blocks run in argument order, and an exception from one skips all later blocks.
        blocks.forEach { it() }
    }
}
