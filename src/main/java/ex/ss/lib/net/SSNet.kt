/*
 * Holds one process-wide Retrofit built from a base URL and SSNetBuilder settings, and initialize
 * must run before create. Each initialize builds a fresh OkHttpClient and Retrofit, and keeps the
 * settings block so a later call with only a new base URL applies them again.
 */
package ex.ss.lib.net

import com.google.gson.Gson
import ex.ss.lib.net.converter.CompatibleGsonConvert
import ex.ss.lib.net.util.TrustManager
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * 网络请求 <br>
 * 工具入口
 */
object SSNet {

    private lateinit var retrofit: Retrofit

    /** The settings of the last initialize, reused when the base URL changes */
    private var lastBuilder: SSNetBuilder.() -> Unit = {}

    fun initialize(baseUrl: String, onBuilder: SSNetBuilder.() -> Unit = lastBuilder): SSNet {
        // Stored before building, so the next initialize without a block reuses these settings.
        lastBuilder = onBuilder

        val builder = SSNetBuilder().apply { onBuilder.invoke(this) }
        val client = initOkHttp(builder)

        initRetrofit(client, baseUrl, builder)

        return this

    }

    /**
     * Calling this before any initialize throws, because retrofit is lateinit.
     */
    internal fun <T> create(clazz: Class<T>): T = retrofit.create(clazz)

    private fun initOkHttp(
        builder: SSNetBuilder
    ) = OkHttpClient.Builder()
        .connectTimeout(timeout = builder.timeoutSeconds, unit = TimeUnit.SECONDS)
        .writeTimeout(timeout = builder.timeoutSeconds, unit = TimeUnit.SECONDS)
        .readTimeout(timeout = builder.timeoutSeconds, unit = TimeUnit.SECONDS)
        .callTimeout(timeout = builder.timeoutSeconds, unit = TimeUnit.SECONDS)
        .apply { if (builder.trustAllManager) TrustManager.trustAllHttpsCertificates(this) }
        .apply(builder.okhttpBuilder)
        .build()

    /** 初始化 retrofit */
    private fun initRetrofit(client: OkHttpClient, baseUrl: String, builder: SSNetBuilder) {
        // The compatible Gson converter is added first, so it is tried before any factories added
        // in retrofitBuilder, which runs last.
        retrofit = Retrofit
            .Builder()
            .addConverterFactory(
                CompatibleGsonConvert(
                    Gson(),
                    builder.onResponsePreCheck
                )
            )
            .baseUrl(baseUrl)
            .client(client)
            .apply(builder.retrofitBuilder)
            .build()
    }
}
