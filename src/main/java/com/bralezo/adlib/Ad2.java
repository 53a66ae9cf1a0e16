/*
 * Common contract for banners and interstitials: pause, place or show the ad, destroy it, register
 * a callback, and expose its config key and ad id.
 */
package com.bralezo.adlib;

import android.app.Activity;
import android.widget.LinearLayout;

public interface Ad2 {
    String FAILED_AD_ID = "000000"; // resolved id that reports the ad as failed

    void pause();

    void showAt(Activity activity, BannerAdSize bannerAdSize, int gravity);

    void showIn(LinearLayout container, BannerAdSize bannerAdSize);

    void setCallback(AdCallback callback);

    void destroy();

    void show();

    String getPrefKey();

    String getAdId();
}
