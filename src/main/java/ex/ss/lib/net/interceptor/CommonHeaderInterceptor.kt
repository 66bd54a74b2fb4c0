/*
 * Copies the outgoing request, sets each header the provider returns, and passes the new request
 * down the chain.
 */
package ex.ss.lib.net.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the provider's headers to every request; the provider is asked anew for each request, so a
 * changed value (e.g. a new token) is picked up at once.
 */
class CommonHeaderInterceptor(private val provider: () -> Map<String, String>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // header() replaces a same-named header already on the request; it does not add a second
        // one.
        provider().forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
