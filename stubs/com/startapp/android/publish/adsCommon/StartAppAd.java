// Stand-in for StartApp's StartAppAd: loads and shows answer on the main looper.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * A load takes no id, so it always succeeds: a(ad) (received). b(tag, listener) (show) when ready
 * reports b(ad) (displayed) then a(ad) (hidden) and the ad is no longer ready; when not ready it
 * reports d(ad) (not displayed).
 */
public class StartAppAd extends Ad {
    public enum AdMode {
        AUTOMATIC
    }

    private boolean ready;

    /**
     * The context argument is ignored in this stub, unlike StartApp's StartAppAd, which uses it to
     * load and show the ad.
     */
    public StartAppAd(Context context) {
    }

    /** Ready to show. */
    public boolean m() {
        return ready;
    }

    /** Loads. */
    public void a(AdMode mode, final AdEventListener listener) {
        post(() -> {
            ready = true;
            if (listener != null) {
                listener.a(this);
            }
        });
    }

    /** Shows; false when not ready. */
    public boolean b(String tag, final AdDisplayListener listener) {
        if (!ready) {
            post(() -> {
                if (listener != null) {
                    listener.d(this);
                }
            });
            return false;
        }
        ready = false;
        post(() -> {
            if (listener != null) {
                listener.b(this);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.a(this);
            }
        });
        return true;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
