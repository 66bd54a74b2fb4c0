/*
 * Holds a Triple DES key and IV as strings, plus a mode.
 */
package ex.ss.lib.tools.cipher

data class ThreeDESKeys(
    val key: String,
    val iv: String,
    val mode: Int = 0,
    // 加密方式
)
