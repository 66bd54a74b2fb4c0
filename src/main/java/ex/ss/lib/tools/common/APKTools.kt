/*
 * Computes the SHA-256 digest of the app's first signing certificate as a hex string and caches
 * it, so later calls skip the package lookup.
 */
package ex.ss.lib.tools.common

import android.content.Context
import android.content.pm.PackageManager
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicReference

object APKTools {
    private val signNature = AtomicReference("")

    /**
     * 获取应用签名文件的SHA256
     */
    fun getSignNature(context: Context): String {
        // An empty cache means either not yet computed or failed before, so a failed lookup is
        // retried on the next call.
        if (signNature.get().isNullOrEmpty()) {
            signNature.set(signatureString(context) ?: "")
        }
        return signNature.get()!!
    }

    private fun signatureString(context: Context, algorithm: String = "SHA-256"): String? {
        return runCatching {
            val pm = context.packageManager
            val packageInfo = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val signature = packageInfo.signatures[0].toByteArray()
            val messageDigest = MessageDigest.getInstance(algorithm)
            val hashBytes = messageDigest.digest(signature)
            // This return leaves signatureString itself, so getOrNull only matters on an
            // exception; leading zero nibbles vanish, e.g. a digest starting 0x0a gives "a…".
            return BigInteger(1, hashBytes).toString(16)
        }.getOrNull()
    }
}
