package com.bralezo.adlib;

import android.content.Context;

public class AdMobProvider implements AdProvider {
    /**
     * Network.fromName matches config names against this value.
     */
    private final String name = "admob";

    @Override
    public void init(Context context) {
    }

    @Override
    public PopupBannerBase createBanner(String placementId, String defaultConfig, final Context activity) {
        return new AdMobBanner(placementId, defaultConfig, activity);
    }

    @Override
    public InterstitialBase createInterstitial(String placementId, String defaultConfig, final Context activity) {
        return new AdMobInterstitial(placementId, defaultConfig, activity);
    }

    @Override
    public String getName() {
        return this.name;
    }
}
