/*
 * Shows a Facebook banner view either as a popup over an activity or inside a given LinearLayout.
 * Each showAt or showIn call tears down the previous view and popup, resolves the placement id,
 * builds a new view with a listener and requests an ad. The activity field selects the mode. When
 * it is set, the listener shows the popup at the mapped gravity once the ad arrives. When it is
 * null, the view is added to the container directly. show only reports failure.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.Date;

public class FacebookBanner extends PopupBannerBase   {
    public FacebookBanner(String adId, String configFile, Context context) {
        super(adId, Network.FACEBOOK, configFile, context);
    }

    Date loadTime = null;


    com.facebook.ads.d adView;

    @Override
    public void pause() {

    }

    @Override
    public void showAt(Activity activity, BannerAdSize bannerAdSize, int gravity) {
        this.activity = activity;
        // destroy runs before gravity and settings change, so the old popup is dismissed and its
        // view detached before the new one is built.
        destroy();
        this.gravity = gravity;
        settings = bannerAdSize;
        load(bannerAdSize);

        if (adView != null) {
            // Wraps the new view in a popup now, but the popup is shown only by the listener when
            // an ad arrives. attachPopup needs activity and settings, which the lines above set.
            attachPopup(adView);
        }
    }

    @Override
    public void showIn(LinearLayout container, BannerAdSize bannerAdSize) {
        // A null activity keeps the listener from showing a popup.
        activity = null;
        destroy();
        settings = bannerAdSize;
        load(bannerAdSize);
        if (adView != null) {
            // The view joins the container at once. With activity null, the listener skips the
            // popup branch entirely.
            container.addView(adView);
        }
    }

    @Override
    protected void load(BannerAdSize bannerAdSize) {
        loadConfig();
        if (getResolvedId().equals(FAILED_AD_ID)) {
            notifyFailed(this);
        } else {
            adView = new com.facebook.ads.d(context, getResolvedId(), bannerAdSize.getFacebookSize());
            adView.setBackgroundColor(Color.TRANSPARENT);
            adView.setAdListener(new FacebookBannerListener(this));

            // Initiate a generic request to load it with an ad
            adView.a();
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            ViewParent parent = adView.getParent();
            if (parent != null && parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(adView);
            adView.b(); // release resources
            adView.setVisibility(View.GONE); // hide for now, show later on adloaded event
            adView = null;

            // A popup exists only once the showAt path has run.
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    @Override
    public void show() {
        notifyFailed(this);
    }

    private class FacebookBannerListener implements com.facebook.ads.c {
        Ad2 sender;

        FacebookBannerListener(Ad2 sender) {
            this.sender = sender;
        }

        @Override
        public void a(com.facebook.ads.a_2 ad) {
            notifyShown(sender);

            // Acts on the current adView field, so it applies to whatever view the latest load
            // created.
            adView.setVisibility(View.VISIBLE);
            // The isShowing check keeps a repeated ad event from showing the popup a second time.
            if (activity != null && !popup.isShowing()) {
                int finalGravity = AdUtils.getGravity(gravity);
                View parent = activity.getWindow().getDecorView().getRootView();
                popup.showAtLocation(parent, finalGravity, 0, 0);
            }
            // Listeners hear shown before loaded.
            notifyLoaded(sender);
        }

        @Override
        public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b error) {
            AdLog.logDebug("Facebook Banner Error");
            notifyFailed(sender);
        }

        @Override
        public void b(com.facebook.ads.a_2 ad) {

        }

        @Override
        public void c(com.facebook.ads.a_2 ad) {

        }
    }
}
