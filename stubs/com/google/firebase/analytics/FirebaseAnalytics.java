// Stand-in for Firebase's FirebaseAnalytics: writes each call to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The one analytics recorder. Each call is written with Log.i under the tag "Analytics", in one
 * of these fixed forms:
 * <pre>
 * logEvent NAME BUNDLE        (BUNDLE is the bundle's toString, or "null")
 * setUserProperty NAME=VALUE
 * setUserId ID
 * </pre>
 */
public class FirebaseAnalytics {
    private static final String TAG = "Analytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Only written to the log here, with no name checks; Firebase Analytics validates names and
     * records events for upload.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + (params == null ? "null" : params.toString()));
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }
}
