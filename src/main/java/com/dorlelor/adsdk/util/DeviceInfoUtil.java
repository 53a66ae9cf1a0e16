/*
 * Static readers of Build values plus a file check. getModel passes Build.MODEL through
 * NetUtil.sanitize, so a model such as "SM G991B" comes back as "SMG991B".
 */
package com.dorlelor.adsdk.util;

import android.os.Build;

import java.io.File;

/**
 * Device facts.
 */
public class DeviceInfoUtil {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    public static String getModel() {
        return NetUtil.sanitize(Build.MODEL);
    }

    /** True when an su binary exists in one of the usual system paths. */
    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            try {
                // Only existence is tested, so a file at any listed path counts; the scan stops at
                // the first hit.
                if (new File(path).exists()) {
                    return true;
                }
            } catch (SecurityException ignored) {
                // Not readable: treat as absent.
            }
        }
        return false;
    }

    public static String getOsVersion() {
        // Returned as is, without the whitespace removal getModel applies.
        return Build.VERSION.RELEASE;
    }
}
