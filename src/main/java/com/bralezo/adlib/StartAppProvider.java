/*
 * Plugs Network.STARTAPP into the AdProvider contract. getName returns a fixed key, and init does
 * nothing. The two factory methods pass the same ad id, config and context to either a
 * StartAppBanner or a StartAppAdapter interstitial.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

/**
 * Factory for StartApp ads. StartApp is interstitial-only here, so its banner reports failure on
 * every show.
 */
public class StartAppProvider implements AdProvider {
    private final String name = "startapp";

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public PopupBannerBase createBanner(String adId, String config, Context context) {
        return new StartAppBanner(adId, config, context);
    }

    @Override
    public InterstitialBase createInterstitial(String adId, String config, Context context) {
        return new StartAppAdapter(adId, config, context);
    }

    /**
     * Exists only so every network has a banner to take the slot's callback.
     */
    static class StartAppBanner extends PopupBannerBase {
        StartAppBanner(String adId, String config, Context context) {
            // Hands Network.STARTAPP to the base constructor together with the caller's id, config
            // and context.
            super(adId, Network.STARTAPP, config, context);
        }

        /**
         * Left empty, so no view is ever built and each show call below can only fail.
         */
        @Override
        protected void load(BannerAdSize bannerAdSize) {
        }

        @Override
        public void showAt(Activity activity, BannerAdSize bannerAdSize, int gravity) {
            notifyFailed(this);
        }

        @Override
        public void showIn(LinearLayout container, BannerAdSize bannerAdSize) {
            notifyFailed(this);
        }

        @Override
        public void show() {
            notifyFailed(this);
        }

        /**
         * pause and destroy have nothing to release, because load never creates anything.
         */
        @Override
        public void pause() {
        }

        @Override
        public void destroy() {
        }
    }
}
