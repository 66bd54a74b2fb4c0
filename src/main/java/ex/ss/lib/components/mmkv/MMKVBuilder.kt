/*
 * Collects optional settings; both stay null until the matching setter is called inside
 * SSComponents.initMMKV.
 */
package ex.ss.lib.components.mmkv

/**
 * Settings applied by SSComponents.initMMKV before any store is opened.
 */
class MMKVBuilder {
    internal var defCryptKey: String? = null
    internal var rootPath: String? = null

    fun setDefCryptKey(cryptKey: String) {
        defCryptKey = cryptKey
    }

    fun setRootPath(rootPath: String) {
        this.rootPath = rootPath
    }
}
