package com.bralezo.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    @Test
    public void launchShowsTheSplashThenStartsNextActivity() throws Exception {
        AdTestSupport.serveConfig("networks", "[\"admob\"]", "weightSplash", "[\"1\"]");
        Intent next = AdTestSupport.launch();

        assertEquals("com.bralezo.example.GameActivity", next.getComponent().getClassName());
        assertTrue(AdTestSupport.analytics().contains("logEvent interstitialDisplayed null"));
    }
}
