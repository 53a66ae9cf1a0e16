/*
 * Shows an Appnext banner in a popup over an activity or inside a caller's LinearLayout. Each show
 * call destroys the previous BannerView, stores the settings, loads a new view and attaches it at
 * once. The listener reports only errors to the notify methods. Its impression, click and load
 * callbacks just defer to the SDK base class, so none of its callbacks reports shown or loaded.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;

public class AppnextBanner extends PopupBannerBase {
    BannerView bannerView;

    public AppnextBanner(String adId, String configFile, Context context) {
        super(adId, Network.APPNEXT, configFile, context);
    }

    @Override
    public void showAt(Activity activity, BannerAdSize settings, int gravity) {
        this.activity = activity;
        // Any earlier BannerView is detached and destroyed first, so only one exists per instance.
        this.destroy();
        this.gravity = gravity;
        this.settings = settings;

        // bannerView is left null when the id resolves to FAILED_AD_ID, so nothing is attached.
        this.load(settings);
        if (this.bannerView != null) {
            this.attachPopup(this.bannerView);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void showIn(LinearLayout layout, BannerAdSize settings) {
        this.activity = null;
        this.destroy();
        this.settings = settings;

        this.load(settings);
        if (this.bannerView != null) {
            layout.addView(this.bannerView);
        }
    }

    /**
     * Each load builds a new BannerView. A resolved id of FAILED_AD_ID reports failure instead of
     * loading.
     */
    @Override
    protected void load(BannerAdSize size) {
        this.loadConfig();
        String resolvedId = this.getResolvedId();
        if (resolvedId.equals(FAILED_AD_ID)) {
            notifyFailed(this);
        } else {
            this.bannerView = new BannerView(this.context);
            this.bannerView.setBannerListener(new AppnextBannerListener(this));
            this.bannerView.setPlacementId(this.getResolvedId());
            // getAppnextSize picks BANNER or LARGE_BANNER from the stored AdMob size.
            this.bannerView.setBannerSize(size.getAppnextSize());
            this.bannerView.loadAd(new BannerAdRequest());
        }
    }

    @Override
    public void destroy() {
        if (this.bannerView != null) {
            ViewParent parent = this.bannerView.getParent();
            // The view is detached before the SDK destroy. The popup is dismissed only when a view
            // existed.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(this.bannerView);
            }
            this.bannerView.destroy();
            this.bannerView.setVisibility(BannerView.GONE);
            this.bannerView = null;
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    @Override
    public void show() {
        // The position-free show is not supported for this banner; it always reports failure.
        notifyFailed(this);
    }

    private class AppnextBannerListener extends BannerListener {
        Ad2 sender;

        AppnextBannerListener(Ad2 sender) {
            this.sender = sender;
        }

        @Override
        public void adImpression() {
            super.adImpression();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdLoaded(String s) {
            super.onAdLoaded(s);
        }

        @Override
        public void onError(AppnextError error) {
            AdLog.logDebug("Appnext Banner Error");
            AdLog.logDebug("APPNEXT BANNER => onAdFailedToLoad " + error.getErrorMessage());
            // Only this callback reaches the notify methods; loads that succeed are not reported.
            notifyFailed(this.sender);
        }
    }
}
