/*
 * Static logging helpers that write to the platform log under one tag and prefix every message
 * with the calling thread's id in brackets.
 */
package com.bralezo.adlib;

import android.util.Log;

public class AdLog {
    static String tag = "TARKIN-ADLIB";
    static boolean isRelease = "".equals("shipping");

    private static String threadPrefix() {
        return "[" + Thread.currentThread().getId() + "] ";
    }

    public static void logDebug(String message) {
        // Debug messages are dropped while isRelease is true; info and error messages are always
        // written.
        if (!isRelease) {
            Log.d(tag, threadPrefix() + message);
        }
    }

    public static void logException(String message, Throwable t) {
        Log.e(tag, threadPrefix() + message, t);
    }

    public static void logInfo(String message) {
        Log.i(tag, threadPrefix() + message);
    }

    public static void logError(String message) {
        Log.e(tag, threadPrefix() + message);
    }
}
