/*
 * Runs the loading screen through several launches with different served configs and checks which
 * splashes are shown, in what order, and whether the game activity is started. The cases are a
 * single network, a walk through the multiad list, a multiad list whose first entry is not
 * configured, an unknown network plus a failing splash, and the click limit. Shown splashes and
 * click counts accumulate across launches, so later checks use sublists and running totals.
 */
package com.bralezo.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    @Test
    public void launchShowsTheSplashesThenStartsNextActivityUnlessClickedTwentyTimes() throws Exception {
        AdTestSupport.serveConfig("networks", "[\"admob\"]", "weightSplash", "[\"1\"]");
        // launch returns the intent the loading screen started, or null when it started none.
        Intent next = AdTestSupport.launch();

        assertEquals("com.bralezo.example.GameActivity", next.getComponent().getClassName());
        assertTrue(AdTestSupport.analytics().contains("logEvent interstitialDisplayed null"));

        // The splashes walk multiadNetworks from its first entry, skipping networks it does not
        // name, and the game starts after the last; 19 clicks do not stop that.
        AdTestSupport.serveConfig("networks", "[\"admob\",\"facebook\",\"startapp\"]",
                "multiadNetworks", "[\"facebook\",\"admob\"]");
        next = AdTestSupport.launch(19);
        assertEquals("com.bralezo.example.GameActivity", next.getComponent().getClassName());
        assertEquals(Arrays.asList("ADMOB", "FACEBOOK", "ADMOB"), AdTestSupport.shown("ShowSplash"));
        assertEquals(3, AdTestSupport.count("interstitialDisplayed"));

        // A first multiad entry that is not among the networks starts no walk through them.
        AdTestSupport.refetch(AdTestSupport.gameActivity(), "networks", "[\"admob\",\"facebook\"]",
                "multiadNetworks", "[\"pingstart\",\"admob\"]");
        // Rebuilds the slots from the refetched config, after which both multiad getters must
        // return null.
        Ads.loadNetworks();
        assertNull(Ads.getSlot(Ads.AdType.SPLASH).getMultiadAd());
        assertNull(Ads.getSlot(Ads.AdType.SPLASH).getNextMultiadAd());

        // An unknown network is logged and passed over, and the failed AdMob splash falls back
        // to Facebook.
        AdTestSupport.serveConfig("networks", "[\"admob\",\"unknown\",\"facebook\"]",
                "weightSplash", "[\"1000000000\",\"1000000000\",\"1\"]", "admobSplash", "\"000000\"");
        assertEquals("com.bralezo.example.GameActivity", AdTestSupport.launch().getComponent().getClassName());
        // Entries 3 and 4, because the three splashes of the earlier walk come first.
        assertEquals(Arrays.asList("ADMOB", "FACEBOOK"), AdTestSupport.shown("ShowSplash").subList(3, 5));

        // The 20th click stops the splash and the launch.
        assertNull(AdTestSupport.launch(1));
        assertEquals(5, AdTestSupport.shown("ShowSplash").size());
        // The 19 earlier clicks plus this one.
        assertEquals(20, AdTestSupport.count("LoadScreenClick"));
    }
}
