/*
 * Pingstart factory for the provider interface: it reports the name pingstart, initializes the SDK
 * with a publisher id, and builds PingstartBanner and PingstartInterstitial objects.
 */
package com.bralezo.adlib;

import android.content.Context;

public class PingstartProvider implements AdProvider {
    private final String name;

    public PingstartProvider() {
        name = "pingstart";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void init(Context context) {
        // Read from the app's string resources, so the resource pingstart_publisher_id must exist
        // or getString throws.
        String pingstartPublisherId = context.getString(R.string.pingstart_publisher_id);
        com.dorlelor.adsdk.a_2.a(context, pingstartPublisherId);
    }

    @Override
    public PopupBannerBase createBanner(String adId, String config, Context context) {
        return new PingstartBanner(adId,config,context);
    }

    @Override
    public InterstitialBase createInterstitial(String adId, String config, Context context) {
        return new PingstartInterstitial(adId, config,context);
    }
}
