/*
 * Reports whether the device's manufacturer or brand is HUAWEI or HONOR, ignoring case.
 */
package com.jalrozo.app.ui.record_video.carema;

import android.os.Build;

/**
 * 设备信息工具
 */
public class DeviceUtil {
    /**
     * 是否为华为或荣耀机型（按厂商或品牌判断，不区分大小写）
     */
    public static boolean isHuaWeiRongyao() {
        // Null fields become empty strings, so equalsIgnoreCase is never called on null.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String brand = Build.BRAND == null ? "" : Build.BRAND;
        return manufacturer.equalsIgnoreCase("HUAWEI") || manufacturer.equalsIgnoreCase("HONOR")
                || brand.equalsIgnoreCase("HUAWEI") || brand.equalsIgnoreCase("HONOR");
    }
}
