/*
 * Wraps a Pingstart interstitial that is created lazily. The constructor builds nothing, and the
 * first show forces a load that creates the ad object and requests an ad. Every load that passes
 * its check rebuilds the object through initAd instead of reusing it. show displays a ready ad and
 * reports it shown at once; otherwise it marks a show pending, which the listener completes after
 * the next load.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

public class PingstartInterstitial extends InterstitialBase {

    public PingstartInterstitial(String adId, String configFile, Context context) {
        super(adId, Network.PINGSTART, configFile, context);
    }

    com.dorlelor.adsdk.m.f interstitial = null;
    boolean showPending;
    boolean loadRequested;

    @Override
    public void pause() {
        showPending = false;
    }

    @Override
    public void showAt(Activity activity, BannerAdSize adSize, int gravity) {
        notifyFailed(this);
    }

    @Override
    public void showIn(LinearLayout container, BannerAdSize adSize) {
        notifyFailed(this);
    }

    @Override
    protected void load(boolean force) {
        // Non-forced calls need an existing object whose c() is false. Before the first forced
        // load interstitial is null, so they do nothing.
        if (force || (interstitial != null && !interstitial.c())) {
            loadConfig();
            if (getResolvedId().equals(Ad2.FAILED_AD_ID)) {
                notifyFailed(this);
            } else {
                // initAd resolves the id again and replaces interstitial with a new object and
                // listener on each call.
                initAd();
                if (interstitial != null) {
                        interstitial.a();
                        loadRequested = true;
                }
            }
        }
    }

    @Override
    public void destroy() {
        notifyFailed(this);
    }


    private class PingstartInterstitialListener implements com.dorlelor.adsdk.k.c {
        Ad2 sender;

        PingstartInterstitialListener(Ad2 sender) {
            this.sender = sender;
        }

        @Override
        public void onAdLoaded() {
            loadRequested = false;

            // The pending show is consumed even when c() is false, in which case nothing is
            // displayed.
            if (showPending) {
                showPending = false;

                if (interstitial.c()) {
                    interstitial.b();
                    notifyShown(sender);
                }
            }
            notifyLoaded(sender);
        }

        @Override
        public void onAdClosed() {
            notifyClosed(sender);
            // Reloads only under load's non-forced check.
            load(false);
        }

        @Override
        public void onAdError(String error) {
            loadRequested = false;
            showPending = false;
            notifyFailed(sender);
        }

        @Override
        public void onAdClicked() {

        }
    }

    void createAd(String placementId) {
        interstitial = new com.dorlelor.adsdk.m.f(context, placementId);
        interstitial.a(new PingstartInterstitialListener(this));
    }

    void initAd() {
        loadConfig();
        if (getResolvedId().equals(Ad2.FAILED_AD_ID)) {
            notifyFailed(this);
        } else
            createAd(getResolvedId());
    }

    @Override
    public void show() {
        // Only the object's state decides here; hasExpired is not consulted.
        if (interstitial == null || !interstitial.c()) {
            showPending = true;
            if (!loadRequested)
                load(true);
        } else {
                interstitial.b();
                notifyShown(this);
        }
    }

    @Override
    protected boolean hasExpired() {
            return false;
    }
}
