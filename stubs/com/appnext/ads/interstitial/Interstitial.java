// Stand-in for Appnext's Interstitial: loads and shows answer on the main looper.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

/**
 * A load answers adLoaded(placementId), or adError("No Ads") for an empty placement id. showAd()
 * works only when loaded: it reports adOpened() then onAdClosed(), and the ad is no longer loaded.
 */
public class Interstitial {
    private final String placementId;
    private OnAdClicked clicked;
    private OnAdClosed closed;
    private OnAdError error;
    private OnAdLoaded loaded;
    private OnAdOpened opened;
    private boolean adLoaded;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
        clicked = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        closed = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        error = callback;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        loaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        opened = callback;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public String getPlacementID() {
        return placementId;
    }

    public void loadAd() {
        // Fill here depends only on a non-empty placement id, with no request made; Appnext
        // answers from its servers, so a valid id can still get an error.
        final boolean fill = !TextUtils.isEmpty(placementId);
        post(() -> {
            adLoaded = fill;
            if (fill && loaded != null) {
                loaded.adLoaded(placementId);
            } else if (!fill && error != null) {
                error.adError("No Ads");
            }
        });
    }

    public void showAd() {
        if (!adLoaded) {
            return;
        }
        adLoaded = false;
        post(() -> {
            if (opened != null) {
                opened.adOpened();
            }
        });
        post(() -> {
            if (closed != null) {
                closed.onAdClosed();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
