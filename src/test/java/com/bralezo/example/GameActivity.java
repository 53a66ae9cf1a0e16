/*
 * Stands in for the host game's entry activity: it initialises the ad library, shows a banner and
 * requests an interstitial whose callback only logs.
 */
package com.bralezo.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bralezo.adlib.Ads;
import com.bralezo.adlib.BannerAdSize;

/**
 * Example only: plays the game's part, the activity that the game's manifest names in the
 * application meta-data "nextActivity".
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init comes first, ahead of every other Ads call in this method.
        Ads.init(this);
        Ads.showBanner(this, BannerAdSize.STANDARD, 0);
        Ads.showInterstitialWithCallback(new Runnable() {
            @Override
            public void run() {
                Log.i("GAME", "Interstitial callback: back to the game");
            }
        });
    }
}
