/*
 * Checks how showInterstitialWithCallback orders its steps: the spinner activity starts first, the
 * chosen network's ad is shown, and only then does the callback run, once. A second round disables
 * the preferred network and gives the other no fill, expecting both to be tried, one timeout
 * event, and the callback to run with no new display.
 */
package com.bralezo.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Network 2 outweighs network 4 a million to one, so it is expected first and network 4 serves
     * as the fallback.
     */
    private static final String WEIGHTS = "[0,0,1000000,0,1]";
    private static final String SPINNER = Spinner.class.getName();

    @Test
    public void interstitialShowsUnderTheSpinnerThenCallsBackOnceOrCallsBackWhenAllFail() throws Exception {
        AdTestSupport.serveConfig("weightSplash", "[1,0,0,0,0]", "weightInterstitial", WEIGHTS);
        AdTestSupport.launch();
        Activity game = AdTestSupport.gameActivity();
        // Each call records how many interstitials had been displayed (the splash is the first).
        List<Integer> calls = new ArrayList<>();
        Runnable callback = () -> calls.add(AdTestSupport.count("interstitialDisplayed"));

        Ads.showInterstitialWithCallback(callback);
        assertEquals(SPINNER, shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // canShow stays false while the show is pending and is true again once it ends.
        assertFalse(Spinner.canShow);
        AdTestSupport.runLooper(100);
        assertEquals(Arrays.asList("STARTAPP"), AdTestSupport.shown("ShowInterstitial"));
        assertTrue(Spinner.canShow);
        // The callback saw 2 displays, the splash and this ad, so it ran after the display.
        assertEquals(Arrays.asList(2), calls);

        // StartApp is disabled and Pingstart has no fill: the spinner goes and the callback runs.
        AdTestSupport.refetch(game, "weightInterstitial", WEIGHTS,
                "startappInterstitial", "\"000000\"", "pingstartInterstitial", "\"\"");
        Ads.showInterstitialWithCallback(callback);
        assertEquals(SPINNER, shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        AdTestSupport.runLooper(100);
        assertEquals(Arrays.asList("STARTAPP", "STARTAPP", "PINGSTART"),
                AdTestSupport.shown("ShowInterstitial"));
        assertTrue(Spinner.canShow);
        assertEquals(Arrays.asList(2, 2), calls);
        assertEquals(1, AdTestSupport.count("INTERSTITIALTimeOut"));
    }
}
