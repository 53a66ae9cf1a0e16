/*
 * Factory for one ad network: its name, its setup step, and creators for banner and interstitial
 * ads.
 */
package com.bralezo.adlib;

import android.content.Context;

public interface AdProvider {
    String getName();
    void init(Context context);

    PopupBannerBase createBanner(String adId, String config, Context context);
    InterstitialBase createInterstitial(String adId, String config, Context context);
}
