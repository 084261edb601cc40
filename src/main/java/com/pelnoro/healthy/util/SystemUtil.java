package com.pelnoro.healthy.util;

import android.os.Build;

/**
 * Facts about the phone.
 */
public class SystemUtil {

    /**
     * The maker's brand, e.g. "Xiaomi" or "HUAWEI".
     */
    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }
}
