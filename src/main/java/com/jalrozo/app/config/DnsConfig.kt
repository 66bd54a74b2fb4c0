package com.jalrozo.app.config

object DnsConfig {
    /** DNS 解析所需的专用域名 */
    const val DNS_DOMAIN = "resolve.app.example"

    /**
     * DNS over HTTPS 服务器列表
     */
    val DNS_SERVERS = listOf(
        "https://1.1.1.1/dns-query",
        "https://8.8.8.8/resolve",
        "https://dns.google/resolve",
    )

    /**
     * 备用服务器 IP 和端口
     */
    const val FALLBACK_IP = "203.0.113.1"
    const val FALLBACK_PORT = 4871

    /**
     * 获取保底地址拼接
     */
    val fallbackUrl get() = "http://$FALLBACK_IP:$FALLBACK_PORT"
}
