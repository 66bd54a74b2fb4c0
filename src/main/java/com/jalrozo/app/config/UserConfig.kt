/*
 * Keeps the login token, auth data, Gson-serialized user profile and privacy-consent state in
 * MMKV-delegated properties under the store name userConfig. saveLoginData and saveUser fill the
 * session, and logout blanks all three session strings. isLogin checks only that token is
 * non-empty. The profile is decoded again on each read of user or getUser.
 */
package com.jalrozo.app.config

import com.google.gson.Gson
import com.jalrozo.app.data.LoginData
import com.jalrozo.app.data.UserInfo
import ex.ss.lib.components.mmkv.IMMKVDelegate
import ex.ss.lib.components.mmkv.MMKVDelegate

object UserConfig : IMMKVDelegate() {

    override fun mmkvName(): String = "userConfig"

    var paying by MMKVDelegate(Boolean::class, false)
    var payOrder by MMKVDelegate(String::class, "")
    var token by MMKVDelegate(String::class, "")
    var auth_data by MMKVDelegate(String::class, "")
    private var userInfo by MMKVDelegate(String::class, "")
    
    // 隐私政策同意标记
    var privacyAgreed by MMKVDelegate(Boolean::class, false)
    var privacyAgreedTime by MMKVDelegate(Long::class, 0L)
    
    private val gson by lazy { Gson() }

    fun saveLoginData(data: LoginData) {
        this.token = data.token
        this.auth_data = data.auth_data
    }

    fun saveUser(info: UserInfo) {
        val str = gson.toJson(info)
        userInfo = str
    }

    fun logout() {
        token = ""
        auth_data = ""
        userInfo = ""
    }

    fun isLogin(): Boolean = token.isNotEmpty()


    /**
     * The JVM getter is renamed so it does not clash with the getUser() method.
     */
    @get:JvmName("userValue")
    val user: UserInfo? get() = getUser()

    /**
     * Renamed on the JVM so it does not clash with the token property's generated getter.
     */
    @JvmName("tokenValue")
    fun getToken(): String = token

    fun getUser(): UserInfo? {
        return try {
            // Empty stored JSON yields null, and malformed JSON throws, which is mapped to null.
            gson.fromJson(userInfo, UserInfo::class.java)
        } catch (_: Throwable) {
            null
        }
    }
    
    fun getLogInfo(): String = userInfo
    
    /**
     * 保存隐私政策同意状态
     */
    fun savePrivacyAgreed() {
        privacyAgreed = true
        privacyAgreedTime = System.currentTimeMillis()
    }
    
    /**
     * 检查是否已同意隐私政策
     */
    fun hasAgreedPrivacy(): Boolean {
        return privacyAgreed
    }
    
    /**
     * 清除隐私政策同意状态
     */
    fun clearPrivacyAgreed() {
        privacyAgreed = false
        privacyAgreedTime = 0L
    }
}
