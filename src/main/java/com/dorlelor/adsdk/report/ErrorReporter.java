/*
 * One eagerly built instance writes each reported throwable to Log.e under the AdSdkError tag with
 * its stack trace. AesUtil.decrypt calls it before returning null.
 */
package com.dorlelor.adsdk.report;

import android.util.Log;

/**
 * Reports errors the SDK catches; here they are written to the log.
 */
public class ErrorReporter {

    private static final String TAG = "AdSdkError";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        Log.e(TAG, "Reported error", throwable);
    }
}
