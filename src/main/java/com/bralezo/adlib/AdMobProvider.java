/*
 * Factory tying the ADMOB network to AdMobBanner and AdMobInterstitial. init does nothing, and
 * getName returns the key "admob".
 */
package com.bralezo.adlib;

import android.content.Context;

public class AdMobProvider implements AdProvider {
    private final String name = "admob";

    @Override
    public void init(Context context) {
    }

    @Override
    public PopupBannerBase createBanner(String adId, String config, Context context) {
        return new AdMobBanner(adId, config, context);
    }

    @Override
    public InterstitialBase createInterstitial(String adId, String config, Context context) {
        // The interstitial resolves its id and builds its SDK object at construction; the banner
        // waits for a show call.
        return new AdMobInterstitial(adId, config, context);
    }

    @Override
    public String getName() {
        return this.name;
    }
}
