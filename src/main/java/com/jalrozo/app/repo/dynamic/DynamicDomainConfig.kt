/*
 * Keeps one process-wide dynamic domain config in an atomic reference and mirrors its domain into
 * AppConfig.dynamicDomain. featConfig returns the cached config, or rebuilds it from
 * DnsConfig.fallbackUrl when no successful config is held or when the stored domain differs from
 * the fallback. A DNS-over-HTTPS path queries every configured server at once for a TXT record,
 * parses the JSON answer and Base64-decodes the first TXT record into a domain, using the fallback
 * URL when no server gives one. clearCache resets both stores.
 */
package com.jalrozo.app.repo.dynamic

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.jalrozo.app.config.AppConfig
import com.jalrozo.app.config.DnsConfig
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.select
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 动态域名配置管理。
 */
object DynamicDomainConfig : CoroutineScope by MainScope() {

    private val DNS_SERVERS: List<String>
        get() = DnsConfig.DNS_SERVERS

    private const val DNS_DOMAIN = "txt.config-domain.example"

    private val gson by lazy { Gson() }

    /**
     * One shared client for every server query; the 3 second call timeout caps the whole request,
     * so one slow server cannot hold its query longer than that.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .writeTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .callTimeout(3, TimeUnit.SECONDS)
            .connectTimeout(3, TimeUnit.SECONDS)
            .build()
    }

    private val requestLock = Any()
    /**
     * Starts at DynamicConfig.default(); featConfig reloads whenever the held config's success
     * flag is false.
     */
    private val currentConfig = AtomicReference(DynamicConfig.default())

    private data class DnsResponse(
        @SerializedName("Answer") val answer: List<DnsAnswer>?,
    )

    private data class DnsAnswer(
        @SerializedName("type") val type: Int,
        @SerializedName("data") val data: String?,
    )

    /**
     * The lock makes the check and the reload one step. For example, with a successful config,
     * AppConfig.dynamicDomain "a" and fallback "b", the cache is cleared and reloaded as "b". An
     * empty dynamicDomain skips the mismatch check.
     */
    fun featConfig(): DynamicConfig {
        synchronized(requestLock) {
            val config = currentConfig.get()
            val configCache = DnsConfig.fallbackUrl
            val currentDomain = AppConfig.dynamicDomain

            if(config.success && currentDomain.length > 0 && currentDomain != configCache){
                clearCache()
                return loadConfig()
            }

            if (!config.success) {
                return loadConfig()
            }
            return config
        }
    }

    /**
     * Sets the atomic reference, then AppConfig, to the same domain, so the next featConfig sees
     * them equal and returns the cached config.
     */
    private fun loadConfig(): DynamicConfig {
            val defaultDomain = DnsConfig.fallbackUrl
            val config = DynamicConfig(
                success = true,
                domain = defaultDomain
            )
            currentConfig.set(config)
            AppConfig.dynamicDomain = defaultDomain
            return config
    }

    /**
     * 并发查询所有 DNS 服务器，取第一个有效结果，全部失败时使用默认域名。
     */
    private fun queryDnsTxtRecord(): DynamicConfig = runBlocking(Dispatchers.IO) {
        // Starts one query per server on the IO dispatcher. An empty server list skips the loop
        // and yields the fallback config.
        val deferredResults = DNS_SERVERS.mapIndexed { index, dnsServer ->
            async { tryQueryDnsTxt(dnsServer, index) }
        }
        val remaining = deferredResults.toMutableList()

        var result: DynamicConfig? = null
        // select takes whichever pending query finishes first and removes it. A null result loops
        // over the rest, and a non-null result ends the loop.
        while (remaining.isNotEmpty() && result == null) {
            result = select<DynamicConfig?> {
                remaining.forEach { deferred ->
                    deferred.onAwait { config ->
                        remaining.remove(deferred)
                        config
                    }
                }
            }
        }

        // Cancels the queries still pending once a result is found.
        remaining.forEach { deferred ->
            deferred.cancel()
        }

        result ?: DynamicConfig(
            success = true,
            domain = DnsConfig.fallbackUrl
        )
    }

    private fun tryQueryDnsTxt(dnsServer: String, index: Int): DynamicConfig? {
        try {
            val url = if (dnsServer.contains("dns-query")) {
                "$dnsServer?name=$DNS_DOMAIN&type=TXT"
            } else {
                "$dnsServer?name=$DNS_DOMAIN&type=TXT"
            }

            val request = Request.Builder()
                .url(url)
                .header("Accept", "application/dns-json")
                .get()
                .build()

            val response = okHttpClient.newCall(request).execute()

            // Only a 200 response whose TXT record decodes to a non-empty value counts. Any other
            // status, an empty body or an exception returns null, so the race goes on to the other
            // servers.
            if (response.code == 200) {
                val responseBody = response.body?.string() ?: ""
                val base64Domain = parseDnsTxtResponse(responseBody)

                if (!base64Domain.isNullOrEmpty()) {
                    return DynamicConfig(
                        success = true,
                        domain = base64Domain
                    )
                }
            }
        } catch (e: Throwable) {
        }
        return null
    }

    private fun parseDnsTxtResponse(content: String): String? {
        return try {
            val dnsResponse = gson.fromJson(content, DnsResponse::class.java)

            val answers = dnsResponse.answer

            // 16 为 TXT 记录类型
            val txtAnswer = answers?.firstOrNull { it.type == 16 }

            // Strips surrounding quotes and then whitespace, so "\"abc\"" becomes abc before
            // decoding. A decode or JSON error is caught and gives null.
            val bstr = txtAnswer?.data?.trim('"')?.trim()

            if (bstr.isNullOrEmpty()) {
                null
            } else {
                val decoded = Base64.decode(bstr, Base64.DEFAULT)
                String(decoded, Charsets.UTF_8)
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Resets the reference to DynamicConfig.default() and empties AppConfig.dynamicDomain.
     */
    fun clearCache() {
        currentConfig.set(DynamicConfig.default())
        AppConfig.dynamicDomain = ""
    }

}
