// Stand-in for Firebase Remote Config: in-memory values; fetches succeed on the main looper.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.a.b;

import java.util.HashMap;
import java.util.Map;

/**
 * a(key) gives the activated value, else the default, else "". A fetch copies the "server side"
 * values, which are empty unless a test calls putServerValue; b() activates the last fetch.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private final Map<String, String> server = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig a() {
        return INSTANCE;
    }

    public synchronized String a(String key) {
        if (activated.containsKey(key)) {
            return activated.get(key);
        }
        if (defaults.containsKey(key)) {
            return defaults.get(key);
        }
        return "";
    }

    /** Sets defaults; values are kept as strings. */
    public synchronized void a(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** Fetches; the task completes, always successfully, in a post to the main looper. */
    public b<Void> a(long cacheSeconds) {
        // Here the cache time is ignored and a fetch never fails; Remote Config can serve cached
        // values within that time or fail.
        final b<Void> task = new b<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (FirebaseRemoteConfig.this) {
                fetched = new HashMap<>(server);
            }
            task.complete(null);
        });
        return task;
    }

    /** Activates the last fetched values; false when nothing was fetched since the last call. */
    public synchronized boolean b() {
        if (fetched == null) {
            return false;
        }
        // Merged here, keeping keys absent from the fetch; Remote Config replaces the active set
        // with the fetched one.
        activated.putAll(fetched);
        fetched = null;
        return true;
    }

    /** Test hook: a value the server side will hand to the next fetch. */
    public synchronized void putServerValue(String key, String value) {
        server.put(key, value);
    }
}
