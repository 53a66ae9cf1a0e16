/*
 * Factory tying the APPNEXT network to AppnextBanner and AppnextInterstitial under the key
 * "appnext".
 */
package com.bralezo.adlib;

import android.content.Context;

import com.appnext.base.Appnext;

public class AppnextProvider implements AdProvider {
    private final String name = "appnext";

    @Override
    public void init(Context context) {
        // Unlike AdMobProvider, init here sets up the Appnext SDK with the given context.
        Appnext.init(context);
    }

    @Override
    public PopupBannerBase createBanner(String adId, String config, Context context) {
        return new AppnextBanner(adId, config, context);
    }

    @Override
    public InterstitialBase createInterstitial(String adId, String config, Context context) {
        return new AppnextInterstitial(adId, config, context);
    }

    @Override
    public String getName() {
        return this.name;
    }
}
