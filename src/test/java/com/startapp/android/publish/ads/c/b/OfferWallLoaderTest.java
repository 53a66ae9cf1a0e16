/*
 * Checks the loader built from an offer wall ad with null context and listener. Its request must
 * carry the metadata that b_2.a().g() gives and the in-app offer wall placement. Handing it a
 * loaded ad must leave the list handler for the ad's id holding exactly that ad's details, in
 * order.
 */
package com.startapp.android.publish.ads.c.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.startapp.android.publish.ads.list3d.e;
import com.startapp.android.publish.ads.list3d.f;
import com.startapp.android.publish.adsCommon.b_2;
import com.startapp.android.publish.common.model.AdDetails;
import com.startapp.android.publish.common.model.AdPreferences;
import com.startapp.android.publish.common.model.GetAdRequest;

import java.util.Arrays;

import org.junit.Test;

public class OfferWallLoaderTest {
    @Test
    public void requestCarriesMetadataAndLoadedAdRefillsItsList() {
        AdDetails first = new AdDetails();
        AdDetails second = new AdDetails();
        b offerWall = new b("wall", Arrays.asList(first, second));
        a_2 loader = new a_2(null, offerWall, new AdPreferences(), null);

        GetAdRequest request = loader.b();
        assertEquals(b_2.a().g(), request.getMetaData());
        assertEquals(AdPreferences.Placement.INAPP_OFFER_WALL, request.getPlacement());

        // f.a().a("wall") returns the same handler on every call, so this list sees what the
        // loader writes into it.
        e list = f.a().a("wall");
        // This stray entry must be gone after loader.a(offerWall), so the handler has to be
        // cleared before it is refilled, not only appended to.
        list.a(new AdDetails());
        loader.a(offerWall);
        assertEquals(Arrays.asList(first, second), list.getAdDetails());

        // An ad with no list only clears the handler.
        loader.a(new b("wall", null));
        assertTrue(list.getAdDetails().isEmpty());
    }
}
