/*
 * Keeps app settings in MMKVDelegate-backed properties and picks the server base address. The
 * order is the verified enterprise host first, then the app.domain system property, then
 * DnsConfig.fallbackUrl. Within this object, only updateDomain and clearEnterprise write the
 * enterprise host.
 */
package com.jalrozo.app.config

import ex.ss.lib.components.mmkv.IMMKVDelegate
import ex.ss.lib.components.mmkv.MMKVDelegate

/**
 * 应用配置：服务器地址、企业号、设备信息
 */
object AppConfig : IMMKVDelegate() {

    override fun mmkvName(): String = "appConfig"

    /** The setting that points the app at a server (Java system property), e.g. http://127.0.0.1:8080 */
    const val DOMAIN_SETTING = "app.domain"

    /**
     * Reset together with the enterprise host in clearEnterprise.
     */
    var enterpriseCode by MMKVDelegate(String::class, "")
    var deviceId by MMKVDelegate(String::class, "")
    var channel by MMKVDelegate(String::class, "")
    var dynamicDomain by MMKVDelegate(String::class, "")

    /** 企业号返回的服务器地址 */
    private var enterpriseDomain by MMKVDelegate(String::class, "")

    /** Written as scheme://host[:port] without a trailing slash; callers append "/path". */
    @get:JvmName("currentDomainValue")
    val currentDomain: String get() = getCurrentDomain()

    /**
     * The enterprise's host once an enterprise code was verified, else the domain setting, else
     * the fallback address.
     */
    fun getCurrentDomain(): String =
        enterpriseDomain.ifEmpty { System.getProperty(DOMAIN_SETTING).orEmpty().ifEmpty { DnsConfig.fallbackUrl } }

    fun updateDomain(host: String) {
        // trimEnd drops every trailing slash, so "host//" becomes "host" and callers can append
        // "/path" without doubling it.
        enterpriseDomain = host.trimEnd('/')
    }

    fun clearEnterprise() {
        // Clearing both fields makes getCurrentDomain fall back to the system property, or to
        // DnsConfig.fallbackUrl when the property is unset or empty.
        enterpriseCode = ""
        enterpriseDomain = ""
    }
}
