/*
 * Two Robolectric scenarios for banners. The first makes one showBanner call per served config,
 * with weights tilted toward chosen networks, and checks popup placement, fallback order and the
 * timeout event. The second moves each network's banner from a LinearLayout to a popup and back.
 * Both start with weightSplash [1,0,0,0,0] and a launch, so the game activity follows a finished
 * Loading.
 */
package com.bralezo.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @Test
    public void bannerShowsInAPopupAtTheGravityAndFallsBackUntilNoneIsLeft() throws Exception {
        // Weights follow the network order ADMOB, FACEBOOK, STARTAPP, APPNEXT, PINGSTART, so
        // 1000000 against 1 leads the test to expect ADMOB.
        AdTestSupport.serveConfig("weightSplash", "[1,0,0,0,0]",
                "weightBanner", "[1000000,1,0,0,0]");
        AdTestSupport.launch();
        Activity game = AdTestSupport.gameActivity();

        // A gravity argument of 1 is expected to place the popup at TOP | CENTER_HORIZONTAL, and
        // 0, used later, at BOTTOM | CENTER_HORIZONTAL.
        Ads.showBanner(game, BannerAdSize.STANDARD, 1);
        // runLooper(0) idles once, so work posted by showBanner runs before the checks.
        AdTestSupport.runLooper(0);
        PopupWindow admob = popup(0);
        assertTrue(admob.isShowing());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(admob));

        // Facebook fails on its empty id and passes to Pingstart; the new call closed AdMob's banner.
        AdTestSupport.refetch(game, "weightBanner", "[0,1000000,0,0,1]",
                "facebookBanner", "\"\"");
        Ads.showBanner(game, BannerAdSize.STANDARD, 0);
        AdTestSupport.runLooper(0);
        assertFalse(admob.isShowing());
        // A null adView means the FACEBOOK banner never built its view for the empty id.
        assertNull(((FacebookBanner) Ads.getSlot(Ads.AdType.BANNER).ads[1]).adView);
        assertTrue(popup(4).isShowing());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(popup(4)));
        // Entry 0 is the first call's ADMOB; entries 1 and 2 belong to this call, in the order
        // tried.
        assertEquals("[FACEBOOK, PINGSTART]", AdTestSupport.shown("ShowBanner").subList(1, 3).toString());

        // StartApp has no banner; Appnext's never reports shown, so it fails at the 5 s timeout,
        // and with no network left BANNERTimeOut is tracked.
        AdTestSupport.refetch(game, "weightBanner", "[0,0,1000000,1,0]");
        Ads.showBanner(game, BannerAdSize.STANDARD, 0);
        // One second covers both tries but stays short of the 5 s timeout, so the count below is
        // still 0.
        AdTestSupport.runLooper(1000);
        assertFalse(popup(4).isShowing());
        assertEquals("[STARTAPP, APPNEXT]", AdTestSupport.shown("ShowBanner").subList(3, 5).toString());
        assertEquals(0, AdTestSupport.count("BANNERTimeOut"));
        // Another 4.5 s takes the total past 5 s, after which exactly one BANNERTimeOut is
        // expected.
        AdTestSupport.runLooper(4500);
        assertEquals(1, AdTestSupport.count("BANNERTimeOut"));
    }

    @Test
    public void bannerMovedFromALayoutToAPopupAndBackLeavesNoPopupOpen() throws Exception {
        AdTestSupport.serveConfig("weightSplash", "[1,0,0,0,0]");
        AdTestSupport.launch();
        Activity game = AdTestSupport.gameActivity();
        // STARTAPP is left out because its banner only fails. Each round builds a fresh banner
        // through Network.createBanner.
        for (Network network : new Network[]{Network.ADMOB, Network.FACEBOOK, Network.APPNEXT, Network.PINGSTART}) {
            PopupBannerBase banner = network.createBanner("Banner", "", game);
            LinearLayout layout = new LinearLayout(game);
            banner.showIn(layout, BannerAdSize.STANDARD);
            AdTestSupport.runLooper(0);
            assertEquals(network.name(), 1, layout.getChildCount());

            banner.showAt(game, BannerAdSize.STANDARD, 0);
            AdTestSupport.runLooper(0);
            // Showing in a popup must take the view out of the layout.
            assertEquals(network.name(), 0, layout.getChildCount());
            // Appnext's stand-in never reports a load, so its popup is never shown.
            assertEquals(network.name(), network != Network.APPNEXT, banner.popup.isShowing());

            banner.showIn(layout, BannerAdSize.STANDARD);
            AdTestSupport.runLooper(0);
            // Going back to a layout must close the popup and leave exactly one child in the
            // layout.
            assertFalse(network.name(), banner.popup.isShowing());
            assertEquals(network.name(), 1, layout.getChildCount());
        }
    }

    private static PopupWindow popup(int network) {
        // Indexes ads in the network order above, e.g. 4 for PINGSTART; the cast expects that
        // entry to be a PopupBannerBase.
        return ((PopupBannerBase) Ads.getSlot(Ads.AdType.BANNER).ads[network]).popup;
    }

    private static int gravity(PopupWindow popup) {
        // Reads gravity from the window layout params of the popup's root view, which hold where
        // the popup was placed.
        return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).gravity;
    }
}
