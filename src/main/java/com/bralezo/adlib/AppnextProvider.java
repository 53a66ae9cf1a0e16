package com.bralezo.adlib;

import android.content.Context;

import com.appnext.base.Appnext;

public class AppnextProvider implements AdProvider {
    /**
     * Network.fromName matches config names against this value.
     */
    private final String name = "appnext";

    @Override
    public void init(Context context) {
        Appnext.init(context);
    }

    @Override
    public PopupBannerBase createBanner(String placementId, String defaultConfig, final Context activity) {
        return new AppnextBanner(placementId, defaultConfig, activity);
    }

    @Override
    public InterstitialBase createInterstitial(String placementId, String defaultConfig, final Context activity) {
        return new AppnextInterstitial(placementId, defaultConfig, activity);
    }

    @Override
    public String getName() {
        return this.name;
    }
}
