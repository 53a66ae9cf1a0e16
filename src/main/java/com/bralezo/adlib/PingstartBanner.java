/*
 * Shows a Pingstart banner either as a popup over an activity or inside a LinearLayout. showAt and
 * showIn first destroy the previous view, then set the mode fields, create a new SDK view with a
 * listener and call a() on it. The listener places each view when it arrives. With an activity it
 * wraps the view in a new popup shown at the mapped gravity; otherwise it adds the view to the
 * container. loadedView records the arrived view so destroy can detach it and dismiss the popup.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class PingstartBanner extends PopupBannerBase {
    public PingstartBanner(String adId, String configFile, Context context) {
        super(adId, Network.PINGSTART, configFile, context);
    }

    com.dorlelor.adsdk.m.e adView;
    /**
     * The view from the last onAdLoaded. destroy removes it only while it is set.
     */
    View loadedView;
    LinearLayout container;

    private class PingstartBannerListener implements com.dorlelor.adsdk.k.a_2 {
        Ad2 sender;

        PingstartBannerListener(Ad2 sender) {
            this.sender = sender;
        }

        @Override
        public void onAdError  (String error) {
            AdLog.logDebug("PINGSTART BANNER => onFailedToReceiveAd");
            notifyFailed(sender);
        }

        @Override
        public void onAdLoaded(View view) {
            AdLog.logDebug("PINGSTART BANNER => onReceiveAd");
            loadedView = view;
            notifyShown(sender);
            // showAt does not clear container, so a set activity alone selects the popup.
            if (activity != null) {
                // attachPopup replaces popup with a new window sized from settings; that window is
                // then shown at the gravity mapped by AdUtils.getGravity.
                attachPopup(view);
                if (!popup.isShowing()) {
                    int finalGravity = AdUtils.getGravity(gravity);
                    View rootView = activity.getWindow().getDecorView().getRootView();
                    popup.showAtLocation(rootView,finalGravity,0,0);
                }
            } else if (container != null) {
                container.addView(view);
            }
        }

        @Override
        public void onAdClicked() {
        }
    }

    @Override
    public void pause() {
        if (adView != null)
            adView.b();
    }

    @Override
    public void showAt(Activity activity, BannerAdSize bannerAdSize, int gravity) {
        this.activity = activity;
        destroy();
        this.gravity = gravity;
        settings = bannerAdSize;
        load(bannerAdSize);
        // Reached only when load created a view, that is, when the resolved id was not the failure
        // id.
        if (adView != null)
            adView.a();
    }

    @Override
    public void showIn(LinearLayout container, BannerAdSize bannerAdSize) {
        // A null activity steers the listener to the container.
        activity = null;
        destroy();
        settings = bannerAdSize;
        load(bannerAdSize);
        // The container is in place before a() is called below.
        this.container = container;
        if (adView != null)
            adView.a();
    }

    @Override
    protected void load(BannerAdSize bannerAdSize) {
        loadConfig();
        String finalAdId = getResolvedId();
        if (getResolvedId().equals(FAILED_AD_ID)) {
            notifyFailed(this);
        } else {
            // The view gets the activity in popup mode and the stored context in container mode.
            if (activity != null)
                adView = new com.dorlelor.adsdk.m.e(activity, finalAdId);
            else
                adView = new com.dorlelor.adsdk.m.e(context, finalAdId);

            adView.a(new PingstartBannerListener(this));
        }
    }

    @Override
    public void destroy() {
        // adView is torn down even before any load, so an earlier request delivers nothing.
        if (adView != null)
            adView.b();
        adView = null;
        // Detaching and dismissing run only after a view has arrived; the popup may be one left
        // from an earlier showAt.
        if (loadedView != null) {
            ViewParent parent = loadedView.getParent();
            if (parent != null && parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(loadedView);

            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    @Override
    public void show() {
        notifyFailed(this);
    }
}
