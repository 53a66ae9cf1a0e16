/*
 * Both public getters share read, whose flag picks getNetworkOperator or getNetworkOperatorName. A
 * missing service, a null value and a RuntimeException such as SecurityException all give "".
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Mobile operator facts, "" when unavailable.
 */
public class TelephonyUtil {

    /** MCC followed by MNC, e.g. "310260". */
    public static String getNetworkOperator(Context context) {
        return read(context, true);
    }

    public static String getOperatorName(Context context) {
        return read(context, false);
    }

    private static String read(Context context, boolean operator) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Checks for a null manager first, then lets the flag choose the call.
            String value = tm == null ? null : operator ? tm.getNetworkOperator() : tm.getNetworkOperatorName();
            return value == null ? "" : value;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
