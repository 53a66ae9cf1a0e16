// Stand-in for Firebase Analytics' obfuscated recorder: writes each call to the log.
package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The one analytics recorder (FirebaseAnalytics delegates here). Each call is written with
 * Log.i under the tag "Analytics", in one of these fixed forms:
 * <pre>
 * logEvent NAME BUNDLE        (BUNDLE is the bundle's toString, or "null")
 * setUserProperty NAME=VALUE
 * setUserId ID
 * </pre>
 */
public class a_2 {
    private static final String TAG = "Analytics";
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    /** Logs an event. */
    public void a(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + (params == null ? "null" : params.toString()));
    }

    /** Sets a user property. */
    public void a(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    /** Sets the user id. */
    public void a(String id) {
        Log.i(TAG, "setUserId " + id);
    }
}
