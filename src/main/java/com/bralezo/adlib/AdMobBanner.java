/*
 * Shows a Google Mobile Ads banner, either in a popup over an activity window or inside a caller's
 * LinearLayout. showAt and showIn each first call destroy to tear down any earlier view, then
 * store the settings and call load, which reads config, resolves the id and builds a fresh AdView.
 * The new view is attached at once, before any load result arrives. The inner listener reports
 * failures to the shared notify methods. Its b() callback makes the view visible, opens the popup
 * at the stored gravity when an activity was given, and reports shown and loaded.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdMobBanner extends PopupBannerBase {
    AdView adView;

    public AdMobBanner(String adId, String configFile, Context context) {
        super(adId, Network.ADMOB, configFile, context);
    }

    /**
     * gravity and settings are kept for the load callback.
     */
    @Override
    public void showAt(Activity activity, BannerAdSize settings, int gravity) {
        // activity must be set before load runs, because the listener's b() reads it to decide
        // whether to open the popup.
        this.activity = activity;
        // Removes any earlier AdView and dismisses the popup, so each call starts from a single
        // fresh view.
        this.destroy();
        this.gravity = gravity;
        this.settings = settings;

        this.load(settings);
        // adView stays null when load hit FAILED_AD_ID, so nothing is attached in that case.
        if (this.adView != null) {
            this.attachPopup(this.adView);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void showIn(LinearLayout layout, BannerAdSize settings) {
        // A null activity stops the load callback from opening the popup for an in-layout banner.
        this.activity = null;
        this.destroy();
        this.settings = settings;

        this.load(settings);
        if (this.adView != null) {
            layout.addView(this.adView);
        }
    }

    @Override
    protected void load(BannerAdSize size) {
        this.loadConfig();
        String resolvedId = this.getResolvedId();
        // A resolved id equal to FAILED_AD_ID reports failure and builds no view, leaving adView
        // null.
        if (resolvedId.equals(FAILED_AD_ID)) {
            notifyFailed(this);
        } else {
            this.adView = new AdView(this.context);
            this.adView.setBackgroundColor(Color.TRANSPARENT);
            this.adView.setAdUnitId(this.getResolvedId());
            this.adView.setAdSize(size.getAdSize());
            this.adView.setAdListener(new AdMobBannerListener(this));
            AdRequest.Builder reqBuilder = new AdRequest.Builder();
            AdRequest request = reqBuilder.a();
            this.adView.a(request);
        }
    }

    @Override
    public void destroy() {
        if (this.adView != null) {
            // The view is first detached from whatever hosts it, so a later view can take its
            // place. destroy does nothing, not even dismissing the popup, when no view exists.
            ViewParent parent = this.adView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(this.adView);
            }
            this.adView.c();
            this.adView.setVisibility(AdView.GONE);
            this.adView = null;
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

    private class AdMobBannerListener extends AdListener {
        Ad2 sender;

        AdMobBannerListener(Ad2 sender) {
            this.sender = sender;
        }

        @Override
        public void a() {
            AdLog.logDebug("ADMOB BANNER => onAdOpened");
        }

        @Override
        public void c() {
            AdLog.logDebug("BANNER => onAdClosed");
        }

        @Override
        public void d() {
            AdLog.logDebug("BANNER => onAdLeftApplication");
        }

        @Override
        public void a(int reason) {
            AdLog.logDebug("Admob Banner Error");
            AdLog.logDebug("ADMOB BANNER => onAdFailedToLoad " + reason);
            // A failed load only reports failure; adView stays attached but is never made visible
            // here.
            notifyFailed(this.sender);
        }

        @Override
        public void b() {
            AdLog.logDebug(" ADMOB BANNER => onAdLoaded");
            notifyShown(this.sender);
            // The view becomes visible only after this callback. The popup opens only for showAt
            // banners whose popup is not already on screen.
            adView.setVisibility(AdView.VISIBLE);
            if (activity != null && !popup.isShowing()) {
                // AdUtils maps 0 to bottom and 1 to top, each centred horizontally; the popup is
                // anchored to the activity's root decor view.
                int popupGravity = AdUtils.getGravity(gravity);
                View view = AdMobBanner.this.activity.getWindow().getDecorView().getRootView();
                AdMobBanner.this.popup.showAtLocation(view, popupGravity, 0, 0);
            }
            adView.a();

            notifyLoaded(sender);
        }
    }
}
