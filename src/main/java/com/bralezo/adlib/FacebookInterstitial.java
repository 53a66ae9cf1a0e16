/*
 * Wraps a Facebook interstitial with the same pending-show and load-request flags as the other
 * interstitials, plus an age limit and a one-time fallback placement. show displays a loaded ad,
 * or it marks a show pending and forces one load; the listener displays the pending ad when that
 * load completes. The first error judged to be an invalid placement reports the placement, tracks
 * an event and rebuilds the ad from the fallback key; later errors only clear the flags. Every
 * error still reaches the callback as a failure.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import java.util.Date;

public class FacebookInterstitial extends InterstitialBase {

    public FacebookInterstitial(String adId, String configFile, Context context) {
        super(adId, Network.FACEBOOK, configFile, context);
        initAd();
    }

    com.facebook.ads.e interstitial;
    boolean showPending;
    boolean loadRequested;
    Date loadedAt;
    boolean fallbackUsed;

    /**
     * Matches error code 1203, or message text containing block or invalid in any letter case.
     */
    private boolean isInvalidError(com.facebook.ads.b err) {
        String lowerError = err.b().toLowerCase();
        return  err.a() == 1203 ||
                lowerError.contains("block") ||
                lowerError.contains("invalid");
    }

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
        // Runs when forced, or when an ad object exists and c() returns false; otherwise nothing
        // happens.
        if (force || (interstitial != null && !interstitial.c())) {
            // Once fallbackUsed is set, resolveAdId keeps returning the fallback id, so a reload
            // never goes back to the original placement.
            String resolvedId = resolveAdId();
            if (resolvedId.equals(Ad2.FAILED_AD_ID)) {
                notifyFailed(this);
            } else {
                String oldPlacement = interstitial != null ? interstitial.b() : "";
                // An empty resolved id keeps the existing ad object; a different non-empty id
                // replaces it with a new object and listener.
                if (!oldPlacement.equals(resolvedId) && !resolvedId.isEmpty()) {
                    // different placement => re-CreateAd
                    createAd(resolvedId);
                }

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

    private class FacebookInterstitialListener implements com.facebook.ads.g {
        Ad2 sender;

        FacebookInterstitialListener(Ad2 sender) {
            this.sender = sender;
        }

        @Override
        public void a(com.facebook.ads.a_2 ad) {
            loadRequested = false;
            // Starts the age window that hasExpired measures.
            loadedAt = new Date();
            if (showPending) {
                interstitial.d();
                showPending = false;
            }
            notifyLoaded(sender);
        }

        @Override
        public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b error) {
            loadRequested = false;
            if (isInvalidError(error)) {
                // fallbackUsed is only ever set, never cleared, so the fallback rebuild happens at
                // most once per instance.
                if (!fallbackUsed) {
                    fallbackUsed = true;
                    // The report uses the placement that failed, because initAd below replaces
                    // resolvedId.
                    AdUtils.reportInvalidPlacement(context.getPackageName(), getAdId(), getResolvedId());
                    Ads.trackEvent("FBinvalidInterstitialAd");
                    // re-init ad with fallback id
                    initAd();
                } else {
                    loadRequested = false;
                    showPending = false;
                }
            } else {
                loadRequested = false;
                showPending = false;
            }
            // Reached on every error path, including after the fallback rebuild, which leaves
            // showPending unchanged.
            notifyFailed(sender);
        }

        @Override
        public void b(com.facebook.ads.a_2 ad) {

        }

        @Override
        public void c(com.facebook.ads.a_2 ad) {

        }

        @Override
        public void d(com.facebook.ads.a_2 ad) {
            notifyShown(sender);
        }

        @Override
        public void e(com.facebook.ads.a_2 ad) {
            // The reload is requested before listeners hear about the close.
            load(false); // preload next ad
            notifyClosed(sender);
        }
    }

    void createAd(String placementId) {
        interstitial = new com.facebook.ads.e(context, placementId);
        interstitial.a(new FacebookInterstitialListener(this));
    }

    @Override
    public void show() {
        // A loaded ad past the age limit is treated as missing and reloaded with force.
        if (hasExpired() || interstitial == null || !interstitial.c()) {
            showPending = true;
            if (!loadRequested)
                load(true);
        } else {
            interstitial.d();

        }
    }

    @Override
    protected boolean hasExpired() {
        Date now = new Date();
        // Whole minutes since the last load, truncated; before any load this is zero. After 45
        // minutes it gives 45 and the ad expires; after 29 minutes 59 seconds it gives 29 and the
        // ad does not.
        long mins = loadedAt == null ? 0 : (now.getTime() - loadedAt.getTime()) / (60 * 1000);
        if (mins < 30) {
            AdLog.logDebug("HasExpired => FALSE");
            return false;
        } else {
            AdLog.logDebug("HasExpired => TRUE");
            return true;
        }
    }

    void initAd() {
        String resolvedId = resolveAdId();
        if (resolvedId.equals(Ad2.FAILED_AD_ID)) {
            notifyFailed(this);
        } else
            createAd(resolvedId);
    }

    String resolveAdId() {
        // Without the fallback, loadConfig reads the normal key from getPrefKey; with it, the key
        // is the network name followed by Fallback.
        if (fallbackUsed) {
            // already used the fallback => dont reset
            setResolvedId(AdsConfig.getString(configFile, getNetwork().getName() + "Fallback"));
        } else {
            loadConfig();
        }
        return getResolvedId();
    }
}
