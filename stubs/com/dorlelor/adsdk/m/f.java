// Stand-in for the Pingstart SDK's interstitial (obfuscated name): loads and shows answer on the main looper.
package com.dorlelor.adsdk.m;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorlelor.adsdk.k.c;

/**
 * A load answers onAdLoaded(), or onAdError("no fill") for an empty slot id. b() (show) works only
 * when loaded: it reports onAdClosed() (there is no opened callback), and the ad is no longer
 * loaded.
 */
public class f {
    private final String slotId;
    private c listener;
    private boolean loaded;

    public f(Context context, String slotId) {
        this.slotId = slotId;
    }

    public void a(c listener) {
        this.listener = listener;
    }

    /** Loads. */
    public void a() {
        final boolean fill = !TextUtils.isEmpty(slotId);
        post(() -> {
            loaded = fill;
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.onAdLoaded();
            } else {
                listener.onAdError("no fill");
            }
        });
    }

    /** Shows. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(() -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }

    /** Loaded. */
    public boolean c() {
        return loaded;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
