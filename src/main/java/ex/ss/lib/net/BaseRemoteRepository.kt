/*
 * Gives subclasses a lazily created Retrofit service from SSNet and wraps suspend calls so any
 * thrown error becomes a failed ResponseData.
 */
package ex.ss.lib.net

import ex.ss.lib.net.bean.ResponseData

abstract class BaseRemoteRepository<API> {

    /** 获取 api 接口类 */
    abstract fun getApiClass(): Class<API>

    /** API 对象 */
    val api: API by lazy { SSNet.create(getApiClass()) }

    protected suspend fun <T> call(block: suspend () -> T): ResponseData<T> = kotlin.runCatching {
        ResponseData.success(block.invoke())
    }.getOrElse {
        ResponseData.failed(it)
    }
}
