// Stand-in for Facebook Audience Network's InterstitialAd (obfuscated name): loads and shows answer on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A load answers a(ad), or a(ad, error) as the banner does (1001 empty id, 1203 invalid
 * placement). d() (show) works only when loaded: it reports d(ad) (displayed) then e(ad)
 * (dismissed), and the ad is no longer loaded.
 */
public class e implements a_2 {
    private final String placementId;
    private g listener;
    private boolean loaded;

    public e(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(g listener) {
        this.listener = listener;
    }

    /** Loads. */
    public void a() {
        final b error = b.check(placementId);
        post(() -> {
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (error == null) {
                listener.a(this);
            } else {
                listener.a(this, error);
            }
        });
    }

    /** Placement id. */
    public String b() {
        return placementId;
    }

    /** Loaded. */
    public boolean c() {
        return loaded;
    }

    /** Shows. */
    public void d() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(() -> {
            if (listener != null) {
                listener.d(this);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.e(this);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
