/*
 * Both methods ask the PackageManager and turn any exception into a default, 0 or false.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;

/**
 * Facts about this app and other installed apps.
 */
public class AppInfoUtil {

    /** This app's version code, or 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        if (pkg == null || pkg.length() == 0) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, so in that case
            // the catch, not the null check, yields false.
            return context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
