/*
 * Wraps a Google Mobile Ads interstitial with deferred showing and a 30-minute freshness window.
 * The constructor builds the InterstitialAd for the resolved id through initAd and loadAd. show()
 * displays the ad at once when it has not expired and b() reports true. Otherwise it sets
 * showWhenLoaded and forces load(true), unless a request is already in flight. The listener clears
 * loading on either outcome, stamps loadedAt and runs any pending show on b(). On c() it reports
 * closed and calls load(false). The fields loading, showWhenLoaded and loadedAt are shared between
 * the outer methods and this listener.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

public class AdMobInterstitial extends InterstitialBase {
    InterstitialAd interstitial;
    /**
     * Set by show() when no ad is ready. Cleared by pause(), by a failed load, and after the
     * pending show runs.
     */
    boolean showWhenLoaded;
    boolean loading;
    /**
     * Null until the first b() callback; hasExpired treats null as an age of zero minutes.
     */
    Date loadedAt;

    @Override
    public void pause() {
        this.showWhenLoaded = false;
    }

    @Override
    public void showAt(Activity activity, BannerAdSize settings, int gravity) {
        notifyFailed(this);
    }

    @Override
    public void showIn(LinearLayout layout, BannerAdSize settings) {
        notifyFailed(this);
    }

    @Override
    protected void load(boolean isForce) {
        // Without isForce, nothing is requested when there is no interstitial or when b()
        // already reports true.
        if (!isForce && (interstitial == null || interstitial.b())) {
            return;
        }
        this.loadConfig();
        String resolvedId = this.getResolvedId();
        if (resolvedId.equals(FAILED_AD_ID)) {
            notifyFailed(this);
        }
        else {
            // With no interstitial the previous id counts as empty, so any non-empty resolved id
            // builds one. When the resolved id changes, a new InterstitialAd replaces the old one
            // before the request.
            String prevId = interstitial != null ? interstitial.a() : "";
            if (!prevId.equals(resolvedId) && !resolvedId.isEmpty()) {
                this.loadAd(resolvedId);
            }

            // interstitial is still null only if it never existed and the resolved id is empty;
            // then no request is sent and loading stays false.
            if (interstitial != null) {
                AdRequest.Builder reqBuilder = new AdRequest.Builder();
                AdRequest request = reqBuilder.a();
                interstitial.a(request);
                loading = true;
            }
        }
    }

    @Override
    public void destroy() {
        // destroy does not release the SDK object; it only reports failure.
        notifyFailed(this);
    }

    @Override
    public void show() {
        // Expiry is checked first, so a stale ad is reloaded rather than shown.
        if (!hasExpired() && interstitial != null && interstitial.b()) {
            interstitial.c();
        }
        else {
            showWhenLoaded = true;
            if (!loading) {
                load(true);
            }
        }
    }


    @Override
    protected boolean hasExpired() {
        Date now = new Date();
        long loadedMinutes = 0;
        if (this.loadedAt != null) {
            // Counts whole minutes, rounded down by integer division. For example, 1,799,999 ms
            // gives 29 and counts as fresh, while 1,800,000 ms gives 30 and counts as expired.
            loadedMinutes = (now.getTime() - this.loadedAt.getTime()) / 60000;
        }
        if (loadedMinutes < 30) {
            AdLog.logDebug("HasExpired => FALSE");
            return false;
        }
        AdLog.logDebug("HasExpired => TRUE");
        return true;
    }

    void initAd() {
        this.loadConfig();
        String resolvedId = this.getResolvedId();
        if (resolvedId.equals(FAILED_AD_ID)) {
            notifyFailed(this);
        }
        else {
            loadAd(resolvedId);
        }
    }

    void loadAd(String id) {
        this.interstitial = new InterstitialAd(this.context);
        this.interstitial.a(id);
        this.interstitial.a(new AdMobInterstitialListener(this));
    }

    private class AdMobInterstitialListener extends AdListener {
        Ad2 sender;

        AdMobInterstitialListener(Ad2 sender) {
            this.sender = sender;
        }

        @Override
        public void c() {
            notifyClosed(this.sender);
            // After a close, load(false) requests only if interstitial exists and b() reports
            // false.
            load(false);
        }

        @Override
        public void a(int reason) {
            super.a(reason);
            loading = false;
            // A failed load also drops any pending show, so the caller must call show() again.
            showWhenLoaded = false;
            notifyFailed(this.sender);
        }

        @Override
        public void b() {
            super.b();
            loading = false;
            loadedAt = new Date();
            // A show requested during the load happens here, right after loadedAt is stamped.
            if (showWhenLoaded) {
                interstitial.c();
                showWhenLoaded = false;
            }
            notifyLoaded(this.sender);
        }

        @Override
        public void a() {
            notifyShown(this.sender);
        }
    }

    public AdMobInterstitial(String adId, String configFile, Context context) {
        super(adId, Network.ADMOB, configFile, context);
        this.initAd();
    }
}
