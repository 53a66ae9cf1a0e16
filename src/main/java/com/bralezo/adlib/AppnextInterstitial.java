/*
 * Wraps an Appnext interstitial behind the shared interstitial contract. The constructor resolves
 * the placement id and creates the SDK object with five callbacks. show either displays a loaded
 * ad or marks a show as pending and starts one load. The showPending and loadRequested flags are
 * shared between show, load and the callbacks: the loaded callback clears loadRequested and
 * displays a pending show, the error callback clears both flags, and the closed callback reports
 * the close and asks for the next ad. Banner placement and destroy only report failure.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class AppnextInterstitial extends InterstitialBase {

    public AppnextInterstitial(String adId, String configFile, Context context) {
        super(adId, Network.APPNEXT, configFile, context);
        // initAd runs after the base constructor, so configFile and context are already set when
        // the placement id is resolved.
        initAd();
    }

    Interstitial interstitial = null;
    /**
     * True while a show call waits for a load to finish; the loaded callback consumes it.
     */
    boolean showPending;
    /**
     * True from loadAd until the loaded or error callback, so repeated show calls during loading
     * start only one load.
     */
    boolean loadRequested;
    AppnextCallbacks callbacks = new AppnextCallbacks(this);

    @Override
    public void pause() {
        // Cancels a waiting show, so a load that completes later does not display the ad.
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
        // Runs when forced, or when an ad object exists but has no loaded ad. A non-forced call
        // with no ad object does nothing.
        if (force || (interstitial != null && !interstitial.isAdLoaded())) {
            loadConfig();
            if (getResolvedId().equals(Ad2.FAILED_AD_ID)) {
                notifyFailed(this);
            } else {
                // With no ad object the old placement is empty, so any non-empty resolved id
                // creates one.
                String oldPlacement = interstitial != null ? interstitial.getPlacementID() : "";
                // Example: with current placement A and the config now giving B, the ad is rebuilt
                // for B. An empty resolved id keeps the existing object.
                if (!oldPlacement.equals(getResolvedId()) && !getResolvedId().isEmpty()) {
                    // different placement => re-CreateAd
                    createAd(getResolvedId());
                }

                if (interstitial != null) {
                    // Skipped when no ad object exists, for instance when the resolved id was
                    // empty and none was created before.
                    interstitial.loadAd();
                    loadRequested = true;
                }
            }
        }
    }

    @Override
    public void destroy() {
        notifyFailed(this);
    }


    private class AppnextCallbacks {
        Ad2 sender;

        AppnextCallbacks(Ad2 sender) {
            this.sender = sender;
        }

        protected OnAdLoaded loadedCallback() {
            return new OnAdLoaded() {
                @Override
                public void adLoaded(String placementID) {
                    AppnextInterstitial that = AppnextInterstitial.this;
                    that.loadRequested = false;
                    // A show that arrived during loading is fulfilled here, before listeners hear
                    // about the load.
                    if (that.showPending) {
                        that.interstitial.showAd();
                        that.showPending = false;
                    }
                    notifyLoaded(sender);
                }
            };
        }

        protected OnAdOpened openedCallback() {
            return new OnAdOpened() {
                @Override
                public void adOpened() {
                    notifyShown(sender);
                }
            };
        }

        protected OnAdClicked clickedCallback() {
            return new OnAdClicked() {
                @Override
                public void adClicked() {

                }
            };
        }

        protected OnAdClosed closedCallback() {
            return new OnAdClosed() {
                @Override
                public void onAdClosed() {
                    notifyClosed(sender);
                    // Under the non-forced check this reloads only if isAdLoaded now reports
                    // false.
                    load(false); // preload next ad
                }
            };
        }

        protected OnAdError errorCallback() {
            return new OnAdError() {
                @Override
                public void adError(String error) {
                    AppnextInterstitial that = AppnextInterstitial.this;
                    that.loadRequested = false;
                    // Clearing showPending means a later successful load does not display the ad
                    // unprompted.
                    that.showPending = false;
                    notifyFailed(sender);
                }
            };
        }
    }

    void createAd(String placementId) {
        // Each call replaces the ad object and registers fresh callbacks from the shared holder,
        // all reporting this wrapper as sender.
        interstitial = new Interstitial(context, placementId);
        interstitial.setOnAdClickedCallback(callbacks.clickedCallback());
        interstitial.setOnAdClosedCallback(callbacks.closedCallback());
        interstitial.setOnAdErrorCallback(callbacks.errorCallback());
        interstitial.setOnAdLoadedCallback(callbacks.loadedCallback());
        interstitial.setOnAdOpenedCallback(callbacks.openedCallback());
    }

    @Override
    public void show() {
        // hasExpired is always false here, so the choice rests on whether a loaded ad exists.
        if (hasExpired() || interstitial == null || !interstitial.isAdLoaded()) {
            showPending = true;
            // A load already in flight serves the pending show through the loaded callback.
            if (!loadRequested)
                load(true);
        } else {
            interstitial.showAd();
        }
    }

    @Override
    protected boolean hasExpired() {
        AdLog.logDebug("HasExpired => FALSE");
        return false;
    }

    void initAd() {
        loadConfig();
        // No ad object is created for the failure id, so interstitial stays null until a forced
        // load resolves another id.
        if (getResolvedId().equals(Ad2.FAILED_AD_ID)) {
            notifyFailed(this);
        } else
            createAd(getResolvedId());
    }

}
