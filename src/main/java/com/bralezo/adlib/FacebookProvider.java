/*
 * Facebook factory for the provider interface: it reports the name facebook, needs no setup, and
 * builds FacebookBanner and FacebookInterstitial objects. The interstitial resolves its placement
 * when constructed, while the banner waits for showAt or showIn.
 */
package com.bralezo.adlib;

import android.content.Context;

public class FacebookProvider implements AdProvider {
    private final String name;

    public FacebookProvider() {
        name = "facebook";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void init(Context context) {
        // none
    }

    @Override
    public PopupBannerBase createBanner(String adId, String config, Context context) {
        return new FacebookBanner(adId,config,context);
    }

    @Override
    public InterstitialBase createInterstitial(String adId, String config, Context context) {
        return new FacebookInterstitial(adId, config,context);
    }
}
