package ex.ss.lib.net

import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Mutable settings read by SSNet.initialize: timeoutSeconds sets the connect, write, read and call
 * timeouts, and both builder blocks run after those defaults.
 */
class SSNetBuilder {
    var onResponsePreCheck: ((Gson, String) -> Pair<Boolean, String>?)? = null
    var trustAllManager: Boolean = false
    var timeoutSeconds: Long = 10


    var okhttpBuilder: OkHttpClient.Builder.() -> Unit = {}
    var retrofitBuilder: Retrofit.Builder.() -> Unit = {}
}
