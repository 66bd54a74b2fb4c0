/*
 * Returns the device's ANDROID_ID, or, when that is empty or made only of zeros, a value built
 * from several build properties and passed through hash.
 */
package ex.ss.lib.tools.common

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

object DevicesTools {
    fun androidId(context: Context): String {
        val androidId = getAndroidId(context)
        // For example "0000000000000000" counts as unusable and triggers the fallback.
        return if (androidId.isNotEmpty() && androidId.any { it != '0' }) androidId
        else getCustomDeviceId()
    }

    @SuppressLint("HardwareIds")
    private fun getAndroidId(context: Context): String {
        return runCatching {
            Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull() ?: ""
    }

    @SuppressLint("HardwareIds", "MissingPermission")
    private fun getCustomDeviceId(): String {
        // Each Build field is read on its own, so one that throws or is null adds an empty string
        // instead of aborting the whole id.
        val androidId =
            (runCatching { Build.BOARD }.getOrNull() ?: "") +  // 主板名称
                    (runCatching { Build.BRAND }.getOrNull() ?: "") +  // 厂家名称
                    (runCatching { Build.DEVICE }.getOrNull() ?: "") +  // 设备名
                    (runCatching { Build.HARDWARE }.getOrNull() ?: "") +  // 硬件名称
                    (runCatching { Build.ID }.getOrNull() ?: "") +  // 设备版本号
                    (runCatching { Build.MODEL }.getOrNull() ?: "") +  // 名称样式
                    (runCatching { Build.PRODUCT }.getOrNull() ?: "") +  // 设备产品
                    (runCatching { Build.SERIAL }.getOrNull() ?: "")
        return hash(androidId)
    }
}
