// Stand-in for AdMob's InterstitialAd: loads and shows answer on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * A load answers b() (loaded), or a(3) (no fill) for an empty unit id. c() (show) works only when
 * loaded: it reports a() (opened) then c() (closed), and the ad is no longer loaded.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Sets the unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The unit id. */
    public String a() {
        return adUnitId;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Loads. */
    public void a(AdRequest request) {
        // A missing unit id gives no fill (3) here; AdMob's InterstitialAd throws
        // IllegalStateException when no unit id is set before a load.
        final boolean fill = !TextUtils.isEmpty(adUnitId);
        post(() -> {
            loaded = fill;
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.b();
            } else {
                listener.a(3);
            }
        });
    }

    /** Loaded. */
    public boolean b() {
        return loaded;
    }

    /** Shows. */
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(() -> {
            if (listener != null) {
                listener.a();
            }
        });
        post(() -> {
            if (listener != null) {
                listener.c();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
