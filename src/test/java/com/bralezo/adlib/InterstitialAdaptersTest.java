/*
 * Puts four of the five interstitial networks through show one at a time and counts the displays
 * each show produces. show refetches the config so only the given network has weight and its
 * placement is the given id, then shows once and takes the difference in interstitialDisplayed.
 * For each network the first show must wait for its load; networks 0 and 1 also get an ad dated
 * past its limit to prove it is reloaded, and the last show is served by the ad preloaded after
 * the previous close.
 */
package com.bralezo.adlib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {
    private static final String[] NAMES = {"admob", "facebook", "startapp", "appnext", "pingstart"};
    private Activity game;

    @Test
    public void interstitialsWaitForTheirLoadPreloadAfterCloseAndReloadWhenExpired() throws Exception {
        AdTestSupport.serveConfig("weightSplash", "[1,0,0,0,0]");
        AdTestSupport.launch();
        game = AdTestSupport.gameActivity();
        for (int network : new int[]{0, 1, 3, 4}) {
            String name = NAMES[network];
            // Nothing is loaded yet: the show waits for its load.
            assertEquals(name, 1, show(network, "1_2"));
            if (network < 2) {
                // Past 30 minutes the preloaded ad is not shown as it is, but loaded again.
                Date expired = new Date(System.currentTimeMillis() - 31 * 60000);
                Ad2 ad = Ads.getSlot(Ads.AdType.INTERSTITIAL).ads[network];
                if (network == 0) {
                    ((AdMobInterstitial) ad).loadedAt = expired;
                } else {
                    ((FacebookInterstitial) ad).loadedAt = expired;
                }
                // The stale ad is not displayed under the disabled id, so the count is 0.
                assertEquals(name, 0, show(network, "000000"));
                assertEquals(name, 1, show(network, "1_2"));
            }
            // The ad loaded after the close serves the next show, though the id is now disabled.
            assertEquals(name, 1, show(network, "000000"));
        }
    }

    /** Shows an interstitial of the network alone, under the given id; how many were displayed. */
    private int show(int network, String id) throws Exception {
        // The digits sit at offsets 1, 3, 5, 7 and 9, so network 2 turns "[0,0,0,0,0]" into
        // "[0,0,1,0,0]".
        char[] weights = "[0,0,0,0,0]".toCharArray();
        weights[1 + 2 * network] = '1';
        AdTestSupport.refetch(game, "weightInterstitial", new String(weights),
                NAMES[network] + "Interstitial", "\"" + id + "\"");
        int before = AdTestSupport.count("interstitialDisplayed");
        Ads.showInterstitial();
        AdTestSupport.runLooper(0);
        // A difference, so the splash and earlier shows are not counted.
        return AdTestSupport.count("interstitialDisplayed") - before;
    }
}
