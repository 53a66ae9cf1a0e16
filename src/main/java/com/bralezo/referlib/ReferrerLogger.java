/*
 * Three static helpers map to Log.d, Log.i and Log.e, and each builds its message through
 * threadPrefix.
 */
package com.bralezo.referlib;

import android.util.Log;

/**
 * Each line is tagged "TARKIN-REFERLIB" and prefixed with the thread id, e.g. "[12] message".
 */
class ReferrerLogger {
    /**
     * Not final, so code in this package can reassign it, and every later line then carries the
     * new tag.
     */
    static String tag = "TARKIN-REFERLIB";

    private static String threadPrefix() {
        return "[" + Thread.currentThread().getId() + "] ";
    }

    static void log(String message) {
        Log.d(tag, threadPrefix() + message);
    }

    static void info(String message) {
        Log.i(tag, threadPrefix() + message);
    }

    static void error(String message) {
        Log.e(tag, threadPrefix() + message);
    }
}
