/*
 * Rebuilds a request URL onto another base URL and checks a string's scheme, using OkHttp's
 * lenient parse, where unparseable input gives null and so false.
 */
package ex.ss.lib.http.utils

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * 替换 路径
 * @receiver HttpUrl
 * @param newBaseUrl HttpUrl?   新的 baseUrl
 * @param baseUrl HttpUrl  旧的 baseUrl
 * @return HttpUrl
 */
internal fun HttpUrl.replaceBaseUrl(newBaseUrl: HttpUrl?, baseUrl: HttpUrl): HttpUrl {

    if (null == newBaseUrl)
        return this
    val newFullUrl = this.newBuilder()

    // 移除旧路径
    this.pathSegments.forEach { _ -> newFullUrl.removePathSegment(0) }

    // 替换 url
    newFullUrl.scheme(newBaseUrl.scheme)
        .host(newBaseUrl.host)
        .port(newBaseUrl.port)

    // 添加新路径
    newBaseUrl.pathSegments.filter { it.isNotEmpty() }.forEach { newFullUrl.addPathSegment(it) }

    // 计算 path 差值
    this.pathSegments
        .filterNot { baseUrl.pathSegments.contains(it) }
        .filter { it.isNotEmpty() }
        .forEach { newFullUrl.addPathSegment(it) }

    return newFullUrl.build()
}

fun String.isHttpUrl(): Boolean = (this.toHttpUrlOrNull()?.scheme == "http")

fun String.isHttpsUrl(): Boolean = (this.toHttpUrlOrNull()?.scheme == "https")
