// Stand-in for Firebase's FirebaseAnalytics: forwards to the one recorder, com.google.firebase.a.a_2.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.a.a_2;

/**
 * Events go to a_2, which logs them with tag "Analytics" as "logEvent NAME BUNDLE".
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final a_2 recorder;

    private FirebaseAnalytics(a_2 recorder) {
        this.recorder = recorder;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(a_2.a(context));
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        recorder.a(name, params);
    }
}
