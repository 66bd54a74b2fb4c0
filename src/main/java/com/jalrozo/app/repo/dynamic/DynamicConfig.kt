/*
 * Result of resolving a dynamic domain: a success flag plus the domain, which is empty in the
 * default value.
 */
package com.jalrozo.app.repo.dynamic

/**
 * 动态域名配置结果：是否取得可用域名，以及该域名。
 * [default] is the "nothing loaded yet" value that makes DynamicDomainConfig.featConfig reload.
 */
data class DynamicConfig(
    val success: Boolean,
    val domain: String,
) {
    companion object {
        fun default(): DynamicConfig = DynamicConfig(success = false, domain = "")
    }
}
