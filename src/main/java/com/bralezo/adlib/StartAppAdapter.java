/*
 * Adapts a StartApp interstitial to InterstitialBase, with deferred showing and no expiry. The
 * StartAppAd is created in the constructor. show displays it through b() with adId when m()
 * reports true. Otherwise it marks showPending and forces load(true), unless a load is running.
 * The load listener clears loading on both outcomes and runs any pending show on success. The
 * display listener reports closed and shown, and the banner methods and destroy only report
 * failure.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAdapter extends InterstitialBase {
    StartAppAd startAppAd = null;
    /**
     * Set when show() finds no ad ready. Cleared by pause(), a failed load, or once the pending
     * show runs.
     */
    boolean showPending;
    boolean loading;

    public StartAppAdapter(String adId, String configFile, final Context context) {
        super(adId, Network.STARTAPP, configFile, context);
        startAppAd = new StartAppAd(context);
    }

    @Override
    public void pause() {
        this.showPending = false;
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
        // Without isForce, which is the background path, nothing is requested when there is no
        // StartAppAd or its m() already reports true. show() passes true to force the request.
        if (!isForce && (startAppAd == null || startAppAd.m())) {
            return;
        }
        this.loadConfig();
        String resolvedId = this.getResolvedId();
        // A resolved id of FAILED_AD_ID reports failure and does not load.
        if (resolvedId.equals(FAILED_AD_ID)) {
            notifyFailed(this);
        }
        else {
            if (startAppAd != null) {
                startAppAd.a(StartAppAd.AdMode.AUTOMATIC, new StartAppLoadListener(this));
                // loading stays true until a load callback, so repeated show() calls send only one
                // request.
                loading = true;
            }
        }
    }

    @Override
    public void destroy() {
        notifyFailed(this);
    }

    @Override
    public void show() {
        if (startAppAd != null && startAppAd.m()) {
            // Displays using adId as passed to the constructor, not the resolved id that load
            // checked.
            startAppAd.b(adId, new StartAppDisplayListener(this));
        }
        else {
            showPending = true;
            if (!loading) {
                load(true);
            }
        }
    }

    @Override
    protected boolean hasExpired() {
        AdLog.logDebug("HasExpired => FALSE");
        // Never expires, unlike the 30-minute window in AdMobInterstitial.
        return false;
    }

    private class StartAppLoadListener implements AdEventListener {
        Ad2 sender;

        StartAppLoadListener(Ad2 sender) {
            this.sender = sender;
        }

        @Override
        public void a(Ad ad) {
            loading = false;
            if (showPending) {
                // A successful load sends no loaded notice; the base only hears shown and closed
                // from the display listener.
                startAppAd.b(adId, new StartAppDisplayListener(sender));
                showPending = false;
            }
        }

        @Override
        public void b(Ad ad) {
            loading = false;
            showPending = false;
            // A failed load drops any pending show, so the caller must call show() again.
            notifyFailed(sender);
        }
    }

    private class StartAppDisplayListener implements AdDisplayListener {

        Ad2 sender;

        StartAppDisplayListener(Ad2 sender) {
            this.sender = sender;
        }

        @Override
        public void a(Ad ad) {
            notifyClosed(sender);
        }

        @Override
        public void b(Ad ad) {
            notifyShown(sender);
        }

        @Override
        public void c(Ad ad) {
        }

        @Override
        public void d(Ad ad) {
        }
    }
}
