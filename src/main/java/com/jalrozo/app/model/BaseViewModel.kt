/*
 * Gives the view-model objects a coroutine scope of their own and a helper that wraps one API call
 * in a flow.
 */
package com.jalrozo.app.model

import com.jalrozo.app.data.BaseResponse
import com.jalrozo.app.repo.API
import com.jalrozo.app.repo.Remote
import ex.ss.lib.net.bean.ResponseData
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Base of the app's view-model objects: a process-wide scope on the main thread (launch { } and
 * launchIn(this)), and apiFlow, a cold flow that makes one API call through Remote.callApi when
 * collected.
 */
abstract class BaseViewModel : CoroutineScope {

    /**
     * SupervisorJob keeps one failing child from cancelling the other jobs of the scope.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    fun <T> apiFlow(block: suspend (API) -> BaseResponse<T>): Flow<ResponseData<T>> = flow {
        // Each collection makes a new call; nothing runs until the flow is collected.
        emit(Remote.callApi(block))
    }
}
