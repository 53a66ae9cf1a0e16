/*
 * Two separate helpers. sanitize strips whitespace from values such as the device model, and
 * getNetworkType reports the active connection type without throwing.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helpers.
 */
public class NetUtil {

    /** "" for null, else the value with all whitespace removed, e.g. " Pixel 7 " gives "Pixel7". */
    public static String sanitize(String value) {
        // \\s matches spaces, tabs and line breaks anywhere in the value, not only at the ends.
        return value == null ? "" : value.replaceAll("\\s", "");
    }

    /**
     * The ConnectivityManager type of the active connected network (e.g. TYPE_WIFI = 1,
     * TYPE_MOBILE = 0), or -1 when there is none or it cannot be read.
     */
    public static int getNetworkType(Context context) {
        try {
            // getActiveNetworkInfo throws SecurityException without the network-state permission;
            // it is a RuntimeException, so the catch returns -1.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that is known but not connected also gives -1.
            return info != null && info.isConnected() ? info.getType() : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
