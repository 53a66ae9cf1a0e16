/*
 * Checks that AdsConfig answers from the bundled config right after Ads.init. It also checks that
 * a server value for ads_config3, put before the main looper runs, replaces that config.
 */
package com.bralezo.adlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {
    @Test
    public void bundledConfigIsReadThenRemoteValuesReplaceIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ads.init(activity);

        // The bundled list is expected to name five networks in exactly this order.
        assertArrayEquals(new String[]{"admob", "facebook", "startapp", "appnext", "pingstart"},
                AdsConfig.getStringArray("networks"));
        // The id read must be one of the admobInterstitial array's entries, so the test checks
        // membership rather than a fixed id.
        String id = AdsConfig.getString("ads_config3", "admobInterstitial");
        assertTrue(id, Arrays.asList(AdsConfig.getArray("ads_config3", "admobInterstitial")).contains(id));

        // The fetch that init started completes on the main looper with the server's value.
        FirebaseRemoteConfig.a().putServerValue("ads_config3", "{\"networks\":[\"facebook\"],"
                + "\"weightSplash\":[\"1\"],\"facebookSplash\":\"1_2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"facebook"}, AdsConfig.getStringArray("networks"));
        // admobInterstitial is absent from the new JSON and the test expects "", so the server
        // value replaces the config as a whole rather than key by key.
        assertEquals("", AdsConfig.getString("ads_config3", "admobInterstitial"));
    }
}
